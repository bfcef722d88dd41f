/*
 * Two-step account cancellation prompt. The type picks the question text, cancel only closes, and
 * sure closes before calling the listener, so a listener that opens the next step's dialog does so
 * after this one is gone.
 */
package app.dialog.city

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import app.base.ui.BaseDialog
import com.jj.blood.zhijian.R

/** Asks to confirm the account cancellation: type 0 first, type 1 the last warning. */
class ConfirmDialog(context: Context, private val type: Int) : BaseDialog(context) {

    var listener: TaskCallback? = null

    override fun getLayoutId() = R.layout.dialog_confirm

    override fun initView() {
        findViewById<TextView>(R.id.tv_confirm_tip).text =
            if (type == 0) "确定要注销账号吗？" else "注销后账号的数据将无法恢复，是否继续注销？"
        findViewById<TextView>(R.id.tv_confirm_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_confirm_sure).setOnClickListener {
            // With no listener set, sure just closes the dialog.
            dismiss()
            listener?.onConfirm()
        }
    }

    override fun getDimAmount() = 0.8f
    override fun createEnterAnimator(): AnimatorSet? = null
    override fun createExitAnimator(): AnimatorSet? = null

    interface TaskCallback {
        fun onConfirm()
    }
}
