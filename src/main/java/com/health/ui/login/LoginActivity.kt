/*
 * A phone-number and SMS-code sign-in screen. initView wires the agreement text, the consent
 * toggle, two throttled click streams and two text watchers, while subscribeData routes the
 * presenter's login and token results back into the activity. The "get code" click asks the
 * presenter for an SMS and starts a main-thread countdown that blocks repeat requests until it
 * runs out. The login click either logs in with a stored token or first fetches one in a coroutine
 * and then logs in. A successful login writes the token and phone to storage, posts a LoginEvent
 * and finishes with result 200.
 */
package com.health.ui.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.TextPaint
import android.text.TextWatcher
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.health.ui.base.BaseActivity
import com.health.module.web.WebActivity as WebViewActivity
import com.jakewharton.rxbinding.view.RxView
import com.widget.span.SpanTextBuilder
import com.model.bean.LoginData
import com.model.bean.LoginEvent
import com.jj.blood.zhijian.R
import common.util.CalendarUtils as AppUtils
import app.common.utils.StatusBarUtils
import app.common.utils.DeviceUtils
import app.network.api.ApiClient
import common.check.tools.isValidPhone
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import androidx.lifecycle.lifecycleScope
import org.koin.androidx.viewmodel.ext.android.getViewModel

/**
 * The presenter is the SmsRemoteSource view model returned by createPresenter, and each call site
 * casts it back to that type.
 */
class LoginActivity : BaseActivity<SmsRemoteSource>() {

    /**
     * Seconds left before a new code may be requested; it is reset to 60 on each request and
     * counted down by timerHandler.
     */
    private var countdownSeconds = 60
    private val countdownMessageWhat = 1
    /**
     * Stays true until the first countdown tick is handled, so the resend gate closes only once
     * the handler runs; the two-second throttle covers the gap.
     */
    private var canResend = true

    @SuppressLint("HandlerLeak")
    private val timerHandler = object : Handler(Looper.getMainLooper()) {
        @SuppressLint("SetTextI18n")
        override fun handleMessage(msg: Message) {
            if (msg.what == countdownMessageWhat) {
                countdownSeconds--
                if (countdownSeconds > 0) {
                    canResend = false
                    sendEmptyMessageDelayed(countdownMessageWhat, 1000)
                    findViewById<TextView>(R.id.tv_get_sms).text = "\u91cd\u65b0\u83b7\u53d6\uff08${countdownSeconds}s\uff09"
                    findViewById<TextView>(R.id.tv_get_sms).setTextColor(Color.parseColor("#999999"))
                } else {
                    canResend = true
                    // Drops any queued tick so the countdown stops at zero instead of going
                    // negative.
                    removeCallbacksAndMessages(null)
                    findViewById<TextView>(R.id.tv_get_sms).text = "\u91cd\u65b0\u83b7\u53d6"
                    findViewById<TextView>(R.id.tv_get_sms).setTextColor(Color.parseColor("#6353FB"))
                }
            }
        }
    }

    /**
     * Both observers are tied to this activity's lifecycle, so results are delivered only while it
     * is active and stop when it is destroyed.
     */
    override fun subscribeData() {
        val viewModel = presenter as SmsRemoteSource
        viewModel.loginLiveData.observe(this) {
            onLoginSuccess(it)
        }
        viewModel.tokenLiveData.observe(this) {
            onTokenResult(it)
        }
    }

    /**
     * Koin supplies the view model, so it outlives configuration changes in the usual view-model
     * way.
     */
    override fun createPresenter(): SmsRemoteSource = getViewModel<SmsRemoteSource>()

