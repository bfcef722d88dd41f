/*
 * Single-method callback that hands one String result back to its caller.
 */
package app.ui.widget.base.callback

interface StringCallback {
    fun onResult(value: String)
}
