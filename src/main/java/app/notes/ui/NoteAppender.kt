package app.notes.ui

import app.permission.ui.runOnUi
import com.lordetro.app.activity.WishEditActivity

/**
 * 把该文案插入到列表第一条（索引0），并在 UI 线程刷新 Adapter。
 */
class NoteAppender(private val host: WishEditActivity) : PermissionDialog.Callback {
    override fun addNote(content: String) {
        host.runOnUi {
            // Newest note goes first; every row shifts, so the whole list is refreshed.
            host.tags.add(0, content)
            host.tagAdapter?.notifyDataSetChanged()
        }
    }
}
