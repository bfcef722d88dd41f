/*
 * First step of adding a blood-pressure reading: the shared pick-time layout starts at now. Next
 * hands the picked moment to the form together with the static listener, then closes, so back from
 * the form skips this step.
 */
package app.bloodpressure.ui.home

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.miletia.callback.OnValueSelectedListener
import app.miletia.model.BloodPressureRecord
import app.ui.widget.base.pickedDateTime
import app.ui.widget.base.showNow
import com.app.home.base.BaseActivity2
import com.fennevia.aauwisj.bloodpressure.AddBloodPressureActivity
import com.jj.blood.zhijian.R

/**
 * New blood-pressure record, first step: the date and time it was measured (now by default). The
 * last reading comes as the extras isToday, ssy and szy when there is one.
 */
class AddRecordActivity : BaseActivity2() {

    override fun getLayoutId() = R.layout.act_pick_time

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_pick_title).text = "记录血压"
        findViewById<TextView>(R.id.tv_pick_back).setOnClickListener { finish() }
        showNow()
        findViewById<TextView>(R.id.tv_pick_next).setOnClickListener {
            val dateTime = pickedDateTime()
            // copyOf(3) keeps only the date: a picked [y, 5, 3, 8, 30] becomes [y, 5, 3], while
            // the full five values go along as well.
            AddBloodPressureActivity.start(this, BloodPressureRecord(0, dateTime.copyOf(3), dateTime), listener)
            finish()
        }
    }

    override fun initData() {
        // The label shows only when the opener passed ssy; a missing szy reads as 0.
        if (intent.hasExtra("ssy")) {
            findViewById<TextView>(R.id.tv_pick_last).apply {
                visibility = View.VISIBLE
                text = "上次测量（${intent.getStringExtra("isToday")}）：${intent.getIntExtra("ssy", 0)}/${intent.getIntExtra("szy", 0)} mmHg"
            }
        }
    }

    companion object {
        /** Told when a record is saved; the screen that opens this one sets it. */
        var listener: OnValueSelectedListener? = null
    }
}
