/*
 * First step of adding a blood-sugar record, plus the two picker helpers it shares with the
 * blood-pressure step. showNow fills the pickers and pickedDateTime reads them back with the month
 * counted from 1. Next hands both to the form with the static callback.
 */
package app.ui.widget.base

import android.app.Activity
import android.os.Bundle
import android.widget.DatePicker
import android.widget.TextView
import android.widget.TimePicker
import app.ui.widget.base.callback.StringCallback
import app.ui.widget.base.event.EventItem
import com.app.home.base.BaseActivity2
import com.health.tracker.record.AddXueTangActivity
import com.jj.blood.zhijian.R
import java.util.Calendar

/** New blood-sugar record, first step: the date and time it was measured (now by default). */
class RecordEditActivity : BaseActivity2() {

    override fun getLayoutId() = R.layout.act_pick_time

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_pick_title).text = "记录血糖"
        findViewById<TextView>(R.id.tv_pick_back).setOnClickListener { finish() }
        showNow()
        findViewById<TextView>(R.id.tv_pick_next).setOnClickListener {
            val dateTime = pickedDateTime()
            // The first three values are the date; the whole array is the date and time.
            AddXueTangActivity.start(this, EventItem(0, dateTime.copyOf(3), dateTime), callback)
            // Closing here means back from the form returns to the screen before this one.
            finish()
        }
    }

    override fun initData() {}

    companion object {
        /** Told when a record is saved; the screen that opens this one sets it. */
        var callback: StringCallback? = null
    }
}

/** Sets the screen's date and time pickers to now. */
fun Activity.showNow() {
    val now = Calendar.getInstance()
    // Calendar and DatePicker both count months from 0, so the month passes unchanged.
    findViewById<DatePicker>(R.id.dp_pick_date).updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH))
    findViewById<TimePicker>(R.id.tp_pick_time).hour = now.get(Calendar.HOUR_OF_DAY)
    findViewById<TimePicker>(R.id.tp_pick_time).minute = now.get(Calendar.MINUTE)
}

/** [year, month, day, hour, minute] set in the screen's date and time pickers. */
fun Activity.pickedDateTime(): IntArray {
    val date = findViewById<DatePicker>(R.id.dp_pick_date)
    val time = findViewById<TimePicker>(R.id.tp_pick_time)
    // The picker's 0-based month gets +1: March reads 2 and is returned as 3.
    return intArrayOf(date.year, date.month + 1, date.dayOfMonth, time.hour, time.minute)
}
