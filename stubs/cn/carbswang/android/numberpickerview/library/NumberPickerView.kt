// Stand-in for the NumberPickerView library (not served): hands on to android.widget.NumberPicker.
package cn.carbswang.android.numberpickerview.library

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

class NumberPickerView(context: Context, attrs: AttributeSet? = null) : NumberPicker(context, attrs) {
    fun setOnValueChangeListenerInScrolling(listener: (NumberPickerView, Int, Int) -> Unit) {
        setOnValueChangedListener { _, oldVal, newVal -> listener(this, oldVal, newVal) }
    }
}
