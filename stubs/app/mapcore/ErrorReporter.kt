// Stand-in for the location SDK's error reporter: logs what the SDK would report.
package app.mapcore

import android.util.Log

object ErrorReporter {
    fun report(e: Throwable, className: String, method: String) {
        Log.e("ErrorReporter", "$className.$method", e)
    }
}
