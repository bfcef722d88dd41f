/*
 * Thin wrappers over ImmersionBar for laying content under the status bar.
 */
package app.common.utils

import android.app.Activity
import android.view.View
import com.gyf.immersionbar.ImmersionBar

object StatusBarUtils {
    /** Gives the view the status bar's height as top padding, so it starts below the bar. */
    fun setPaddingTop(activity: Activity, view: View) {
        // Replaces the top padding rather than adding to it; the other three sides are kept.
        view.setPadding(view.paddingLeft, ImmersionBar.getStatusBarHeight(activity), view.paddingRight, view.paddingBottom)
    }

    /** dark: dark status-bar text on a light background. */
    fun setLightStatusBar(activity: Activity, dark: Boolean) {
        ImmersionBar.with(activity).statusBarDarkFont(dark).init()
    }
}
