/*
 * TextView row whose tap runs a replaceable callback; a null callback makes the tap do nothing.
 */
package app.widget.city

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** A row of the mine tab; a tap runs its callback. */
class ActionItem(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    var callback: TaskCallback? = null

    init {
        setOnClickListener { callback?.onAction() }
    }

    fun interface TaskCallback {
        fun onAction()
    }
}
