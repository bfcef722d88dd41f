/*
 * An OK-button listener that dismisses the dialog and then finishes the activity it was shown
 * over.
 */
package feature.home.main.pressure

import android.app.Activity
import android.app.Dialog
import app.miletia.dialog.MiletiaRecordDialog

/** OK on the saved-record dialog closes it and the screen behind it. */
class SaveDialogClickListener(private val dialog: Dialog, private val activity: Activity) :
    MiletiaRecordDialog.OnOkListener {
    override fun onOkClick() {
        dialog.dismiss()
        activity.finish()
    }
}
