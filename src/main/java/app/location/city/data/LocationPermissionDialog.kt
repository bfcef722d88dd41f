/*
 * Asks the user to allow location and shows an ad inside the dialog. The start button calls the
 * callback's onAllow and then closes the dialog, while the close icon and the other button only
 * dismiss it. The callback is read when the button is tapped, so it must be set before the user
 * taps it.
 */
package app.location.city.data

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.base.ui.BaseDialog
import app.permission.ui.setOnClick
import app.permission.ui.showAd
import com.jj.blood.zhijian.R

class LocationPermissionDialog(mContext:Context): BaseDialog(mContext) {





    override fun getLayoutId(): Int =2131493021

    val hostContext=mContext
    override fun initView() {
        // The cast requires the dialog to be built with an Activity context, or it throws
        // ClassCastException.
        showAd(hostContext as Activity,findViewById<FrameLayout>(R.id.fy_location_per))

        setOnClick(findViewById<ImageView>(R.id.ivClose)) { dismiss(); }


        setOnClick(findViewById<TextView>(R.id.tv_start)) {
            // With no callback set, tapping start only dismisses the dialog.
            callback?.onAllow()
            dismiss()
        }

        setOnClick(findViewById<TextView>(R.id.tv_not_sett)) {
            dismiss()
    }
    }

    /**
     * Dims the content behind the dialog to 80 percent.
     */
    override fun getDimAmount(): Float {
       return 0.8f
    }

    override fun createEnterAnimator(): AnimatorSet? {
        return null
    }

    override fun createExitAnimator(): AnimatorSet? {
        return null
    }

    interface TaskCallback {
        fun onAllow()
    }

    var callback: TaskCallback? = null
}
