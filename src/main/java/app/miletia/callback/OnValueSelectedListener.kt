/*
 * Callback contract that passes a chosen value to its listener as a string.
 */
package app.miletia.callback

interface OnValueSelectedListener {

    fun onValueSelected(value: String)
}
