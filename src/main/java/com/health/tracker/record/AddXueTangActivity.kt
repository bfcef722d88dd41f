/*
 * Adds a new blood-glucose record or edits an existing one. The caller goes through `start`, which
 * puts the record and a result callback in companion fields that the activity reads. `initData`
 * works out the id, date arrays and starting value from that record and loads the picker's numeric
 * labels. Each picker move re-runs `updateXueTangType`, which switches the label, tip and interval
 * marker among three bands. Saving writes the values into the shared record, replaces any stored
 * entry with the same id, saves the list under "XueTang", reports "add" to the callback and shows
 * a `RecordDialog` that closes the screen on confirm.
 */
package com.health.tracker.record

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.utils.StatusBarUtils
import app.permission.ui.checkPermission
import app.ui.widget.base.event.EventItem
import app.ui.widget.base.callback.StringCallback
import app.ui.widget.base.dialog.RecordDialog
import app.ui.widget.base.dialog.XuetangTypeDialog
import app.ui.widget.base.util.loadRecords
import cn.carbswang.android.numberpickerview.library.NumberPickerView
import com.app.home.base.BaseActivity2
import com.jakewharton.rxbinding.view.RxView
import com.jj.blood.zhijian.R
import common.util.CalendarUtils
import java.util.concurrent.TimeUnit

class AddXueTangActivity : BaseActivity2() {

    /**
     * Picker value in mmol/L. 4.5 falls in the 4.0..6.1 band, so a new record starts as normal.
     */
    var xuetangValue = 4.5
    /**
     * Id given to the record on save. `initData` sets it, either from the record or as the next
     * counter value.
     */
    var xuetangId = 0
    /**
     * Same array objects as the record's `date` and `dateTime`, taken in `initData` and written
     * back on save.
     */
    var recordFirst: IntArray? = null
    var recordSecond: IntArray? = null

    override fun onPause() {
        super.onPause()
        // Sets the "isFirst" flag each time the screen pauses, including when it finishes.
        CalendarUtils.put("isFirst", true)

    }

