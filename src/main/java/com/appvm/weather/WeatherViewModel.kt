/*
 * Runs weather requests in the inherited main-thread scope and reports their outcomes through one
 * LiveData, which can hold either a result or an exception.
 */
package com.appvm.weather

import androidx.lifecycle.MutableLiveData
import app.data.auth.WeatherRepository
import com.feedback.viewmodel.FeedbackView
import kotlinx.coroutines.CoroutineScope

/** The weather tab's model: weatherLiveData gets a WeatherResponse, or the Exception a request ended with. */
class WeatherViewModel(val remoteDataSource: WeatherRepository) : FeedbackView() {

    val weatherLiveData = MutableLiveData<Any?>()

    val resultCallback = ResultCallback { weatherLiveData.value = it }

    /**
     * Any Exception the block throws goes to resultCallback instead of the scope's handler, so
     * observers see it in weatherLiveData.
     */
    fun launchRequest(block: suspend CoroutineScope.() -> Unit) = launch {
        try {
            block()
        } catch (e: Exception) {
            resultCallback.onResult(e)
        }
    }

    fun interface ResultCallback {
        fun onResult(result: Any)
    }
}
