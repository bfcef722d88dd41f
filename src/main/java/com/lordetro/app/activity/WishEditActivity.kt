/*
 * Screen for writing a new wish or editing an existing one, backed by a wish list persisted under
 * the "wish" key through CalendarUtils. The caller puts the wish into the shared companion field
 * through open, and initData then reads it to pick new or edit mode and fill the form. View
 * listeners set up in initView route to companion functions that take the activity explicitly and
 * change its fields. On save, those fields are copied onto the same shared wish, the stored list
 * is rewritten and the screen finishes.
 */
package com.lordetro.app.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.google.android.flexbox.FlexboxLayoutManager
import com.gyf.immersionbar.ImmersionBar
import com.app.home.base.BaseActivity2
import com.jakewharton.rxbinding.view.RxView
import com.jj.blood.zhijian.R

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

import app.common.utils.StatusBarUtils
import app.module.wish.edit.tag.adapter.TagAdapter
import app.notes.ui.wish.AddTagDialog
import app.notes.ui.NoteAppender
import app.notes.ui.wish.CompleteDateListener
import app.notes.ui.wish.DatePickDialog
import app.notes.ui.wish.DeleteWishCallback
import app.notes.ui.QuitDialog
import app.notes.ui.WishInfo
import app.notes.ui.getWishes
import app.permission.ui.checkPermission
import common.util.CalendarUtils

/**
 * Form state lives in the instance fields below and only reaches the stored wish when saveWish
 * copies it over.
 */
