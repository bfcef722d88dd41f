/*
 * Collects a feedback message, an 11-character contact number and a category, then submits them
 * through FeedbackPresenter and closes once a result arrives. initView wires the views: the radio
 * group sets feedbackType and recolors its buttons, the commit button runs submitFeedback, and
 * another button opens a reusable dialog whose copy button puts a fixed string on the clipboard.
 * submitFeedback checks the input, fills a FeedbackBean and starts loadFeedback on the presenter.
 * subscribeData observes the presenter's resultData, shows the returned message and finishes. The
 * dialog is kept in feedbackDialog between calls and dismissed on destroy.
 */
package com.health.ui.feedback

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RadioGroup
import android.widget.Toast
import androidx.lifecycle.Observer

import com.health.ui.base.BaseActivity
import com.common.model.FeedbackBean
import com.jj.blood.zhijian.R
import com.mvp.presenter.FeedbackPresenter

import app.feedback.loadFeedback
import app.common.utils.DeviceUtils
import app.common.utils.StatusBarUtils

import common.util.CalendarUtils
import org.koin.androidx.viewmodel.ext.android.getViewModel

import kotlinx.android.synthetic.main.activity_feedback.*

class FeedbackActivity : BaseActivity<FeedbackPresenter>() {
    //反馈类型1:建议2:投诉3：故障99：其它
    private var feedbackType = 1
    // Null until showContactDialog first runs; after that the same instance is reused for every
    // later call.
    private var feedbackDialog: Dialog? = null
    override fun getLayoutId(): Int {
        return 2131493024
    }

    fun onBackClick(view: View) {
        finish()
    }

    /**
     * 提交用户反馈信息
     *
     * @param view 视图
     */
    fun submitFeedback(view: View) {
        // The length is taken from the raw text before trimming, so padded input such as "
        // 1380013800" (11 characters) passes this check; the trimmed checks below come after it.
        if (et_phone.text.toString().length != 11) {
            CalendarUtils.showToast("请输入正确的手机号码")
            return
        }
        // Trimming with it <= ' ' strips spaces and control characters at both ends, so "  ok\n"
        // becomes "ok" and whitespace-only input becomes empty.
        val content = et_idea.text.toString().trim { it <= ' ' }
        if (!content.isNullOrEmpty()) {
            val contact = et_phone.text.toString().trim { it <= ' ' }
            if (!contact.isNullOrEmpty() && et_phone.text.toString().length == 11) {
                val bean = FeedbackBean()
                bean.appSource = "zjxt"
                bean.appVersion = CalendarUtils.getAppVersion()
                bean.deviceId = DeviceUtils.getDeviceId()
                bean.content = et_idea.text.toString().trim { it <= ' ' }
                bean.contactInformation = et_phone.text.toString().trim { it <= ' ' }
                // Holds the category last chosen in onFeedbackTypeChanged, or 1 if the radio group
                // never reported a change.
                bean.feedbackType = feedbackType
                val feedbackPresenter = presenter as FeedbackPresenter
                // The request runs inside the presenter's launch and nothing is returned here; the
                // outcome comes back through resultData, which subscribeData observes.
                feedbackPresenter.launch { feedbackPresenter.loadFeedback(bean) }
                return
            }
        }
        // Reached when the trimmed content is empty, or when the trimmed contact is empty; eleven
        // spaces pass the first length check but trim to nothing.
        CalendarUtils.showToast("反馈内容或者联系人不能为空")
    }

    /**
     * 关闭页面
     *
     * @param view 视图
     */
    fun onCancelClick(view: View) {
        finish()
    }

    // Every string posted to resultData is shown as a toast and closes the screen, so one
    // submission result ends the activity.
    override fun subscribeData() {
        (presenter as FeedbackPresenter).resultData.observe(this,
                Observer { s: String -> showMessageAndFinish(s) })
    }

    private fun showMessageAndFinish(msg: String) {
        CalendarUtils.showToast(msg)
        finish()
    }

