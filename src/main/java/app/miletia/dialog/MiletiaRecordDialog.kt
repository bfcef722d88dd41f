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
 * 血压测量记录弹窗
 */
class MiletiaRecordDialog(val mContext: Context) : BaseDialog(mContext) {

    /**
     * If no listener is set, tapping OK does nothing.
     */
    var okListener: OnOkListener? = null

    override fun initViews() {
        // Throws unless mContext is an Activity.
        setupLayout(
            mContext as Activity,
            findViewById<FrameLayout>(R.id.fy_miletia_record),
        )

        // The dialog is not dismissed here; the listener must do that if needed.
        findViewById<TextView>(R.id.iv_miletia_record_ok).bindClick {
            okListener?.onOkClick()
        }
    }

    override val layoutId: Int
        get() = 2131492929
    override val widthRatio: Float
        get() = 0.8f

    override val enterAnimator: AnimatorSet?
        get() = null

    override val exitAnimator: AnimatorSet?
        get() = null
    interface OnOkListener {
        fun onOkClick()
    }
}
