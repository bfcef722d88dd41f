/*
 * Adds text passed back from a tag dialog to the host activity's tag list.
 */
package app.notes.ui

import app.notes.ui.wish.AddTagDialog
import com.lordetro.app.activity.WishEditActivity

/**
 * 把该文案插入到列表第一条（索引0），并在 UI 线程刷新 Adapter。
 */
class NoteAppender(private val host: WishEditActivity) : AddTagDialog.Callback {
    override fun addNote(content: String) {
        // The list change and the adapter refresh run together on the UI thread, so they stay in
        // step.
        host.runOnUiThread {
            host.tags.add(0, content)
            host.tagAdapter?.notifyDataSetChanged()
        }
    }
}
