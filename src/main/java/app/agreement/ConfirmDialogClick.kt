/*
 * Confirming the first dialog opens a second ConfirmDialog, which is built once with mode 1 and
 * cached on the fragment.
 */
package app.agreement

import app.dialog.city.ConfirmDialog
import app.ui.widget.fifth.FifthTabFragment

class ConfirmDialogClick(private val fragment: FifthTabFragment) :
    ConfirmDialog.TaskCallback {
    override fun onConfirm() {
        if (fragment.confirmDialog == null) {
            fragment.confirmDialog = ConfirmDialog(
                fragment.requireActivity(),
                1
            )
        }
        // The listener is set again before each show, so confirming goes to LogoutNoticeListener.
        fragment.confirmDialog!!.listener = LogoutNoticeListener(fragment)
        fragment.confirmDialog!!.show()
    }
}
