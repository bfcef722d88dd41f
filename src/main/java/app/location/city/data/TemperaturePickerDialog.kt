/*
 * Shows a wheel of temperature labels, an ad frame, and confirm and cancel buttons. The wheel
 * listener stores the last selected label in selectedTemperature. Confirm passes that label to the
 * callback and closes the dialog, while cancel only closes it. initView loads temperatures into
 * the wheel, so replace the list before the view is initialised. setSelectedIndex needs the wheel
 * to exist, so call it only after the view is built.
 */
package app.location.city.data

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.base.ui.BaseDialog
import app.permission.ui.showAd
import com.jj.blood.zhijian.R
import com.ui.widget.wheel.WheelView
import common.util.CalendarUtils

class TemperaturePickerDialog(context: Context) : BaseDialog(context) {

    interface TaskCallback {
        fun onTemperatureSelected(temperature: String)
    }

    override fun getLayoutId(): Int =2131492924

    override fun initView() {
        findViewById<WheelView>(R.id.wheel_select_temperature).setItems(temperatures)
        findViewById<WheelView>(R.id.wheel_select_temperature).setOnWheelViewListener(object : WheelView.OnWheelViewListener{
            override fun onSelected(position: Int, item: String) {
                // This is the only place the value is updated; if no selection event fires,
                // confirm sends the initial "0°".
                selectedTemperature=item
            }

        })
        findViewById<TextView>(R.id.tv_select_temperature_sure).setOnClickListener {
            callback?.onTemperatureSelected(selectedTemperature)
            dismiss()
        }
        findViewById<TextView>(R.id.tv_select_temperature_cancel).setOnClickListener {
            dismiss()
        }
        // mContext starts as the constructor context, and the cast fails unless that context is an
        // Activity.
        showAd(mContext as Activity,findViewById<FrameLayout>(R.id.fl_ad_select_temperature))


    }

    /**
     * For example, passing 1 selects "0°" in the default list.
     */
    fun setSelectedIndex(type: Int) {
        findViewById<WheelView>(R.id.wheel_select_temperature).setSelection(type)
    }


    override fun getDimAmount(): Float {
       return 0.8f
    }

    override fun createEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun createExitAnimator(): AnimatorSet? {
        return null
    }

    /**
     * Wheel items in this order; positions given to setSelectedIndex index into this list.
     */
    var temperatures: List<String> = CalendarUtils.asList(arrayOf("-5°", "0°", "15°", "25°", "35°", ""))
    var callback: TaskCallback? = null
    /**
     * The default sent to the callback when the wheel reports no selection.
     */
    private var selectedTemperature = "0°"
    var mContext: Context? = context
}
