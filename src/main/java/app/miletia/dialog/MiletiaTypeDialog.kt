/*
 * Dialog that loads an ad into its frame and closes when its close image is tapped. It has no
 * listener, so it reports nothing back to the code that opened it.
 */
package app.miletia.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import app.base.ui.BaseDialog
import app.permission.ui.setOnClick
import app.permission.ui.showAd
import com.jj.blood.zhijian.R

class MiletiaTypeDialog(val mContext: Context) : BaseDialog(mContext) {

    override fun initView() {
        // Requires an Activity context, since this cast fails for any other Context.
        showAd(
            mContext as Activity,
            findViewById<FrameLayout>(R.id.fy_miletia_type),
        )
        setOnClick(findViewById<ImageView>(R.id.iv_miletia_type_close)) {
            dismiss()
        }
    }

    override fun getLayoutId(): Int = R.layout.dialog_miletia_type
    /**
     * Dims more than the other dialogs in this package, which use 0.8.
     */
    override fun getDimAmount(): Float = 0.9f

    override fun createEnterAnimator(): AnimatorSet? = null

    override fun createExitAnimator(): AnimatorSet? = null
}
