/*
 * Deletes the wish being edited once the quit dialog confirms.
 */
package app.notes.ui.wish

import app.notes.ui.QuitDialog
import app.notes.ui.getWishes
import com.lordetro.app.activity.WishEditActivity
import common.util.CalendarUtils

/** Confirming the delete removes the edited wish from the store and closes the screen. */
class DeleteWishCallback(private val activity: WishEditActivity) : QuitDialog.OnClickCallback {
    override fun onConfirm() {
        val wishes = getWishes().filter { it.id != activity.wishId }
        // Wishes are matched by id; when none remain, the key gets an empty string instead of an
        // empty saved list.
        if (wishes.isEmpty()) CalendarUtils.put("wish", "") else CalendarUtils.saveList(wishes, "wish")
        activity.finish()
    }
}
