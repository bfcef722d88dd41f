/*
 * A base view model whose launch starts coroutines in its own scope, which is closed when the
 * model is cleared.
 */
package com.feedback.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import app.scope.ContextScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** Base view model: its coroutines run on the main thread and end when the model is cleared. */
open class FeedbackView : ViewModel() {

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others, the handler logs
     * whatever a coroutine throws uncaught, and Main.immediate runs work at once when already on
     * the main thread.
     */
    private val scope = ContextScope(SupervisorJob() + Dispatchers.Main.immediate +
            CoroutineExceptionHandler { _, e -> Log.e("FeedbackView", "request failed", e) })

    fun launch(block: suspend CoroutineScope.() -> Unit) = scope.launch(block = block)

    override fun onCleared() {
        scope.close()
    }
}
