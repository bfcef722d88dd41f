package app.miletia.dialog

import android.animation.AnimatorSet
import android.app.Activity
import android.content.Context
import android.widget.FrameLayout
import android.widget.ImageView
import app.base.ui.BaseDialog
import app.permission.ui.bindClick
import app.permission.ui.setupLayout
import com.jj.blood.zhijian.R

/**
 * The only action this dialog handles is closing.
 */
class MiletiaTypeDialog(val mContext: Context) : BaseDialog(mContext) {

    override fun initViews() {
        // Throws unless mContext is an Activity.
        setupLayout(
            mContext as Activity,
            findViewById<FrameLayout>(R.id.fy_miletia_type),
        )
        findViewById<ImageView>(R.id.iv_miletia_type_close).bindClick {
            dismiss()
        }
    }

    override val layoutId: Int
        get() = 2131492930
    /**
     * Wider than the other dialogs in this package, which use 0.8.
     */
    override val widthRatio: Float
        get() = 0.9f

    override val enterAnimator: AnimatorSet?
        get() = null

    override val exitAnimator: AnimatorSet?
        get() = null
}
