/*
 * Robolectric tests of the wish tab on the home screen. Each test builds HomeActivity, switches to
 * the third tab, and reaches WishEditActivity or the list screen USHNXJLSNQ by tapping a view and
 * then building the activity from the intent that tap started. Results are checked both on screen
 * and through getWishes(), the stored wishes. The home controller is shared state that only
 * wishTab() sets, so count() may be called only after it.
 */
package com.jj.blood.zhijian

import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.notes.ui.getWishes
import com.app.home.HomeActivity
import com.lordetro.app.activity.USHNXJLSNQ
import com.lordetro.app.activity.WishEditActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

@RunWith(RobolectricTestRunner::class)
class WishTest : AppTest() {

    /**
     * lateinit, so calling count() in a test that never called wishTab() throws
     * UninitializedPropertyAccessException rather than reading a stale screen.
     */
    private lateinit var home: ActivityController<HomeActivity>

    /** HomeActivity on tab three. */
    private fun wishTab(): HomeActivity {
        // setup() takes the activity through create, start and resume, so the tab's views exist
        // before ll_three is tapped.
        home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        tap(home.get().findViewById(R.id.ll_three))
        return home.get()
    }

    /** The tab's count once the home screen is back in front. */
    private fun count(): String {
        // The number is read only after a pause and resume, so the assertions test what the tab
        // shows when it comes back to the front, not whether a save updates it while hidden.
        home.pause().resume()
        idle()
        return home.get().findViewById<TextView>(R.id.tv_number).text.toString()
    }

    /** tv_xyc opens the wish list; kept as a controller so it can come back to the front. */
    private fun openList(tab: HomeActivity): ActivityController<USHNXJLSNQ> {
        tap(tab.findViewById(R.id.tv_xyc))
        // Robolectric's nextStartedActivity takes the intent that the tap started off the queue,
        // so the list is built with that intent and its extras.
        return Robolectric.buildActivity(USHNXJLSNQ::class.java, shadowOf(tab).nextStartedActivity).setup()
            .also { idle() }
    }

    /**
     * findViewHolderForAdapterPosition returns null for a row that is not laid out, so the `!!`
     * turns an unrendered or missing row into a NullPointerException.
     */
    private fun item(rv: RecyclerView, position: Int): View = rv.findViewHolderForAdapterPosition(position)!!.itemView

    /** Taps the first wish in the list and returns its editor. */
    private fun editFirst(list: USHNXJLSNQ): WishEditActivity {
        tap(item(list.findViewById(R.id.rv_wish), 0))
        return opened(list, WishEditActivity::class.java)
    }

    private fun addTag(edit: WishEditActivity, tag: String) {
        // The editor's tag list always ends with an "add" slot (see the assertion in
        // listShowsWishesOpensOneAndShowsChangesOnReturn), so the add button sits at the last
        // position; with two tags, tags is ["夏天", "旅行", "add"] and position 2 is tapped.
        tap(item(edit.findViewById(R.id.rv_tag), edit.tags.size - 1).findViewById(R.id.fl_add))
        latestDialog().findViewById<EditText>(R.id.et_tag).setText(tag)
        tap(latestDialog().findViewById(R.id.tv_tag_sure))
    }

    /** Writes a new wish with two tags from tab three and saves it. */
    private fun saveNewWish(tab: HomeActivity, content: String = "去看海"): WishEditActivity {
        // tv_xy opens a blank editor for a new wish, unlike a list row, which opens an existing
        // one.
        tap(tab.findViewById(R.id.tv_xy))
        val edit = opened(tab, WishEditActivity::class.java)
        edit.findViewById<EditText>(R.id.et_content).setText(content)
        addTag(edit, "旅行")
        addTag(edit, "夏天")
        tap(edit.findViewById(R.id.tv_save))
        return edit
    }