    override fun initView(savedInstanceState: Bundle?) {
        val rlTop = rl_top
        StatusBarUtils.setPaddingTop(this, rlTop)
        StatusBarUtils.setLightStatusBar(this, true)
        tv_title.text = "意见反馈" //设置标题栏
        iv_back.setOnClickListener { view: View -> onBackClick(view) }
        et_idea.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
                // This only warns and does not block typing; it fires on every change while the
                // length is 200 or more, so deleting from 205 to 204 characters toasts again.
                if (et_idea.text.length >= 200) {
                    CalendarUtils.showToast("已达到最大输入限制")
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        et_phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        rg_feedback.setOnCheckedChangeListener { group: RadioGroup, checkedId: Int ->
            onFeedbackTypeChanged(
                group,
                checkedId
            )
        }
        // Replaces the back listener set earlier, so the back view now calls onCancelClick; both
        // handlers call finish().
        iv_back.setOnClickListener { view: View -> onCancelClick(view) }
        tv_commit.setOnClickListener { view: View -> submitFeedback(view) }
        tv_lxkf.setOnClickListener { view: View -> showContactDialog(view) }
    }

    override fun initData() {}

    fun onFeedbackTypeChanged(group: RadioGroup?, checkedId: Int) {
        // 选中项使用高亮颜色，其余恢复默认颜色
        when (checkedId) {
            // Each branch stores its button's code (1, 2, 3 or 99) and gives only that button the
            // highlight color, resetting the other three; an id that matches no branch leaves the
            // type and colors unchanged.
            R.id.rb_jy -> {
                feedbackType = 1
                rb_jy.setTextColor(resources.getColor(2131099700))
                rb_ts.setTextColor(resources.getColor(2131099703))
                rb_gz.setTextColor(resources.getColor(2131099703))
                rb_qt.setTextColor(resources.getColor(2131099703))
            }
            R.id.rb_ts -> {
                feedbackType = 2
                rb_jy.setTextColor(resources.getColor(2131099703))
                rb_ts.setTextColor(resources.getColor(2131099700))
                rb_gz.setTextColor(resources.getColor(2131099703))
                rb_qt.setTextColor(resources.getColor(2131099703))
            }
            R.id.rb_gz -> {
                feedbackType = 3
                rb_jy.setTextColor(resources.getColor(2131099703))
                rb_ts.setTextColor(resources.getColor(2131099703))
                rb_gz.setTextColor(resources.getColor(2131099700))
                rb_qt.setTextColor(resources.getColor(2131099703))
            }
            R.id.rb_qt -> {
                feedbackType = 99
                rb_jy.setTextColor(resources.getColor(2131099703))
                rb_ts.setTextColor(resources.getColor(2131099703))
                rb_gz.setTextColor(resources.getColor(2131099703))
                rb_qt.setTextColor(resources.getColor(2131099700))
            }
            else -> {}
        }
    }

    /**
     * 联系客服
     * @param view
     */
    fun showContactDialog(view: View?) {
        // The dialog is built once, but the content view and both click listeners are set again on
        // every call before show().
        if (feedbackDialog == null) feedbackDialog = Dialog(this, 2131820777)
        feedbackDialog!!.setContentView(2131493033)
        feedbackDialog!!.findViewById<View>(R.id.tv_nt).setOnClickListener { view: View? ->
            dismissDialog(view)
        }
        feedbackDialog!!.findViewById<View>(R.id.tv_copy).setOnClickListener { view: View? ->
            copyQqNumber(view)
        }
        feedbackDialog!!.setCanceledOnTouchOutside(true)
        feedbackDialog!!.show()
    }

    fun copyQqNumber(view: View?) {
        val cm = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        // Puts a fixed plain-text string on the clipboard under the label "Label", replacing the
        // current primary clip.
        val mClipData = ClipData.newPlainText("Label", "123456789")
        cm.setPrimaryClip(mClipData)
        Toast.makeText(application, "复制成功", Toast.LENGTH_SHORT).show()
    }

    fun dismissDialog(view: View?) {
        feedbackDialog!!.dismiss()
    }

    override fun onPause() {
        super.onPause()
        // This runs on every pause, so the flag is true once this screen has been left at least
        // once.
        CalendarUtils.put("isFirst", true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps a showing dialog from outliving its activity's window.
        feedbackDialog?.dismiss()
    }

    override fun createPresenter(): FeedbackPresenter {
        // Koin's getViewModel supplies the presenter as a ViewModel scoped to this activity.
        return getViewModel()
    }
}