    override fun initView(savedInstanceState: Bundle?) {
        AppUtils.put("ismine_native", true)
        AppUtils.put("isFirst", true)
        val rlTop = findViewById<RelativeLayout>(R.id.rl_top)
        StatusBarUtils.setPaddingTop(this, rlTop)
        StatusBarUtils.setLightStatusBar(this, true)
        // Registration is undone in onDestroy; EventBus rejects a subscriber that has no
        // @Subscribe method, which onEvent provides.
        EventBus.getDefault().register(this)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        // Consent starts off, so the login click refuses to proceed until the user taps the
        // toggle.
        findViewById<ImageView>(R.id.iv_select_agree).isSelected = false
        val tvAgreement = findViewById<TextView>(R.id.tv_agreement)

        // Builds one line with two clickable segments, each opening WebViewActivity with a page
        // key, a title and type 0 as extras.
        SpanTextBuilder(tvAgreement)
            .appendStart()
            .appendText("\u767b\u5f55\u5373\u8868\u793a\u540c\u610f")
            .appendStart()
            .appendText("\u300a\u7528\u6237\u534f\u8bae\u300b")
            .setTextColor(Color.parseColor("#0ED4A8"))
            .addClick(object : ClickableSpan() {
                @SuppressLint("ResourceAsColor")
                override fun onClick(widget: View) {
                    val context: Context = this@LoginActivity
                    val intent = Intent()
                    intent.putExtra("url", "user_agreement")
                    intent.putExtra("title", "\u7528\u6237\u534f\u8bae")
                    intent.putExtra("type", 0)
                    intent.setClass(context, WebViewActivity::class.java)
                    context.startActivity(intent)
                }

                // Replaces the default link look with a resource color and removes the underline.
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(2131099695)
                    ds.isUnderlineText = false
                }
            })
            .appendStart()
            .appendText("\u548c")
            .appendStart()
            .appendText("\u300a\u9690\u79c1\u653f\u7b56\u300b")
            .setTextColor(Color.parseColor("#0ED4A8"))
            .addClick(object : ClickableSpan() {
                @SuppressLint("ResourceAsColor")
                override fun onClick(widget: View) {
                    val context: Context = this@LoginActivity
                    val intent = Intent()
                    intent.putExtra("url", "privacy_agreement")
                    intent.putExtra("title", "\u9690\u79c1\u534f\u8bae")
                    intent.putExtra("type", 0)
                    intent.setClass(context, WebViewActivity::class.java)
                    context.startActivity(intent)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = resources.getColor(2131099695)
                    ds.isUnderlineText = false
                }
            })
            .apply()

