/*
 * Date dialog whose input and output both count months from 1, while DatePicker counts from 0, so
 * the class shifts the month by one at each edge.
 */
package app.notes.ui.wish

import android.animation.AnimatorSet
import android.content.Context
import android.widget.DatePicker
import android.widget.TextView
import app.base.ui.BaseDialog
import com.jj.blood.zhijian.R

/** Picks a date, starting at the given one (month from 1); confirm hands it to the callback. */
class DatePickDialog(context: Context, private val year: Int, private val month: Int, private val day: Int) :
    BaseDialog(context) {

    interface Callback {
        fun onDatePicked(year: Int, month: Int, day: Int)
    }

    private var callback: Callback? = null

    fun setOnClickListener(callback: Callback) {
        this.callback = callback
    }

    override fun getLayoutId() = R.layout.dialog_date_pick

    override fun initView() {
        val picker = findViewById<DatePicker>(R.id.dp_wish_date)
        // Month 12 goes in as 11, the picker's December.
        picker.updateDate(year, month - 1, day)
        findViewById<TextView>(R.id.tv_date_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_date_sure).setOnClickListener {
            // The +1 undoes the shift, so a picked December reaches the callback as 12.
            callback?.onDatePicked(picker.year, picker.month + 1, picker.dayOfMonth)
            // The callback runs before dismiss, while the dialog is still showing.
            dismiss()
        }
    }

    override fun getDimAmount() = 0.8f
    override fun createEnterAnimator(): AnimatorSet? = null
    override fun createExitAnimator(): AnimatorSet? = null
}