    @Test
    fun tabCountsWishesAndOpensEditorAndList() {
        val tab = wishTab()
        // No wishes are stored when a test starts, so the count begins at "0".
        assertEquals("0", tab.findViewById<TextView>(R.id.tv_number).text.toString())
        tap(tab.findViewById(R.id.tv_xy))
        val edit = opened(tab, WishEditActivity::class.java)
        assertEquals("记录心愿", edit.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(edit.findViewById<TextView>(R.id.tv_date).text.startsWith("写于"))
        openList(tab)
    }

    @Test
    fun newWishNeedsContentAndSavesWithTags() {
        val tab = wishTab()
        tap(tab.findViewById(R.id.tv_xy))
        val empty = opened(tab, WishEditActivity::class.java)
        val save = empty.findViewById<TextView>(R.id.tv_save)
        // Save starts disabled while the content is empty. Even so, tapping it must show the
        // empty-content toast, keep the editor open and store nothing.
        assertFalse(save.isEnabled)
        tap(save)
        assertEquals("愿望内容不能为空~", latestToast())
        assertFalse(empty.isFinishing)
        assertEquals(0, getWishes().size)

        // A second editor is opened from the same tab. The empty one above is left open and plays
        // no further part.
        val edit = saveNewWish(tab)
        assertTrue(edit.isFinishing)
        assertEquals("1", count())
        val wish = getWishes().single()
        // The first saved wish gets id 1.
        assertEquals(1, wish.id)
        assertEquals("去看海", wish.contentText)
        // Tags are stored newest first: "旅行" was added before "夏天" but comes second.
        assertEquals(listOf("夏天", "旅行"), wish.tags)
        // selected is false for a new wish, which matches tv_no being checked when the wish is
        // reopened.
        assertFalse(wish.selected)
    }

    @Test
    fun editorRecreatedWithoutItsWishRecordsANewOne() {
        // After the process restarts, the screen comes back without the wish it was opened with.
        WishEditActivity.currentWish = null
        val edit = Robolectric.buildActivity(WishEditActivity::class.java).setup().get()
        assertEquals("记录心愿", edit.findViewById<TextView>(R.id.tv_title).text.toString())
        edit.findViewById<EditText>(R.id.et_content).setText("去看海")
        tap(edit.findViewById(R.id.tv_save))
        assertEquals("去看海", getWishes().single().contentText)
    }

    @Test
    fun listShowsWishesOpensOneAndShowsChangesOnReturn() {
        val tab = wishTab()
        saveNewWish(tab)
        val list = openList(tab)
        val rv = list.get().findViewById<RecyclerView>(R.id.rv_wish)
        assertEquals("去看海", item(rv, 0).findViewById<TextView>(R.id.tv_wish_content).text.toString())
        val edit = editFirst(list.get())
        // An existing wish opens with the title "编辑心愿" instead of "记录心愿", and its content and tags
        // are filled in.
        assertEquals("编辑心愿", edit.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals("去看海", edit.findViewById<EditText>(R.id.et_content).text.toString())
        assertEquals(listOf("夏天", "旅行", "add"), edit.tags)
        assertTrue(edit.findViewById<RadioButton>(R.id.tv_no).isChecked)

        edit.findViewById<EditText>(R.id.et_content).setText("去爬山")
        tap(edit.findViewById(R.id.tv_save))
        // The list is refreshed through a pause and resume. rv was looked up before the edit and
        // is still the same view, so its row 0 must show the new text.
        list.pause().resume()
        idle()
        assertEquals("去爬山", item(rv, 0).findViewById<TextView>(R.id.tv_wish_content).text.toString())
    }

    @Test
    fun editMarksCompletedPicksDateAndRemovesTag() {
        val tab = wishTab()
        saveNewWish(tab)
        val edit = editFirst(openList(tab).get())
        val timeRow = edit.findViewById<View>(R.id.ll_complete_time)
        // The completion-time row stays hidden until tv_yes marks the wish as completed.
        assertEquals(View.GONE, timeRow.visibility)
        tap(edit.findViewById(R.id.tv_yes))
        assertEquals(View.VISIBLE, timeRow.visibility)
        tap(edit.findViewById(R.id.tv_complete_time))
        // DatePicker months count from zero: month index 4 is shown as 5 in tv_complete_time,
        // without zero padding, and stored as completeMonth 5.
        latestDialog().findViewById<DatePicker>(R.id.dp_wish_date).updateDate(2025, 4, 20)
        tap(latestDialog().findViewById(R.id.tv_date_sure))
        assertEquals("2025-5-20", edit.findViewById<TextView>(R.id.tv_complete_time).text.toString())
        // Position 0 holds "夏天" because tags are newest first, so deleting it leaves only "旅行".
        tap(item(edit.findViewById(R.id.rv_tag), 0).findViewById(R.id.iv_delete))
        tap(edit.findViewById(R.id.tv_save))

        val wish = getWishes().single()
        assertTrue(wish.selected)
        assertEquals(listOf(2025, 5, 20), listOf(wish.completeYear, wish.completeMonth, wish.completeDay))
        assertEquals(listOf("旅行"), wish.tags)
        // A completed wish still counts toward the tab's number.
        assertEquals("1", count())
    }

    @Test
    fun deleteAsksThenRemovesTheWish() {
        val tab = wishTab()
        saveNewWish(tab)
        val edit = editFirst(openList(tab).get())
        tap(edit.findViewById(R.id.tv_delete))
        // bt_cancle closes the question and keeps the wish. Only bt_quit deletes it and finishes
        // the editor.
        tap(latestDialog().findViewById(R.id.bt_cancle))
        assertEquals(1, getWishes().size)
        tap(edit.findViewById(R.id.tv_delete))
        tap(latestDialog().findViewById(R.id.bt_quit))
        assertTrue(edit.isFinishing)
        assertEquals(0, getWishes().size)
        assertEquals("0", count())
    }

    @Test
    fun editingAnOlderWishDoesNotReuseIdsForNewOnes() {
        val tab = wishTab()
        saveNewWish(tab, "一")
        saveNewWish(tab, "二")
        // This re-saves whichever wish is first in the list, without changing it. With ids 1 and 2
        // already used, the next new wish must get 3, and the edited wish must keep its id instead
        // of being stored again.
        tap(editFirst(openList(tab).get()).findViewById(R.id.tv_save))
        saveNewWish(tab, "三")
        assertEquals(listOf(1 to "一", 2 to "二", 3 to "三"), getWishes().map { it.id to it.contentText })
    }
}
