/*
 * Dialog that loads an ad into its frame during setup and forwards taps on its OK view to the
 * optional okListener.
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
 * 血压测量记录弹窗
 */
class MiletiaRecordDialog(val mContext: Context) : BaseDialog(mContext) {

    var okListener: OnOkListener? = null

    override fun initView() {
        // The cast requires an Activity context; any other Context makes setup throw.
        showAd(
            mContext as Activity,
            findViewById<FrameLayout>(R.id.fy_miletia_record),
        )

        // The handler only notifies okListener and does not call dismiss, so nothing happens on
        // tap if no listener is set.
        setOnClick(findViewById<TextView>(R.id.iv_miletia_record_ok)) {
            okListener?.onOkClick()
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_miletia_record
    override fun getDimAmount(): Float = 0.8f

    override fun createEnterAnimator(): AnimatorSet? = null

    override fun createExitAnimator(): AnimatorSet? = null
    interface OnOkListener {
        fun onOkClick()
    }
}
