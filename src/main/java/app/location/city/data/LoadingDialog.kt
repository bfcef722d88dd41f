/*
 * A dialog with a fixed theme and layout that stays open on outside touches and the back key, so
 * the caller must dismiss it in code.
 */
package app.location.city.data

import android.app.Dialog
import android.content.Context
import android.os.Bundle

class LoadingDialog(context: Context) : Dialog(context, 2131820776) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(2131492919)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }
}
