/*
 * Requests an SMS through the remote source's repository on the IO dispatcher and stores the
 * payload in its smsLiveData only on success; any other result is ignored.
 */
package app.login.ui

import com.common.model.ApiResult
import com.health.ui.login.SmsRemoteSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetSmsSuspendLambda(
    private val remoteSource: SmsRemoteSource,
    private val headers: Map<String, Any>,
    private val phone: String,
    private val from: String
){
    suspend fun invokeSuspend(){
            withContext(Dispatchers.IO) {
                remoteSource.repository.getSMS(headers, phone, from)
            }.let { result ->
                if (result is ApiResult.Success) {
                    // Runs after withContext returns, so this assignment happens on the caller's
                    // dispatcher rather than on IO.
                    remoteSource.smsLiveData.value = result.data
                }
            }
        }
}
