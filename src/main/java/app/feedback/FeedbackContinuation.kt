/*
 * Runs the repository's feedback request off the caller's thread and stores only successful data
 * in resultData.
 */
package app.feedback

import com.common.model.ApiResult
import com.common.model.FeedbackBean
import com.mvp.presenter.FeedbackPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FeedbackPresenter.loadFeedback(bean: FeedbackBean) {

    val result = withContext(Dispatchers.IO) {
        repository.feedback(bean)
    }

    // Any other result leaves resultData untouched.
    when (result) {

        is ApiResult.Success -> resultData.value = result.data
        else -> {}
    }
}