class WishEditActivity : BaseActivity2() {
    companion object {
        // Wish being edited; an id of 0 means a new wish is being recorded.
        var currentWish: WishInfo? = null

        /**
         * For a delete, the bounds check drops clicks on positions that no longer exist.
         * notifyItemRangeChanged then rebinds every later row so their positions shift down by
         * one. For example, removing position 1 from four tags refreshes positions 1 to 2.
         */
        private fun onTagChildClick(activity: WishEditActivity, adapter: Any, view: View, position: Int) {
            when (view.id) {
                R.id.iv_delete -> {
                    checkPermission(activity) {
                        val tagAdapter = activity.tagAdapter
                        if (tagAdapter != null) {
                            if (position < tagAdapter.list.size) {
                                tagAdapter.list.removeAt(position)
                                tagAdapter.notifyItemRemoved(0 + position)
                                if (tagAdapter.list.size == 0) {
                                    tagAdapter.notifyDataSetChanged()
                                }

                                tagAdapter.notifyItemRangeChanged(0 + position, tagAdapter.list.size - (0 + position))
                            }
                        }
                    }
                }
                R.id.fl_add -> {
                    // The literal "add" entry in tags stands for the add-tag cell, so only that
                    // cell opens the dialog.
                    if (activity.tags[position] == "add") {
                        checkPermission(activity) {
                            val dialog = AddTagDialog(activity)
                            dialog.setOnClickListener(NoteAppender(activity))
                            dialog.show()
                        }
                    }
                }
            }

        }

        private fun onBackClick(activity:
                                WishEditActivity, view: View) {
            activity.finish()
        }

        /**
         * The wish is handed over by reference in a static field rather than as an Intent extra,
         * so saveWish later edits this same object.
         */
        @JvmStatic
        fun open(activity: Activity, wishBean: WishInfo) {
            currentWish = wishBean
            activity.startActivity(Intent(activity, WishEditActivity::class.java))
        }
        /**
         * Only the yes and no buttons change state; any other checked id leaves the completion row
         * and flag untouched.
         */
        private fun onCompleteChanged( activity:WishEditActivity, group: RadioGroup?, checkedId: Int) {
            if (checkedId != R.id.tv_no) {
                if (checkedId == R.id.tv_yes) {
                    checkPermission( activity) {  }
                    val completeTimeLayout: LinearLayout = activity.findViewById(R.id.ll_complete_time)
                    completeTimeLayout.visibility = View.VISIBLE
                    activity.isCompleted = true
                }
            } else {
                checkPermission( activity) {  }
                val completeTimeLayout: LinearLayout = activity.findViewById(R.id.ll_complete_time)
                completeTimeLayout.visibility = View.GONE
                activity.isCompleted = false
            }

        }
        /**
         * An empty content field only shows a toast and keeps the screen open. Otherwise the form
         * is copied onto currentWish, the list is stored, and the screen finishes even when
         * currentWish is null and nothing was saved.
         */
        private fun saveWish(activity:WishEditActivity) {
            if (TextUtils.isEmpty(activity.findViewById<EditText>(R.id.et_content).text.toString())) {
                Toast.makeText( activity, "\u613f\u671b\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a~", 0).show()
            } else {
                // A new wish stores its id as the counter that initData reads back and increments.
                // For example, a stored 4 makes the next new wish get id 5.
                if (!activity.isEditMode) CalendarUtils.put("wish_id", activity.wishId)
                // Removing the "add" marker first keeps it out of the tags saved with the wish.
                activity.tags.remove("add")
                currentWish?.let { activity.wishId.also { it1 -> it.id = it1 } }
                currentWish?.let { activity.dateText.also { it1 -> it.dateText = it1 } }
                currentWish?.let { activity.findViewById<EditText>(R.id.et_content).text.toString().also { it1 ->
                    it.contentText = it1
                } }
                currentWish?.let { activity.tags.also { it1 -> it.tags = it1 } }
                currentWish?.let { activity.isCompleted.also { it1 -> it.selected = it1 } }
                if (activity.isCompleted) {
                    currentWish?.let { activity.completeYear.also { it1 -> it.completeYear = it1 } }
                    currentWish?.let { activity.completeMonth.also { it1 -> it.completeMonth = it1 } }
                    currentWish?.let { activity.completeDay.also { it1 -> it.completeDay = it1 } }
                } else {
                    // A wish that is not completed stores 0 for year, month and day, and initData
                    // treats 0 as unset.
                    currentWish?.let { 0.also { it1 -> it.completeYear = it1 } }
                    currentWish?.let { 0.also { it1 -> it.completeMonth = it1 } }
                    currentWish?.let { 0.also { it1 -> it.completeDay = it1 } }
                }
                if (currentWish != null) {
                    // In edit mode each stored entry with a matching id is replaced in place, so
                    // the list order is kept.
                    if (activity.isEditMode) {
                        val wish: WishInfo = currentWish!!
                        val wishList: MutableList<WishInfo> = getWishes()
                        for (index in 0 until wishList.size) {
                            if (wishList[index].id == wish.id) {
                                wishList.set(index, wish)
                            }
                        }

                        // An empty list is written as an empty string under "wish" instead of
                        // going through saveList.
                        if (wishList.isEmpty()) {
                            CalendarUtils.put("wish", "")
                        } else {
                            CalendarUtils.saveList(wishList, "wish")
                        }
                    } else {
                        // In new mode any entry already holding this id is removed before the wish
                        // is appended, so a repeated id cannot leave two copies in the list.
                        val wish: WishInfo = currentWish!!
                        val wishList: MutableList<WishInfo> = getWishes()
                        val iterator: MutableIterator<*> = wishList.iterator()

                        while (iterator.hasNext()) {
                            val item: WishInfo = iterator.next() as WishInfo
                            if (item.id == wish.id) {
                                iterator.remove()
                            }
                        }

                        wishList.add(wish)
                        if (wishList.isEmpty()) {
                            CalendarUtils.put("wish", "")
                        } else {
                            CalendarUtils.saveList(wishList, "wish")
                        }
                    }
                }

                activity.finish()
            }
        }
    }
    var tagAdapter: TagAdapter? = null
    /**
     * True when an existing wish with a nonzero id is shown; this decides the title, the id
     * counter update and whether saving replaces or appends.
     */
    var isEditMode = false
    /**
     * For a new wish this is the counter value plus one, or 1 when no wishes are stored.
     */
    var wishId = 0
    var isCompleted = false
    var completeYear = 0
    var completeMonth = 0
    var completeDay = 0
    /**
     * Tag list whose "add" entry marks the add cell; user tags are meant to sit before it.
     */
    var tags: MutableList<String> = ArrayList<String>()
    var dateText = ""
    var contentText: String? = ""
    /**
     * Calendar fields 1, 2 and 5 are YEAR, MONTH and DAY_OF_MONTH. MONTH counts from zero, hence
     * the +1, so this holds year, month from 1 to 12, and day.
     */
    var todayDate: IntArray

    init {
        val calendar: Calendar = Calendar.getInstance()
        this.todayDate = intArrayOf(calendar.get(1), calendar.get(2) + 1, calendar.get(5))
    }

