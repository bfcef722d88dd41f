/*
 * Mine tab: each ActionItem row gets a callback, most built from separate action classes that
 * receive this fragment. The dialogs, handler and exit runnable are public, so those classes can
 * use them. The login row's label is refreshed on each resume, and pending handler work is dropped
 * when the fragment is destroyed.
 */
package app.ui.widget.fifth

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.LinearLayout
import app.agreement.AgreementClickAction
import app.agreement.LogoutConfirmAction
import app.agreement.LogoutDialogOpener
import app.agreement.RevokedExitAction
import app.common.utils.StatusBarUtils
import app.dialog.city.ConfirmDialog
import app.ui.base.BaseFragment
import app.widget.city.ActionItem
import com.health.module.web.WebActivity
import com.health.ui.feedback.FeedbackActivity
import com.health.ui.login.LoginActivity
import com.jj.blood.zhijian.R
import common.util.CalendarUtils

/** The mine tab: login, logout, account cancellation, revoking the agreement, feedback and the agreements. */
class FifthTabFragment : BaseFragment() {

    var dialog: ConfirmDialog? = null
    var confirmDialog: ConfirmDialog? = null
    /**
     * Bound to the main looper, so posted work such as exitRunnable runs on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())

    /** Ends the app. */
    val exitRunnable = Runnable { activity?.finishAffinity() }

    override fun getLayoutId() = R.layout.frag_mine

    override fun initView() {
        StatusBarUtils.setPaddingTop(requireActivity(), requireView().findViewById<LinearLayout>(R.id.ll_mine_top))
        item(R.id.ai_login).callback = ActionItem.TaskCallback { AgreementClickAction(this).execute() }
        item(R.id.ai_logout).callback = LogoutConfirmAction(this)
        item(R.id.ai_cancel).callback = LogoutDialogOpener(this)
        item(R.id.ai_revoke).callback = ActionItem.TaskCallback { RevokedExitAction(this).execute() }
        item(R.id.ai_feedback).callback =
            ActionItem.TaskCallback { startActivity(Intent(requireActivity(), FeedbackActivity::class.java)) }
        item(R.id.ai_agreement).callback = ActionItem.TaskCallback { openWeb("user_agreement", "用户协议") }
        item(R.id.ai_privacy).callback = ActionItem.TaskCallback { openWeb("privacy_agreement", "隐私协议") }
    }

    override fun initData() {}

    override fun onResume() {
        super.onResume()
        // Refreshed here so the label changes after returning from the login page.
        item(R.id.ai_login).text =
            if (CalendarUtils.getBoolean("is_login")) CalendarUtils.getString("login_phone") else "登录/注册"
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message, so a posted exit cannot fire
        // after destroy.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * requireView throws outside the fragment's view lifetime, so call this only while the view
     * exists.
     */
    private fun item(id: Int) = requireView().findViewById<ActionItem>(id)

    private fun openWeb(url: String, title: String) {
        startActivity(Intent(requireActivity(), WebActivity::class.java).putExtra("url", url).putExtra("title", title))
    }

    interface CoroutineState {
        fun execute()
    }

    companion object {
        /** Opens the login page; its result comes back under request code 100. */
        fun navigateToLogin(fragment: FifthTabFragment) {
            fragment.startActivityForResult(Intent(fragment.requireActivity(), LoginActivity::class.java), 100)
        }
    }
}
