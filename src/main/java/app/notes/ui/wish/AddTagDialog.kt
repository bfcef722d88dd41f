/*
 * Dimmed input dialog for one tag. The text is trimmed, a blank result closes without calling
 * back, and the callback must be set before sure is tapped.
 */
package app.notes.ui.wish

import android.animation.AnimatorSet
import android.content.Context
import android.widget.EditText
import android.widget.TextView
import app.base.ui.BaseDialog
import com.jj.blood.zhijian.R

/** Asks for a new tag; confirm hands it to the callback. */
class AddTagDialog(context: Context) : BaseDialog(context) {

    interface Callback {
        fun addNote(content: String)
    }

    private var callback: Callback? = null

    /**
     * Only one callback is kept; a second call replaces the first.
     */
    fun setOnClickListener(callback: Callback) {
        this.callback = callback
    }

    override fun getLayoutId() = R.layout.dialog_add_tag

    override fun initView() {
        findViewById<TextView>(R.id.tv_tag_cancel).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_tag_sure).setOnClickListener {
            val tag = findViewById<EditText>(R.id.et_tag).text.toString().trim()
            // Example: "  work " is handed over as "work", while spaces alone give nothing.
            if (tag.isNotEmpty()) callback?.addNote(tag)
            dismiss()
        }
    }

    override fun getDimAmount() = 0.8f
    override fun createEnterAnimator(): AnimatorSet? = null
    override fun createExitAnimator(): AnimatorSet? = null
}
