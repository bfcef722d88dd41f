/*
 * Full-width dimmed dialog with one line of text explaining a permission. It has no buttons, so
 * whoever shows it must dismiss it, as onPermissionResult does.
 */
package app.dialog.tips

import android.animation.AnimatorSet
import android.content.Context
import android.widget.TextView
import app.base.ui.BaseDialog
import com.jj.blood.zhijian.R

/** Tells why a permission is asked while the system asks for it; type 3 is the location. */
class PermissionDialog(context: Context, private val type: Int) : BaseDialog(context) {

    override fun getLayoutId() = R.layout.dialog_permission_tip

    override fun initView() {
        // Every type other than 3 gets the same general text.
        findViewById<TextView>(R.id.tv_permission_tip).text =
            if (type == 3) "获取位置信息，用于定位您所在的城市，提供当地天气和穿搭建议" else "该功能需要您授予相应权限"
    }

    override fun getDimAmount() = 0.8f
    override fun createEnterAnimator(): AnimatorSet? = null
    override fun createExitAnimator(): AnimatorSet? = null
}
