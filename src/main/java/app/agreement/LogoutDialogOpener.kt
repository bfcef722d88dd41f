/*
 * Inside checkPermission's block, this shows the first ConfirmDialog of a two-step chain, and its
 * confirm goes to ConfirmDialogClick.
 */
package app.agreement

import app.dialog.city.ConfirmDialog
import app.ui.widget.fifth.FifthTabFragment
import app.permission.ui.checkPermission
import app.widget.city.ActionItem

class LogoutDialogOpener(private val fragment: FifthTabFragment) :
    ActionItem.TaskCallback {
    override fun onAction() {
        checkPermission(fragment.requireActivity()) {
            // The dialog is built once with mode 0 and reused; it is separate from the fragment's
            // confirmDialog field.
            if (fragment.dialog == null) {
                fragment.dialog = ConfirmDialog(
                    fragment.requireActivity(),
                    0
                )
            }
            fragment.dialog!!.listener = ConfirmDialogClick(fragment)
            fragment.dialog!!.show()
        }
    }
}