    override fun getLayoutId(): Int {
        return 2131492899
    }

    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtils.setPaddingTop(this, findViewById<FrameLayout>(R.id.fl_n))
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        StatusBarUtils.setPaddingTop(this, findViewById<RelativeLayout>(R.id.rl_write_top))
        // A FlexboxLayoutManager lays the tag chips out in wrapping rows.
        findViewById<RecyclerView>(R.id.rv_tag).run {
            this.layoutManager = FlexboxLayoutManager(this@WishEditActivity)
        }
        tagAdapter = TagAdapter(this, 1)
        findViewById<RecyclerView>(R.id.rv_tag).run {
            this.adapter = tagAdapter
        }
        // The "add" marker is added here so the list shows an add cell even when there are no
        // tags.
        tags.add("add")
        tagAdapter?.setNewData(tags)
        tagAdapter?.setOnItemChildClickListener { adapter, view, position -> onTagChildClick(this, adapter, view, position) }
        findViewById<ImageView>(R.id.iv_back)
            .setOnClickListener {
                onBackClick(
                    this@WishEditActivity,
                    it
                )
            }
        findViewById<RadioGroup>(R.id.rg_complete).setOnCheckedChangeListener { group, checkedId ->
            onCompleteChanged(
                this@WishEditActivity,
                group, checkedId
            )
        }
        // throttleFirst drops further clicks for 2 seconds after one goes through, so a double tap
        // opens one dialog or runs one save.
        RxView.clicks(findViewById<TextView>(R.id.tv_complete_time))
            .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                checkPermission(this@WishEditActivity){
                    // The picker opens on the current completion date fields, which initData fills
                    // with the stored date or today's date.
                    DatePickDialog(
                        this@WishEditActivity,
                        completeYear,
                        completeMonth,
                        completeDay
                    ).apply {
                        setOnClickListener(CompleteDateListener(this@WishEditActivity))
                    }.show()
                }
            }
        RxView.clicks(findViewById<TextView>(R.id.tv_delete))
            .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                checkPermission(this@WishEditActivity){
                    QuitDialog(this@WishEditActivity).apply {
                        confirmCallback = DeleteWishCallback(this@WishEditActivity)
                    }.show()
                }
            }
        RxView.clicks(findViewById<TextView>(R.id.tv_save))
            .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                checkPermission(this@WishEditActivity) { saveWish(this@WishEditActivity) }
            }
        findViewById<EditText>(R.id.et_content).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The save button is enabled only while there is text, and saveWish still checks
                // for empty content.
                findViewById<TextView>(R.id.tv_save).isEnabled = !s.isNullOrEmpty()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
    }

    @SuppressLint("SetTextI18n")
    override fun initData() {
        // A screen recreated after its process restarted has no wish: it records a new one.
        if (currentWish == null) currentWish = WishInfo()
        // An id of 0 picks new mode, which includes the blank wish created just above.
        if (currentWish != null && currentWish!!.id == 0) {
            this.isEditMode = false
            findViewById<TextView>(R.id.tv_title).text = "记录心愿"
            // An empty stored list restarts the ids at 1 whatever the counter holds.
            this.wishId =
                if (getWishes().size == 0) 1 else CalendarUtils.getInt("wish_id") + 1
            // The creation time is kept to the minute as text and saved with the wish.
            this.dateText = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date())
            findViewById<TextView>(R.id.tv_date).text = "写于$dateText"
        } else {
            this.isEditMode = true
            findViewById<TextView>(R.id.tv_title).text = "编辑心愿"
            this.wishId = currentWish?.id ?: 0
            this.dateText = currentWish?.dateText.toString()
            findViewById<TextView>(R.id.tv_date).text = dateText
            this.contentText = currentWish?.contentText
            findViewById<EditText>(R.id.et_content).setText(contentText)
            val wishTags: List<String>? = currentWish?.tags
            if (!wishTags.isNullOrEmpty()) {
                // Inserting at index 0 puts the stored tags ahead of any entries already in the
                // list, which keeps the "add" marker last.
                currentWish?.tags?.also {
                    tags.addAll(0, it)
                }
            }
            // The !! operator throws if the stored wish has a null selected flag.
            this.isCompleted = currentWish?.selected!!
            // A stored 0 falls back to today's value. For example, a wish saved as not completed
            // shows today's year, month and day in the picker.
            this.completeYear =
                if (currentWish?.completeYear!! != 0) currentWish?.completeYear!! else todayDate[0]
            this.completeMonth =
                if (currentWish?.completeMonth!! != 0) currentWish?.completeMonth!! else todayDate[1]
            this.completeDay =
                if (currentWish?.completeMonth!! != 0) currentWish?.completeDay!! else todayDate[2]
            findViewById<TextView>(R.id.tv_complete_time).text =
                "$completeYear-$completeMonth-$completeDay"
            // The completion section and the delete button are shown only in edit mode, so a new
            // wish cannot be deleted or marked completed from this screen.
            findViewById<LinearLayout>(R.id.ll_wish_complete).visibility = View.VISIBLE
            if (this.isCompleted) {
                findViewById<RadioButton>(R.id.tv_yes).isChecked = true
                findViewById<RadioButton>(R.id.tv_no).isChecked = false
                findViewById<LinearLayout>(R.id.ll_complete_time).visibility = View.VISIBLE
            } else {
                findViewById<RadioButton>(R.id.tv_yes).isChecked = false
                findViewById<RadioButton>(R.id.tv_no).isChecked = true
            }
            findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
        }
    }
}