    override fun initView(savedInstanceState: Bundle?) {
        // Sets the "is_home_xt" flag each time the views are built.
        CalendarUtils.put("is_home_xt", true)

        StatusBarUtils.setPaddingTop(this, findViewById<RelativeLayout>(R.id.ll_add_xuetang_top))
        StatusBarUtils.setLightStatusBar(this, true)
        // `throttleFirst` passes the first tap and drops any repeats in the next 2 seconds. The
        // same pattern is used on every button here.
        RxView.clicks(findViewById<ImageView>(R.id.iv_add_xuetang_back)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            finish()

        }

        // Shows the record's date as year.month.day.
        findViewById<TextView>(R.id.iv_add_xuetang_data).text = "${writeRecordBean?.date?.get(0)}.${writeRecordBean?.date?.get(1)}.${writeRecordBean?.date?.get(2)}"


        updateXueTangType(xuetangValue)


        // Updates the value and band while the wheel is still scrolling, not only when it settles.
        findViewById<NumberPickerView>(R.id.picker_add_xuetang_xtz).setOnValueChangeListenerInScrolling(::onPickerValueChanged)


        RxView.clicks(findViewById<TextView>(R.id.tv_add_xuetang_xtqk)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            XuetangTypeDialog(this).show()
        }



        RxView.clicks(findViewById<TextView>(R.id.tv_add_xuetang_save)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            CalendarUtils.put("isFirstXueTang", true)
            checkPermission(this) {

                // This check must run before the record's id is overwritten below, while a new
                // record still has id 0. For example, a stored counter of 7 gives `xuetangId` 8,
                // and 8 is stored as the new counter.
                if (writeRecordBean?.id == 0) CalendarUtils.put("xuetang_id", xuetangId)

                val writeRecord=writeRecordBean

                if (writeRecord!=null) {
                    writeRecord.id = xuetangId

                    writeRecord.date = recordFirst

                    writeRecord.dateTime = recordSecond

                    writeRecord.score = xuetangValue


                    // `loadRecords` returns a mutable list, since entries are removed from it.
                    // Removing every entry with this id before adding makes an edit replace the
                    // old entry instead of duplicating it.
                    val xuetangRecords=loadRecords()
                    val iterator = xuetangRecords.iterator()
                    while (iterator.hasNext()) {
                        val record = iterator.next()
                        if (record.id == writeRecord.id) {
                            iterator.remove()
                        }
                    }
                    xuetangRecords.add(writeRecord)

                    if (xuetangRecords.isEmpty()) {
                        CalendarUtils.put("XueTang", "")
                    }else{
                        CalendarUtils.saveList(xuetangRecords, "XueTang")
                    }
                }

                // Reports "add" for both new and edited records, before the confirmation dialog
                // appears.
                pendingCallback?.onResult("add")
                RecordDialog(this).apply {
                    listener = RecordDialog.OnConfirmListener {
                        dismiss()
                        finish()
                    }
                }.show()
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.act_add_xuetang
    }

    /**
     * Reads the chosen label as a number, so every entry in `R.array.xuetang_display` must parse
     * as a Double.
     */
    private fun onPickerValueChanged(picker: NumberPickerView, oldVal: Int, newVal: Int) {
        xuetangValue = picker.displayedValues[newVal].toDouble()
        updateXueTangType(xuetangValue)
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // Id 0 marks a new record. With no stored records, numbering starts at 1; otherwise it is
        // the stored "xuetang_id" counter plus one.
        if (writeRecordBean?.id == 0) {
            val record=loadRecords()
            if (record.size == 0) {
                xuetangId = 1

            } else {
                xuetangId = CalendarUtils.getInt("xuetang_id") + 1

            }


            recordFirst = writeRecordBean?.date

            recordSecond = writeRecordBean?.dateTime

            xuetangValue = 4.5
        } else {
            // Editing keeps the record's own id, date and score. A missing score falls back to
            // 4.5.
            xuetangId = writeRecordBean?.id ?: 0


            recordFirst = writeRecordBean?.date

            recordSecond = writeRecordBean?.dateTime

            xuetangValue = writeRecordBean?.score ?: 4.5

        }

        val displayedValues = resources.getStringArray(R.array.xuetang_display)
        val xuetangPicker = findViewById<NumberPickerView>(R.id.picker_add_xuetang_xtz)
        val minValue = xuetangPicker.minValue
        val maxValue = xuetangPicker.maxValue
        val currentRange = maxValue - minValue + 1
        // Last valid index of the labels. With 100 labels, `maxValue` becomes 99.
        val newRange = displayedValues.size - 1
        // The picker needs enough displayed values for its range, so the order depends on whether the range grows
        if (newRange - minValue + 1 > currentRange) {
            xuetangPicker.displayedValues = displayedValues
            xuetangPicker.maxValue = newRange
        } else {
            xuetangPicker.maxValue = newRange
            xuetangPicker.displayedValues = displayedValues
        }
        updateXueTangType(xuetangValue)
    }

    /**
     * Picks one of three bands and shows exactly one of the three interval images. For example,
     * 3.9 selects the first band and 5.2 the second.
     */
    fun updateXueTangType(tangzNowData: Double) {
        if (tangzNowData <= 3.9) {
            findViewById<TextView>(R.id.tv_add_xuetang_type).text = "低血糖"
            findViewById<TextView>(R.id.tv_add_xuetang_type_tip).text = "您的血糖偏低，如有不适，请尽快联系医生"
            findViewById<ImageView>(R.id.iv_add_xuetang_interval_one).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_add_xuetang_interval_two).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_add_xuetang_interval_three).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_add_xuetang_type_details).text = "空腹血糖：<=3.9 mmol/L"

        } else if (tangzNowData in 4.0..6.1) {
            findViewById<TextView>(R.id.tv_add_xuetang_type).text = "正常血糖"
            findViewById<TextView>(R.id.tv_add_xuetang_type_tip).text = "您今天的血糖状态很好，尽量保持哦"
            findViewById<ImageView>(R.id.iv_add_xuetang_interval_one).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_add_xuetang_interval_two).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.iv_add_xuetang_interval_three).visibility = View.INVISIBLE
            findViewById<TextView>(R.id.tv_add_xuetang_type_details).text = "空腹血糖：4.0-6.1 mmol/L"

        } else {
            findViewById<TextView>(R.id.tv_add_xuetang_type).text = "高血糖"
            findViewById<TextView>(R.id.tv_add_xuetang_type_tip).text = "您的血糖偏高，如有不适，请尽快联系医生"
            findViewById<ImageView>(R.id.iv_add_xuetang_interval_one).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_add_xuetang_interval_two).visibility = View.INVISIBLE
            findViewById<ImageView>(R.id.iv_add_xuetang_interval_three).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_add_xuetang_type_details).text = "空腹血糖：>=6.2 mmol/L"

        }
    }

    companion object {

        /**
         * Set by `start` and called once per save.
         */
        var pendingCallback: StringCallback? = null

        /**
         * Stores the record and callback in static fields before launching, because the activity
         * reads them from there instead of from the Intent.
         */
        fun start(activity: Activity, writeRecord: EventItem, callback: StringCallback?) {
            writeRecordBean = writeRecord
            pendingCallback = callback
            activity.startActivity(Intent(activity, AddXueTangActivity::class.java))

        }

        /**
         * The same object the caller passed in. Saving changes its id, date, dateTime and score in
         * place, so the caller sees those changes.
         */
        var writeRecordBean: EventItem? = null
    }
}
