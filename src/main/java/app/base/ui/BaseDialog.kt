/*
 * Base for the app's dialogs: onCreate builds the window from the subclass's layout and dim
 * amount, then calls initView. Each show starts a freshly created enter animator and each dismiss
 * starts a freshly created exit animator, when the subclass returns one.
 */
package app.base.ui

import android.animation.AnimatorSet
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

/** A dialog with its own layout, dim amount and optional enter and exit animations. */
abstract class BaseDialog(context: Context) : Dialog(context) {

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun getDimAmount(): Float

    abstract fun createEnterAnimator(): AnimatorSet?

    abstract fun createExitAnimator(): AnimatorSet?

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(getLayoutId())
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setDimAmount(getDimAmount())
        initView()
    }

    override fun onStart() {
        super.onStart()
        createEnterAnimator()?.start()
    }

    override fun dismiss() {
        createExitAnimator()?.start()
        super.dismiss()
    }
}
