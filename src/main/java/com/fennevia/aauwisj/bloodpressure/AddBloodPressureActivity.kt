/*
 * Lets the user enter or edit one blood pressure reading with two scroll pickers, shows which of
 * six pressure bands it falls in, and saves it into a stored record list. A caller first calls
 * start, which puts the record and a callback into static companion fields that the activity reads
 * later. initData copies the record into the activity's fields and sets the pickers. Scrolling a
 * picker updates systolic or diastolic and redraws the band. The save button writes those fields
 * back into the record, replaces any stored entry with the same sequence, persists the list,
 * notifies the listener and opens a dialog.
 */
package com.fennevia.aauwisj.bloodpressure

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.app.home.base.BaseActivity2
import com.jakewharton.rxbinding.view.RxView
import com.jj.blood.zhijian.R
import common.util.CalendarUtils as SpUtils
import app.common.util.ClickUtils
import app.common.utils.StatusBarUtils
import feature.home.main.pressure.SaveDialogClickListener
import app.miletia.model.BloodPressureRecord
import app.miletia.storage.loadRecords
import app.miletia.dialog.MiletiaRecordDialog
import app.miletia.dialog.MiletiaTypeDialog
import app.miletia.callback.OnValueSelectedListener
import app.permission.ui.requestPermission
import java.util.ArrayList
import java.util.concurrent.TimeUnit

class AddBloodPressureActivity : BaseActivity2() {

