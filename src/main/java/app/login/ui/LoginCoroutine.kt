/*
 * Suspends the caller while the login request runs, then reports the outcome through one of two
 * observable fields.
 */
package app.login.ui

import com.common.model.ApiResult
import com.health.ui.login.SmsRemoteSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在 IO 调度器上请求登录，并把结果分发到成功/失败的 LiveData。
 */
suspend fun SmsRemoteSource.launchLogin(map: Map<String, Any?>, phone: String, code: String) {
    // withContext switches back to the caller's dispatcher when it returns, so the value
    // assignments below run there rather than on IO.
    when (val r = withContext(Dispatchers.IO) { repository.login(map, phone, code) }) {
        is ApiResult.Success -> loginLiveData.value = r.data
        is ApiResult.Error -> tokenLiveData.value = r.exception.message
    }
}
