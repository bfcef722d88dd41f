/*
 * Single-button dialog: initView passes the host activity and a frame to showAd, and the OK view
 * forwards its tap to the optional listener.
 */
package app.ui.widget.base.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.permission.ui.showAd
import app.permission.ui.setOnClick
import app.base.ui.BaseDialog
import com.jj.blood.zhijian.R

/**
 * mContext must be an Activity, since initView casts it.
 */
class RecordDialog(var mContext: Context) : BaseDialog(mContext) {
    var listener: OnConfirmListener? = null
    override fun getLayoutId(): Int = 2131492927

    override fun initView() {

        showAd(mContext as Activity, findViewById<FrameLayout>(R.id.fy_xuetang_recird))

        // The dialog stays open after OK; closing it is left to the listener, and a null listener
        // makes the tap a no-op.
        setOnClick(findViewById<TextView>(R.id.iv_xuetang_record_ok)) { listener?.onConfirm() }
    }

    override fun getDimAmount(): Float = 0.8f
    override fun createEnterAnimator(): AnimatorSet? = null
    override fun createExitAnimator(): AnimatorSet? = null


    fun interface OnConfirmListener {
        fun onConfirm()
    }
}
