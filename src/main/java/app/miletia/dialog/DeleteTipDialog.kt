package app.miletia.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.TextView
import app.base.ui.BaseDialog
import app.permission.ui.bindClick
import app.permission.ui.setupLayout
import com.jj.blood.zhijian.R

/**
 * 删除提示对话框
 */
class DeleteTipDialog(val mContext: Context, val type: Int) : BaseDialog(mContext) {

    /**
     * If no listener is set, confirming does nothing.
     */
    var confirmListener: OnConfirmListener? = null

    override fun initViews() {
        // Throws unless mContext is an Activity.
        setupLayout(
            mContext as Activity,
            findViewById<FrameLayout>(R.id.fy_delete_tip),
        )
        // Type 1 asks about deleting all history; any other value asks about the current day's
        // details.
        if (type == 1) {
            findViewById<TextView>(R.id.tv_delete_tip).text = "是否确定删除所有历史数据？"
        } else {
            findViewById<TextView>(R.id.tv_delete_tip).text = "是否确定删除当日的血压详情？"
        }
        // Cancel dismisses, but confirm leaves dismissal to the listener.
        findViewById<TextView>(R.id.tv_delete_cancel).bindClick {
            dismiss()
        }

        findViewById<TextView>(R.id.tv_delete_sure).bindClick {
            confirmListener?.onConfirm()
        }
    }

    override val layoutId: Int
        get() = 2131492920
    override val widthRatio: Float
        get() = 0.8f

    override val enterAnimator: AnimatorSet?
        get() = null

    override val exitAnimator: AnimatorSet?
        get() = null
    interface OnConfirmListener {
        fun onConfirm()
    }
}
