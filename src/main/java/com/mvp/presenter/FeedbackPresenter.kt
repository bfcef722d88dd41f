/*
 * The feedback view model holds its FeedbackRepository and a String LiveData for observers, and
 * its coroutines come from the inherited launch.
 */
package com.mvp.presenter

import androidx.lifecycle.MutableLiveData
import app.data.auth.FeedbackRepository
import com.feedback.viewmodel.FeedbackView

/** The feedback screen's model: resultData gets the server's answer to a submitted feedback. */
class FeedbackPresenter(val repository: FeedbackRepository) : FeedbackView() {
    val resultData = MutableLiveData<String>()
}
