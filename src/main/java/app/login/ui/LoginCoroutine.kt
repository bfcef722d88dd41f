package app.login.ui

import androidx.lifecycle.MutableLiveData
import com.netcore.api.ApiResult
import com.wishlist.app.login.SmsRemoteSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 在 IO 调度器上请求登录，并把结果分发到成功/失败的 LiveData。
 */
suspend fun SmsRemoteSource.launchLogin(map: Map<String, Any?>, phone: String, code: String) {
    // Only the request runs on IO; LiveData.value is set after returning, so callers must be on
    // the main thread.
    when (val r = withContext(Dispatchers.IO) { repository.requestLogin(map, phone, code) }) {
        is ApiResult.Success -> (loginSuccess as MutableLiveData<Any?>).value = r.data
        is ApiResult.Error -> loginError.value = r.exception.message
    }
}
