/*
 * Confirmation dialog for deleting blood pressure data. During setup it loads an ad into its frame
 * and sets the prompt text from the type given at construction. It then wires cancel to dismiss
 * and confirm to the optional listener.
 */
package app.miletia.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.base.ui.BaseDialog
import app.permission.ui.setOnClick
import app.permission.ui.showAd
import com.jj.blood.zhijian.R

/**
 * 删除提示对话框
 */
class DeleteTipDialog(val mContext: Context, val type: Int) : BaseDialog(mContext) {

    var confirmListener: OnConfirmListener? = null

    override fun initView() {
        // The cast means the dialog must be created with an Activity context, or setup throws.
        showAd(
            mContext as Activity,
            findViewById<FrameLayout>(R.id.fy_delete_tip),
        )
        // Type 1 asks about deleting all history; any other value asks about deleting the current
        // day's details.
        if (type == 1) {
            findViewById<TextView>(R.id.tv_delete_tip).text = "是否确定删除所有历史数据？"
        } else {
            findViewById<TextView>(R.id.tv_delete_tip).text = "是否确定删除当日的血压详情？"
        }
        setOnClick(findViewById<TextView>(R.id.tv_delete_cancel)) {
            dismiss()
        }

        // This handler does not call dismiss itself, and it does nothing when confirmListener is
        // null.
        setOnClick(findViewById<TextView>(R.id.tv_delete_sure)) {
            confirmListener?.onConfirm()
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_delete_tip
    override fun getDimAmount(): Float = 0.8f

    override fun createEnterAnimator(): AnimatorSet? = null

    override fun createExitAnimator(): AnimatorSet? = null
    interface OnConfirmListener {
        fun onConfirm()
    }
}
