/*
 * Offers login and SMS requests, each built as a one-shot helper over the shared remote data
 * source, run inside coroutineScope, and returning the helper's ApiResult unchanged.
 */
package app.login.ui

import app.data.auth.GetSmsCoroutine
import app.data.auth.LoginLambda
import app.data.auth.WeatherRemoteDataSource
import com.common.model.ApiResult
import com.model.bean.LoginData
import kotlinx.coroutines.coroutineScope

class SmsRepository(private val loginRemoteDataSource: WeatherRemoteDataSource) {

    suspend fun login(headers: Map<String, Any?>, account: String, password: String): ApiResult<LoginData?> {
        // The helper's result is cast without a type check; a value that is not an ApiResult
        // throws ClassCastException here.
        val result = coroutineScope { LoginLambda(loginRemoteDataSource, headers, account, password).invokeSuspend() } as ApiResult<LoginData?>
        result is ApiResult.Success
        return result
    }

    suspend fun getSMS(headers: Map<String, Any>, phone: String, from: String): ApiResult<Any?> {
        val result = coroutineScope { GetSmsCoroutine(loginRemoteDataSource, headers, phone, from).computeSms() }
        result is ApiResult.Success
        return result
    }
}
