/*
 * Wraps a suspend API call so that exceptions come back as an ApiResult.Error.
 */
package app.util

import com.common.model.ApiResult

/** A thrown exception becomes an Error result. */
suspend fun <T> safeApiCall(call: suspend () -> ApiResult<T>): ApiResult<T> = try {
    call()
} catch (e: Exception) {
    ApiResult.Error(e)
}
