/*
 * The login view model: getSms and login each start a coroutine in the inherited main-thread
 * scope, and the outcomes come back through its three LiveData fields.
 */
package com.health.ui.login

import androidx.lifecycle.MutableLiveData
import app.login.ui.GetSmsSuspendLambda
import app.login.ui.SmsRepository
import app.login.ui.launchLogin
import com.feedback.viewmodel.FeedbackView
import com.model.bean.LoginData

/** The login screen's model: sends the SMS code and logs in. */
class SmsRemoteSource(val repository: SmsRepository) : FeedbackView() {

    /** The SMS server's answer to the last code request. */
    val smsLiveData = MutableLiveData<Any?>()

    /** Set with the login's answer. */
    val loginLiveData = MutableLiveData<LoginData?>()

    /** Set with the server's error text when a login fails. */
    val tokenLiveData = MutableLiveData<String?>()

    /**
     * GetSmsSuspendLambda receives this model along with params, phone and from, and runs inside
     * the launched coroutine.
     */
    fun getSms(params: Map<String, Any>, phone: String, from: String) =
        launch { GetSmsSuspendLambda(this@SmsRemoteSource, params, phone, from).invokeSuspend() }

    fun login(params: Map<String, Any?>, phone: String, code: String) = launch { launchLogin(params, phone, code) }
}
