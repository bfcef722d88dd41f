/*
 * Informational dialog whose only action is closing: initView passes the host activity and a frame
 * to showAd and binds the close icon to dismiss.
 */
package app.ui.widget.base.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import app.permission.ui.showAd
import app.permission.ui.setOnClick
import app.base.ui.BaseDialog
import com.jj.blood.zhijian.R

class XuetangTypeDialog(var mContext: Context) : BaseDialog(mContext) {
    override fun getLayoutId(): Int = 2131492928

    override fun initView() {
        // The cast fails unless mContext is an Activity.
        showAd(mContext as Activity, findViewById<FrameLayout>(R.id.fy_xuetang_type))
        setOnClick(findViewById<ImageView>(R.id.iv_xuetang_type_close)) { dismiss() }
    }

    /**
     * Dims the background more heavily than the 0.8 used by the other dialogs.
     */
    override fun getDimAmount(): Float = 0.9f
    override fun createEnterAnimator(): AnimatorSet? = null
    override fun createExitAnimator(): AnimatorSet? = null
}