        // The selected state of this image is the only record of consent that the login click
        // checks.
        findViewById<ImageView>(R.id.iv_select_agree).setOnClickListener {
            findViewById<ImageView>(R.id.iv_select_agree).isSelected = !findViewById<ImageView>(R.id.iv_select_agree).isSelected
        }
        // throttleFirst lets only the first tap in any two-second window through; checks run in
        // order: network, then phone length and format, then the resend gate, and a tap during the
        // countdown is dropped silently.
        RxView.clicks(findViewById<TextView>(R.id.tv_get_sms))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                val tel = findViewById<EditText>(R.id.et_phone).text.toString()
                if (AppUtils.isNetworkAvailable()) {
                    if (tel.length != 11 || !isValidPhone(tel)) {
                        AppUtils.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801")
                        return@subscribe
                    }
                    if (canResend) {
                        val params: MutableMap<String, Any> = mutableMapOf()
                        params["reqAppSource"] = "zjxt"
                        val uniqueDeviceId = DeviceUtils.getDeviceId()
                        params["deviceId"] = uniqueDeviceId
                        (presenter as SmsRemoteSource).getSms(params, findViewById<EditText>(R.id.et_phone).text.toString(), "login")
                        // Reset before the first tick, so every request counts down a full minute;
                        // the success toast appears right after the call, without this method
                        // checking its result.
                        countdownSeconds = 60
                        AppUtils.showToast("\u77ed\u4fe1\u53d1\u9001\u6210\u529f")
                        timerHandler.sendEmptyMessage(countdownMessageWhat)
                        findViewById<EditText>(R.id.et_sms).requestFocus()

                    }
                } else {
                    AppUtils.showToast("\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u6001")
                }


            }
        // Login runs only with consent, an acceptable phone, a four-character code and a network
        // connection; each failed check shows a toast and stops.
        RxView.clicks(findViewById<TextView>(R.id.tv_btn))
            .throttleFirst(2, TimeUnit.SECONDS)
            .subscribe {
                if (!findViewById<ImageView>(R.id.iv_select_agree).isSelected) {
                    AppUtils.showToast("\u767b\u5f55\u9700\u8981\u540c\u610f\u7528\u6237\u534f\u8bae")
                }
                if (findViewById<ImageView>(R.id.iv_select_agree).isSelected) {
                    if (findViewById<EditText>(R.id.et_phone).text.toString().length != 11 && !isValidPhone(findViewById<EditText>(R.id.et_phone).text.toString())) {
                        AppUtils.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801")
                        return@subscribe
                    }
                    if (findViewById<EditText>(R.id.et_sms).text.toString().length != 4) {
                        AppUtils.showToast("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u9a8c\u8bc1\u7801")
                        return@subscribe
                    }
                    if (AppUtils.isNetworkAvailable()) {
                        // With a stored token the login starts at once; without one, getToken
                        // stores a token first and then calls doLogin itself.
                        val token = AppUtils.getString("login_token")
                        if (token.isNullOrEmpty()) {
                            getToken()
                        } else {
                            doLogin()
                        }
                    } else {
                        AppUtils.showToast("\u7f51\u7edc\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u72b6\u6001")
                    }

                }

            }
        // Both fields share one watcher body, so the button's enabled state always reflects the
        // latest text of both.
        findViewById<EditText>(R.id.et_phone).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateSubmitButton()
            }

            override fun afterTextChanged(s: Editable) {}
        })

        findViewById<EditText>(R.id.et_sms).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateSubmitButton()
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    /**
     * Enables the button only for a trimmed 11-character phone that passes isValidPhone plus a
     * 4-character code; a 10-digit phone or a 3-digit code leaves it disabled.
     */
    private fun updateSubmitButton() {
        val phone = findViewById<EditText>(R.id.et_phone).text.toString().trim()
        val sms = findViewById<EditText>(R.id.et_sms).text.toString().trim()
        findViewById<TextView>(R.id.tv_btn).isEnabled = phone.length == 11 && isValidPhone(phone) && sms.length == 4
    }


    /**
     * tokenLiveData carries a message string: text containing the fixed expiry marker triggers a
     * new token fetch, which leads on to doLogin, any other non-empty text is shown as a toast,
     * and null or empty is ignored.
     */
    private fun onTokenResult(token: String?) {
        if (!token.isNullOrEmpty() && token.contains("token\u8fc7\u671f")) {
            getToken()
        } else if (!token.isNullOrEmpty())

            AppUtils.showToast(token)
    }

    /**
     * A null result does nothing, so the screen stays open for another try.
     */
    private fun onLoginSuccess(it: LoginData?) {

        if (it != null) {
            // The saved token is the one doLogin and getToken read on later attempts.
            AppUtils.put("login_token", it.token)

            AppUtils.put("is_login", true)
            AppUtils.put("login_phone", findViewById<EditText>(R.id.et_phone).text.toString().trim())

            // Posts to every EventBus subscriber, this activity's empty onEvent included; the
            // caller sees result code 200 before the screen closes.
            EventBus.getDefault().post(LoginEvent("isLogin"))
            setResult(200)
            finish()
        }
    }

    /**
     * The device id goes out under two keys, and the stored token is added only when one exists;
     * phone and code are passed untrimmed.
     */
    private fun doLogin() {
        val params: MutableMap<String, Any?> = mutableMapOf()
        val uniqueDeviceId = DeviceUtils.getDeviceId()
        params["deviceId"] = uniqueDeviceId
        params["reqAppSource"] = "zjxt"

        val uniqueDeviceId1 = DeviceUtils.getDeviceId()
        params["reqimei"] = uniqueDeviceId1
        if (!AppUtils.getString("login_token").isNullOrEmpty()) {
            params["token"] = AppUtils.getString("login_token")
        }
        (presenter as SmsRemoteSource).login(params, findViewById<EditText>(R.id.et_phone).text.toString(), findViewById<EditText>(R.id.et_sms).text.toString())
    }

    // Fetches a fresh token in the background and logs in once it arrives
    fun getToken() {
        // This request names its source key appSource, unlike the reqAppSource key used by the SMS
        // and login requests.
        val params: MutableMap<String, Any?> = mutableMapOf()
        params["appSource"] = "zjxt"
        val uniqueDeviceId1 = DeviceUtils.getDeviceId()
        params["reqimei"] = uniqueDeviceId1
        if (!AppUtils.getString("login_token").isNullOrEmpty()) {
            params["token"] = AppUtils.getString("login_token")
        }
        // lifecycleScope cancels the request if the activity is destroyed; the network call runs
        // on the IO dispatcher.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val service = ApiClient(1).create()
                val uniqueDeviceId = DeviceUtils.getDeviceId()
                val response = service.getToken(params, uniqueDeviceId)
                // Only a 200 code with data stores a token and continues; any other response ends
                // quietly with no toast.
                if (response.code == 200 && response.data != null) {
                    AppUtils.put("login_token", response.data.token)
                    // Switches back to the main thread because doLogin reads the EditText views.
                    withContext(Dispatchers.Main) { doLogin() }
                }
            } catch (e: Exception) {
                // Failures while fetching the token are ignored
            }
        }
    }

    /**
     * Left empty because all setup happens in initView.
     */
    override fun initData() {

    }

    /**
     * Clearing the handler stops pending ticks from updating views after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        timerHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Empty on purpose: it exists so EventBus registration succeeds and receives the LoginEvent
     * this screen posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: LoginEvent) {

    }

    override fun getLayoutId(): Int = R.layout.activity_login
}
