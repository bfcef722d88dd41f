/*
 * On the final confirm, this shows a short toast, then schedules the fragment's exitRunnable on
 * its handler.
 */
package app.agreement

import android.widget.Toast
import app.dialog.city.ConfirmDialog
import app.ui.widget.fifth.FifthTabFragment

class LogoutNoticeListener(private val fragment: FifthTabFragment) :
    ConfirmDialog.TaskCallback {
    override fun onConfirm() {
        //已注销
        Toast.makeText(fragment.requireActivity(), "已注销，3s后将自动退出应用", Toast.LENGTH_SHORT)
            .show()
        // The 3000 ms delay matches the 3s stated in the toast.
        fragment.handler.postDelayed(fragment.exitRunnable, 3000)
    }
}
