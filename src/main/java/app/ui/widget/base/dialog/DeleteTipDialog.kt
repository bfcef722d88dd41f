/*
 * Confirmation dialog for deletions: initView passes the host activity and a frame to showAd,
 * picks the prompt from type, and wires cancel to dismiss and confirm to the optional listener.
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
 * mContext must be an Activity because initView casts it; type 1 asks about deleting all history,
 * and any other value asks about the current day's glucose details.
 */
class DeleteTipDialog(var mContext: Context, val type: Int) : BaseDialog(mContext) {
    var listener: OnConfirmListener? = null
    override fun getLayoutId(): Int = 2131492920

    override fun initView() {

        showAd(mContext as Activity, findViewById<FrameLayout>(R.id.fy_delete_tip))
        if (type == 1) {
            findViewById<TextView>(R.id.tv_delete_tip).text = "是否确定删除所有历史数据？"
        } else {
            findViewById<TextView>(R.id.tv_delete_tip).text = "是否确定删除当日的血糖详情？"
        }
        setOnClick(findViewById<TextView>(R.id.tv_delete_cancel)) { dismiss() }
        // Confirm does not dismiss the dialog, so the listener must close it; with no listener
        // set, the tap does nothing.
        setOnClick(findViewById<TextView>(R.id.tv_delete_sure)) { listener?.onConfirm() }
    }

    override fun getDimAmount(): Float = 0.8f
    override fun createEnterAnimator(): AnimatorSet? = null
    override fun createExitAnimator(): AnimatorSet? = null


    fun interface OnConfirmListener {
        fun onConfirm()
    }
}
