package app.data.auth

import app.util.safeApiCall
import com.app.model.ApiResult
import com.app.model.FeedbackBean

class FeedbackRepository(private val feedbackRemoteDataSource: FourthTabFragment) {

    suspend fun feedback(bean: FeedbackBean): ApiResult<String> {
        // Callers get the ApiResult from safeApiCall unchanged; the success check below changes
        // nothing.
        val result = safeApiCall {
            feedbackRemoteDataSource.requestFeedback(bean)
        }

        if (result is ApiResult.Success) {
            // no extra handling on success
        }
        return result
    }
}
