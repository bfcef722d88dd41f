/*
 * Robolectric tests of the fifth home tab. Each test opens HomeActivity, taps the tab, and then
 * drives the login, logout, account-cancellation, agreement-revoking, feedback and agreement-page
 * flows. It checks toasts, dialogs, preferences and what the AppServer received. SMS codes are
 * read from a log file that the gateway appends to, and a server that a test started is stopped
 * after that test.
 */
package com.jj.blood.zhijian

import android.content.ClipboardManager
import android.content.Context
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.EditText
import android.widget.TextView
import app.permission.ui.LOCATION_PERMISSIONS
import com.app.home.HomeActivity
import com.health.module.web.WebActivity
import com.health.ui.feedback.FeedbackActivity
import com.health.ui.login.LoginActivity
import common.util.CalendarUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.AppServer
import java.io.File
import java.time.Duration

/** The mine tab, login, feedback and the agreement pages, from HomeActivity's tab five. */
@RunWith(RobolectricTestRunner::class)
class MineTest : AppTest() {

    /**
     * Eleven digits starting with 1, so it passes the phone check; the refusal test changes the
     * first digit to 2 to make it fail.
     */
    private val phone = "13800138000"
    /**
     * Each line holds a phone, a space and the code sent; nothing here clears the file, so readers
     * count its lines first.
     */
    private val smsLog = File("target/sms-gateway.log")
    private var server: AppServer? = null
    /**
     * Kept so a test can pause and resume home after another screen has changed the login state.
     */
    private lateinit var homeRun: ActivityController<HomeActivity>

    @After
    fun stopServer() {
        server?.stop()
    }

    private fun mine(): HomeActivity {
        homeRun = Robolectric.buildActivity(HomeActivity::class.java).setup()
        return homeRun.get().also { tap(it.findViewById(R.id.ll_five)) }
    }

    private fun sentLines() = if (smsLog.exists()) smsLog.readLines() else emptyList()

    private fun text(a: android.app.Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)

    /** Opens login from the mine tab, agrees, asks for a code and returns the code the gateway got. */
    private fun loginWithSms(home: HomeActivity): Pair<LoginActivity, String> {
        server = startServer()
        tap(home.findViewById(R.id.ai_login))
        val login = opened(home, LoginActivity::class.java)
        tap(login.findViewById(R.id.iv_select_agree))
        text(login, R.id.et_phone, phone)
        // Lines are counted before the tap, so the wait below ends only on a new line and not on
        // one left by an earlier test.
        val sent = sentLines().size
        tap(login.findViewById(R.id.tv_get_sms))
        assertEquals("短信发送成功", latestToast())
        // Checked right away, which shows the button has already started counting down from 59
        // seconds.
        assertEquals("重新获取（59s）", login.findViewById<TextView>(R.id.tv_get_sms).text.toString())
        waitUntil { sentLines().size > sent }
        // A line such as "13800138000 1234" yields "1234"; the last line for this phone is the one
        // used.
        return login to sentLines().last { it.startsWith(phone) }.substringAfter(' ')
    }

    @Test
    fun loginWithWrongThenSentCode() {
        val home = mine()
        val (login, code) = loginWithSms(home)
        // Any code other than the one sent: "4321" is used when the real code happens to be
        // "1234".
        text(login, R.id.et_sms, if (code == "1234") "4321" else "1234")
        tap(login.findViewById(R.id.tv_btn))
        waitUntil { latestToast() == "验证码错误" }
        assertFalse(CalendarUtils.getBoolean("is_login"))
        text(login, R.id.et_sms, code)
        tap(login.findViewById(R.id.tv_btn))
        waitUntil { login.isFinishing }
        // LoginActivity reports success to its caller with result code 200.
        assertEquals(200, shadowOf(login).resultCode)
        assertTrue(CalendarUtils.getString("login_token").isNotEmpty())
        // Pausing and resuming lets home read the login state again before its login row is
        // checked.
        homeRun.pause().resume()
        assertEquals(phone, home.findViewById<TextView>(R.id.ai_login).text.toString())
    }

    @Test
    fun expiredTokenIsRenewedAndLoginGoesOn() {
        // Seeding an old token checks that login replaces it instead of failing on it.
        CalendarUtils.put("login_token", "stale")
        val (login, code) = loginWithSms(mine())
        text(login, R.id.et_sms, code)
        tap(login.findViewById(R.id.tv_btn))
        waitUntil { login.isFinishing }
        // The token is neither empty nor the seeded value, so a new one was stored.
        assertFalse(CalendarUtils.getString("login_token") in listOf("", "stale"))
    }

    @Test
    fun loginRefusesWithoutAgreementPhoneOrCode() {
        // The login row opens login also when location is already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*LOCATION_PERMISSIONS)
        val home = mine()
        tap(home.findViewById(R.id.ai_login))
        val login = opened(home, LoginActivity::class.java)
        text(login, R.id.et_phone, phone)
        text(login, R.id.et_sms, "1234")
        // The agreement is checked first: the phone and code are valid here, yet login refuses
        // until the box is ticked.
        tap(login.findViewById(R.id.tv_btn))
        assertEquals("登录需要同意用户协议", latestToast())
        tap(login.findViewById(R.id.iv_select_agree))
        // Once the agreement is ticked, a two-digit code is refused.
        text(login, R.id.et_sms, "12")
        tap(login.findViewById(R.id.tv_btn))
        assertEquals("请输入正确的验证码", latestToast())
        // Begins with 2, so the request for a code is refused.
        text(login, R.id.et_phone, "23800138000")
        tap(login.findViewById(R.id.tv_get_sms))
        assertEquals("请输入正确的手机号码", latestToast())
        assertFalse(login.isFinishing)
    }

