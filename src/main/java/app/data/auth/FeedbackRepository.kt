/*
 * Submits a FeedbackBean through the remote data source's submitFeedback, run inside safeApiCall,
 * and returns that ApiResult to the caller unchanged, whatever the outcome.
 */
package app.data.auth

import app.util.safeApiCall
import com.common.model.ApiResult
import com.common.model.FeedbackBean

class FeedbackRepository(private val feedbackRemoteDataSource: WeatherRemoteDataSource) {

    suspend fun feedback(bean: FeedbackBean): ApiResult<String> {
        val result = safeApiCall {
            feedbackRemoteDataSource.submitFeedback(bean) as ApiResult<String>
        }

        if (result is ApiResult.Success) {
            // no extra handling on success
        }
        return result
    }
}
