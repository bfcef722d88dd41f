/*
 * Writes the picked completion date into the wish editor's fields and its label.
 */
package app.notes.ui.wish

import android.widget.TextView
import com.jj.blood.zhijian.R
import com.lordetro.app.activity.WishEditActivity

/** The picked date becomes the wish's completion date. */
class CompleteDateListener(private val activity: WishEditActivity) : DatePickDialog.Callback {
    override fun onDatePicked(year: Int, month: Int, day: Int) {
        activity.completeYear = year
        activity.completeMonth = month
        activity.completeDay = day
        // No zero padding: month 3, day 7 shows as year-3-7.
        activity.findViewById<TextView>(R.id.tv_complete_time).text = "$year-$month-$day"
    }
}