    @Test
    fun logoutClearsTheLoginAndOpensLogin() {
        // Seeding a logged-in state makes home show the phone in its login row.
        CalendarUtils.put("is_login", true)
        CalendarUtils.put("login_token", "t")
        CalendarUtils.put("login_phone", phone)
        val home = mine()
        assertEquals(phone, home.findViewById<TextView>(R.id.ai_login).text.toString())
        tap(home.findViewById(R.id.ai_logout))
        assertFalse(CalendarUtils.getBoolean("is_login"))
        // The joined strings are empty only when both values were cleared.
        assertEquals("", CalendarUtils.getString("login_token") + CalendarUtils.getString("login_phone"))
        // Logging out also starts LoginActivity, and opened fails if anything else was started.
        opened(home, LoginActivity::class.java)
    }

    @Test
    fun cancellationAsksTwiceThenEndsTheApp() {
        val home = mine()
        tap(home.findViewById(R.id.ai_cancel))
        val first = latestDialog()
        assertEquals("确定要注销账号吗？", first.findViewById<TextView>(R.id.tv_confirm_tip).text)
        tap(first.findViewById(R.id.tv_confirm_sure))
        val second = latestDialog()
        assertEquals("注销后账号的数据将无法恢复，是否继续注销？", second.findViewById<TextView>(R.id.tv_confirm_tip).text)
        tap(second.findViewById(R.id.tv_confirm_sure))
        assertEquals("已注销，3s后将自动退出应用", latestToast())
        // At 2.9 s the app must still be running and at 3 s it must have finished, so the delay is
        // neither shorter nor longer than three seconds.
        shadowOf(home.mainLooper).idleFor(Duration.ofMillis(2900))
        assertFalse(home.isFinishing)
        shadowOf(home.mainLooper).idleFor(Duration.ofMillis(100))
        assertTrue(home.isFinishing)
    }

    @Test
    fun revokingTheAgreementEndsTheApp() {
        val home = mine()
        tap(home.findViewById(R.id.ai_revoke))
        assertEquals("已撤销协议，3s后将自动退出应用", latestToast())
        // Three seconds of main-looper time are enough for the delayed finish.
        shadowOf(home.mainLooper).idleFor(Duration.ofSeconds(3))
        assertTrue(home.isFinishing)
    }

    @Test
    fun feedbackIsRefusedEmptyThenReachesTheServer() {
        server = startServer()
        val home = mine()
        tap(home.findViewById(R.id.ai_feedback))
        val feedback = opened(home, FeedbackActivity::class.java)
        // rb_gz is the type that is sent as 3, and the checked option takes the feedback_checked
        // colour.
        tap(feedback.findViewById(R.id.rb_gz))
        assertEquals(feedback.getColor(R.color.feedback_checked), feedback.findViewById<TextView>(R.id.rb_gz).currentTextColor)
        tap(feedback.findViewById(R.id.tv_commit))
        // The phone is validated before the content, so an empty form gets the phone message.
        assertEquals("请输入正确的手机号码", latestToast())
        text(feedback, R.id.et_phone, phone)
        // Content made only of spaces counts as empty.
        text(feedback, R.id.et_idea, "  ")
        tap(feedback.findViewById(R.id.tv_commit))
        assertEquals("反馈内容或者联系人不能为空", latestToast())
        text(feedback, R.id.et_idea, "日历翻页太慢")
        tap(feedback.findViewById(R.id.tv_commit))
        waitUntil { feedback.isFinishing }
        assertEquals("感谢您的反馈", latestToast())
        // single() also checks that exactly one feedback arrived; the type number comes back from
        // JSON as 3.0.
        val sent = server!!.feedback.single()
        assertEquals(listOf("日历翻页太慢", phone, 3.0, "zjxt"),
            listOf(sent["content"], sent["contactInformation"], sent["feedbackType"], sent["appSource"]))
    }

    @Test
    fun contactDialogCopiesTheNumber() {
        val home = mine()
        tap(home.findViewById(R.id.ai_feedback))
        val feedback = opened(home, FeedbackActivity::class.java)
        tap(feedback.findViewById(R.id.tv_lxkf))
        // Copying puts the service number on the clipboard and shows a toast.
        tap(latestDialog().findViewById(R.id.tv_copy))
        val clipboard = feedback.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("123456789", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals("复制成功", latestToast())
    }

    @Test
    fun agreementPagesOpenWithTheirTitles() {
        val home = mine()
        tap(home.findViewById(R.id.ai_privacy))
        val privacy = opened(home, WebActivity::class.java)
        assertEquals("隐私协议", privacy.findViewById<TextView>(R.id.tv_web_title).text)
        tap(home.findViewById(R.id.ai_login))
        val login = opened(home, LoginActivity::class.java)
        val line = login.findViewById<TextView>(R.id.tv_agreement)
        val links = (line.text as Spanned).getSpans(0, line.text.length, ClickableSpan::class.java)
        assertEquals(2, links.size)
        // Calling the first span's onClick directly stands in for a tap on its words, which must
        // open the user agreement page.
        links[0].onClick(line)
        val page = opened(login, WebActivity::class.java)
        assertEquals("用户协议", page.findViewById<TextView>(R.id.tv_web_title).text)
    }
}
