/*
 * Holds a callback interface with one no-argument onClick method.
 */
package app.common.util

object ClickUtils {
    interface OnClickListener {
        fun onClick()
    }
}