    /**
     * Both fields are static, so they are shared by every instance and stay set after the activity
     * closes; start must run before launch, or the screen works with a null record.
     */
    companion object {
        @JvmField
        var pendingRecord: BloodPressureRecord? = null
        @JvmField
        var listener: OnValueSelectedListener? = null
        /**
         * Sets the two static fields before starting the activity, because the Intent carries no
         * extras and the activity reads everything from them.
         */
        @JvmStatic
        fun start(
            activity: Activity,
            record: BloodPressureRecord,
            listener: OnValueSelectedListener?
        ) {
            pendingRecord = record
            this.listener = listener
            activity.startActivity(Intent(activity, AddBloodPressureActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        // layout resource of this screen
        return 2131492893
    }

    /**
     * Sequence number to write into the record on save, chosen in initData.
     */
    var recordId = 0
    /**
     * Holds the record's pulseValues between initData and save, where it is written back
     * unchanged.
     */
    var pressureValues: IntArray? = null
    /**
     * Text labels for both pickers, filled in initView with one entry per integer from 20 to 300.
     */
    val pressureLabels = ArrayList<String>()
    /**
     * Current picker readings, starting at 120 and 80. The picker callbacks update them, and save
     * copies them into the record.
     */
    var systolic = 120
    var diastolic = 80

    override fun onPause() {
        super.onPause()
        // Sets "isFirst" to true each time this screen pauses, including when it finishes.
        SpUtils.put("isFirst", true)
    }

    @SuppressLint("SetTextI18n")
    override fun initView(savedInstanceState: Bundle?) {
        // Sets "is_home_xy" to true each time the view is initialised.
        SpUtils.put("is_home_xy", true)
        val layout_top = findViewById<RelativeLayout>(R.id.ll_add_miletia_top)
        // Pads the top bar by the status bar height so its content sits below the status bar.
        layout_top.let { StatusBarUtils.setPaddingTop(this, it) }
        StatusBarUtils.setLightStatusBar(this, true)
        val iv_re = findViewById<ImageView>(R.id.iv_add_miletia_back)
        val tq =
            object : ClickUtils.OnClickListener {
                override fun onClick() {
                    finish()
                }
            }
        // throttleFirst passes only the first tap in each two-second window, so fast repeated taps
        // cannot run finish more than once.
        RxView.clicks(iv_re).throttleFirst(2, TimeUnit.SECONDS).subscribe() {
            tq.onClick()
        }


        // Shows the record's pulseValues[0..2] joined by dots. This needs at least three elements. If
        // pendingRecord or its array is null, each part prints as "null".
        findViewById<TextView>(R.id.iv_add_miletia_data).text =
            "${pendingRecord?.pulseValues?.get(0)}.${pendingRecord?.pulseValues?.get(1)}.${
                pendingRecord?.pulseValues?.get(
                    2
                )
            }"
        // 281 labels, one for each value in the pickers' 20..300 range, so label i - 20 shows the
        // number i.
        for (i in 20..300) {
            pressureLabels.add(i.toString())
        }
        // Draws the band for the current field values so the hint is filled before any picker is
        // moved.
        updateLevelHint(systolic, diastolic)
        // Fires while the wheel is still scrolling, so the band updates live rather than only when
        // scrolling stops.
        findViewById<NumberPickerView>(R.id.picker_add_miletia_ssy)
            .setOnValueChangeListenerInScrolling { picker, oldVal, newVal ->
                onSystolicChanged(picker, oldVal, newVal)
            }
        findViewById<NumberPickerView>(R.id.picker_add_miletia_szy)
            .setOnValueChangeListenerInScrolling { picker, oldVal, newVal ->
                onDiastolicChanged(picker, oldVal, newVal)
            }
        val tv_input_type = findViewById<TextView>(R.id.tv_add_miletia_xyqk)


        val tq2 =
            object : ClickUtils.OnClickListener {
                override fun onClick() {
                    MiletiaTypeDialog(this@AddBloodPressureActivity).show()
                }
            }
        // Throttled like the back button, so a double tap opens only one type dialog.
        RxView.clicks(tv_input_type).throttleFirst(2, TimeUnit.SECONDS).subscribe() {
            tq2.onClick()
        }




        findViewById<TextView>(R.id.tv_add_miletia_save).also {


            val tq3 =
                object : ClickUtils.OnClickListener {
                    override fun onClick() {
                        // Set on every save tap, before the permission request.
                        SpUtils.put("isFirstMileTia", true)
                        // All of the saving happens inside the callback passed to
                        // requestPermission, not directly in the click.
                        requestPermission(this@AddBloodPressureActivity) {
                            // A sequence of 0 marks a new record. Its id is stored as "miletia_id"
                            // so the next new record gets that id plus one. For example, if the
                            // stored id is 4 and the list is not empty, initData picks 5, and
                            // saving stores 5.
                            if (pendingRecord?.sequence == 0) SpUtils.put("miletia_id", recordId)
                            pendingRecord?.sequence = recordId
                            pendingRecord?.pulseValues = pressureValues
                            // Requires initData to have set pulseValues from the record's
                            // dateTime. If it is null, the !! throws before anything is stored.
                            pendingRecord?.dateTime = pulseValues!!
                            pendingRecord?.systolic = systolic
                            pendingRecord?.diastolic = diastolic
                            pendingRecord?.let {
                                // replace any stored record with the same id, then persist the list
                                val records = loadRecords()
                                val iterator = records.iterator()
                                while (iterator.hasNext()) {
                                    val next = iterator.next()
                                    if (next.sequence == it.sequence) {
                                        iterator.remove()
                                    }
                                }
                                // Because the old entry is removed first, an edited record moves
                                // to the end of the list instead of staying in place.
                                records.add(it)
                                if (records.isEmpty()) {
                                    SpUtils.put("miletia", "")
                                } else {
                                    SpUtils.saveList(records, "miletia")
                                }
                            }

                            // Called with "add" for both new and edited records.
                            listener?.onValueSelected("add")

                            val dialog = MiletiaRecordDialog(this@AddBloodPressureActivity)
                            dialog.okListener =
                                SaveDialogClickListener(dialog, this@AddBloodPressureActivity)

                            dialog.show()
                        }
                    }
                }
            RxView.clicks(it).throttleFirst(2, TimeUnit.SECONDS).subscribe() {
                tq3.onClick()
            }



        }
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // True only when a record exists and its sequence is 0. A null pendingRecord takes the
        // else branch, which gives recordId 0 and readings of 120/80.
        val isFlag = pendingRecord?.sequence == 0
        if (isFlag) {
            // When there are no stored records, numbering restarts at 1 whatever "miletia_id" holds.
            recordId = if (loadRecords().size == 0) 1 else {
                // Reads the last id stored by a save of a new record.
                SpUtils.getInt("miletia_id") + 1
            }
            pressureValues = pendingRecord?.pulseValues
            pulseValues = pendingRecord?.dateTime
            // New records always open at 120/80, whatever the passed record holds.
            systolic = 120
            diastolic = 80
        } else {
            // Editing keeps the record's own sequence, so save replaces the stored entry that has
            // the same sequence.
            recordId = pendingRecord?.sequence ?: 0
            pressureValues = pendingRecord?.pulseValues
            pulseValues = pendingRecord?.dateTime
            systolic = pendingRecord?.systolic ?: 120
            diastolic = pendingRecord?.diastolic ?: 80
        }
        // apply sets the labels and the 20..300 range on the picker, then .value is set on the
        // returned picker, so the value is applied only once the range covers it.
        findViewById<NumberPickerView>(R.id.picker_add_miletia_ssy).apply {
            displayedValues = pressureLabels.toTypedArray()
            minValue = 20
            maxValue = 300
        }.value = systolic
        findViewById<NumberPickerView>(R.id.picker_add_miletia_szy).apply {
            displayedValues = pressureLabels.toTypedArray()
            minValue = 20
            maxValue = 300
        }.value = diastolic
        updateLevelHint(systolic, diastolic)
    }

    /**
     * Holds the record's dateTime between initData and save, where it is written back as dateTime.
     */
    var pulseValues: IntArray? = null

    /**
     * Branches are checked from the highest band down, and either reading alone can lift the band.
     * Exactly one of the six interval images is made visible. For example, 150/70 fails the
     * 180/110 and 160/100 tests, meets systolic >= 140, and shows the fourth image. 110/85 meets
     * diastolic >= 80 and shows the third image.
     */
    fun updateLevelHint(systolic: Int, diastolic: Int) {
        when {
            // Highest band: systolic of 180 or more, or diastolic of 110 or more. Only the sixth
            // image is shown.
            systolic >= 180 || diastolic >= 110 -> {
                findViewById<TextView>(R.id.tv_add_miletia_type).text = "高血压三期"
                findViewById<TextView>(R.id.tv_add_miletia_type_tip).text =
                    "您的血压偏高，如有不适，请尽快联系医生"
                findViewById<ImageView>(R.id.iv_add_miletia_interval_one).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_two).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_three).visibility =
                    View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_four).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_five).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_six).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_add_miletia_type_details).text =
                    "收缩压>=180mmHg 或者 舒张压>=110mmHg"
            }

            // Systolic 160 to 179, or diastolic 100 to 109, because higher values were caught
            // above. Shows the fifth image.
            systolic >= 160 || diastolic >= 100 -> {
                findViewById<TextView>(R.id.tv_add_miletia_type).text = "高血压二期"
                findViewById<TextView>(R.id.tv_add_miletia_type_tip).text =
                    "您的血压偏高，如有不适，请尽快联系医生"
                findViewById<ImageView>(R.id.iv_add_miletia_interval_one).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_two).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_three).visibility =
                    View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_four).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_five).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_six).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_add_miletia_type_details).text =
                    "收缩压160-179mmHg 或者 舒张压100-109mmHg"
            }

            // Systolic 140 to 159, or diastolic 90 to 99. Shows the fourth image.
            systolic >= 140 || diastolic >= 90 -> {
                findViewById<TextView>(R.id.tv_add_miletia_type).text = "高血压一期"
                findViewById<TextView>(R.id.tv_add_miletia_type_tip).text =
                    "您的血压略高，如有不适，请尽快联系医生"
                findViewById<ImageView>(R.id.iv_add_miletia_interval_one).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_two).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_three).visibility =
                    View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_four).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_five).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_six).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_add_miletia_type_details).text =
                    "收缩压140-159mmHg 或者 舒张压90-99mmHg"
            }

            // Systolic 120 to 139, or diastolic 80 to 89. Shows the third image. The 120/80
            // default lands here.
            systolic >= 120 || diastolic >= 80 -> {
                findViewById<TextView>(R.id.tv_add_miletia_type).text = "正常偏高"
                findViewById<TextView>(R.id.tv_add_miletia_type_tip).text =
                    "您的血压略高，如有不适，请尽快联系医生"
                findViewById<ImageView>(R.id.iv_add_miletia_interval_one).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_two).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_three).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_four).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_five).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_six).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_add_miletia_type_details).text =
                    "收缩压120-139mmHg 或者 舒张压80-89mmHg"
            }

            // Systolic 90 to 119, or diastolic 60 to 79. Shows the second image.
            systolic >= 90 || diastolic >= 60 -> {
                findViewById<TextView>(R.id.tv_add_miletia_type).text = "正常血压"
                findViewById<TextView>(R.id.tv_add_miletia_type_tip).text =
                    "您今天的血压状态很好，尽量保持哦"
                findViewById<ImageView>(R.id.iv_add_miletia_interval_one).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_two).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_three).visibility =
                    View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_four).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_five).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_six).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_add_miletia_type_details).text =
                    "收缩压90-119mmHg 或者 舒张压60-79mmHg"
            }

            else -> {
                findViewById<TextView>(R.id.tv_add_miletia_type).text = "低血压"
                findViewById<TextView>(R.id.tv_add_miletia_type_tip).text =
                    "您的血压偏低，如有不适，请尽快联系医生"
                findViewById<ImageView>(R.id.iv_add_miletia_interval_one).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_two).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_three).visibility =
                    View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_four).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_five).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_add_miletia_interval_six).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tv_add_miletia_type_details).text =
                    "收缩压<90mmHg 或 者舒张压<60mmHg"
            }
        }
    }

    /**
     * Stores the new diastolic reading and redraws the band with the current systolic.
     */
    private fun onDiastolicChanged(picker: NumberPickerView, oldVal: Int, newVal: Int) {
        diastolic = newVal
        updateLevelHint(systolic, diastolic)
    }

    private fun onSystolicChanged(picker: NumberPickerView, oldVal: Int, newVal: Int) {
        systolic = newVal
        // newVal equals the systolic value just stored, so this gives the same result as passing
        // the field.
        updateLevelHint(newVal, diastolic)
    }
}
