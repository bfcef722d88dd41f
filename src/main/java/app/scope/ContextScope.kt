/*
 * Exposes a given context as a coroutine scope that cancels its Job when closed.
 */
package app.scope

import java.io.Closeable
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class ContextScope(
    context: CoroutineContext
) : Closeable, CoroutineScope {

    override val coroutineContext: CoroutineContext = context

    override fun close() {
        // Without a Job, close does nothing.
        coroutineContext[Job]?.cancel()
    }
}
