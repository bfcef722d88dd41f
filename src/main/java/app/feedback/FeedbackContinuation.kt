package app.feedback

import app.scope.FeedbackView
import com.data.model.FeedbackBean
import com.data.model.FeedbackResult
import com.ui.feedback.FeedbackPresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun FeedbackPresenter.loadFeedback(bean: FeedbackBean) {

    // Fetch runs on IO; withContext returns to the caller's dispatcher before the view is updated.
    val result = withContext(Dispatchers.IO) {
        repository.feedbackDataSource(bean)
    }

    when (result) {

        is FeedbackResult.Success -> (view as FeedbackView).onFeedbackLoaded(result.data)
    }
}
