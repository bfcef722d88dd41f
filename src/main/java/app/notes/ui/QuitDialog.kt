/*
 * Shows an exit-confirmation dialog built on BaseDialog. It supplies the layout, a 0.8 dim amount
 * and no enter or exit animators, then wires two buttons in initView. The quit button calls
 * confirmCallback, if one is set, before it dismisses the dialog. The cancel button only dismisses
 * it.
 */
package app.notes.ui

import android.animation.AnimatorSet
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.TextView
import com.jj.blood.zhijian.R
import app.base.ui.BaseDialog

class QuitDialog(context: Context) : BaseDialog(context) {
    override fun getLayoutId(): Int {
        return R.layout.dialog_alert_exit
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

    @SuppressLint("SetTextI18n")
    override fun initView() {
        findViewById<TextView>(R.id.bt_quit).setOnClickListener { v: View? ->
            confirmCallback?.onConfirm()
            dismiss()
        }
        findViewById<TextView>(R.id.bt_cancle).setOnClickListener { v: View? -> dismiss() }
    }


    /**
     * Optional: when it is left null, the quit button just closes the dialog without notifying
     * anyone.
     */
    var confirmCallback: OnClickCallback? = null

    interface OnClickCallback {
        fun onConfirm()
    }

}
