/*
 * A NumberPicker that shows text items instead of numbers; both user scrolling and setSelection
 * pass the middle item and its index to the listener.
 */
package com.ui.widget.wheel

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/** A wheel of text items; the listener hears the item that comes to the middle. */
class WheelView(context: Context, attrs: AttributeSet? = null) : NumberPicker(context, attrs) {

    private var items: List<String> = emptyList()
    private var listener: OnWheelViewListener? = null

    init {
        setOnValueChangedListener { _, _, position -> listener?.onSelected(position, items[position]) }
    }

    fun setItems(items: List<String>) {
        this.items = items
        // Cleared before the range changes, so the new bounds are never checked against the
        // previous list.
        displayedValues = null
        minValue = 0
        maxValue = items.size - 1
        displayedValues = items.toTypedArray()
        // The wheel stops at the first and last items instead of cycling.
        wrapSelectorWheel = false
    }

    fun setOnWheelViewListener(listener: OnWheelViewListener) {
        this.listener = listener
    }

    fun setSelection(position: Int) {
        value = position
        // Setting value from code does not fire NumberPicker's change listener, so the listener is
        // called here directly.
        listener?.onSelected(position, items[position])
    }

    interface OnWheelViewListener {
        fun onSelected(position: Int, item: String)
    }
}
