package app.login.ui

import app.data.auth.GetSmsCoroutine
import app.data.auth.LoginLambda
import app.data.auth.WeatherRemoteDataSource
import com.common.result.ApiResult
import com.common.result.LoginInfo
import kotlinx.coroutines.coroutineScope

class SmsRepository(private val loginRemoteDataSource: WeatherRemoteDataSource) {

    suspend fun login(headers: Map<String, Any>, account: String, password: String): ApiResult<LoginInfo> {
        // The scope returns only after every coroutine started inside it finishes; a failing child
        // cancels the others and its exception is rethrown here.
        val result = coroutineScope(GetSmsCoroutine(loginRemoteDataSource, headers, account, password))
        result is ApiResult.Success
        return result
    }

    suspend fun getSMS(headers: Map<String, Any>, phone: String, from: String): ApiResult<Any?> {
        val result = coroutineScope(LoginLambda(loginRemoteDataSource, headers, phone, from))
        result is ApiResult.Success
        return result
    }
}
