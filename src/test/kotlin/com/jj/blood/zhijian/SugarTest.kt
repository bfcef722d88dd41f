/*
 * Robolectric tests work the blood-sugar tab and its month calendar from the home screen as a user
 * would. Helpers build on each other: add taps the add card or, once a record exists, the
 * quick-add icon, passes the date screen and hands the value screen to save, which scrolls the
 * picker, checks the band hint and confirms. history opens the list screen and rows forces a
 * layout pass to read the row texts. The last test writes records straight to storage before the
 * home starts, so the tab loads them on launch.
 */
package com.jj.blood.zhijian

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.DatePicker
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.calendar.month.MonthPagerAdapter
import app.ui.widget.base.RecordEditActivity
import app.ui.widget.base.RecordListActivity
import app.ui.widget.base.event.EventItem
import app.ui.widget.base.util.loadRecords
import com.app.home.HomeActivity
import com.health.module.web.WebActivity
import com.health.module.widget.calendar.MonthCalendarView
import com.health.tracker.record.AddXueTangActivity
import common.util.CalendarUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** Tab one, the blood-sugar diary, and its month calendar, as the user works them from HomeActivity. */
@RunWith(RobolectricTestRunner::class)
class SugarTest : AppTest() {

    private val today = CalendarUtils.today()
    /**
     * The year and month one page before today's, from a position offset of -1 relative to today's
     * month.
     */
    private val lastMonth = CalendarUtils.positionToDate(-1, today[0], today[1])

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * The blood-sugar views live in the first tab's fragment; the !! fails the test when that
     * fragment has not been created.
     */
    private fun tab(home: HomeActivity) = home.firstTabFragment!!.requireView()

    private fun calendar(home: HomeActivity) = tab(home).findViewById<MonthCalendarView>(R.id.cv_xuetang_calendar)

    /** The cell of [day] on the page shown. */
    private fun cell(home: HomeActivity, day: Int): View {
        val cal = calendar(home)
        // The cell is searched only on the page shown, so a day of last month is found only after
        // paging left.
        val page = (cal.monthAdapter as MonthPagerAdapter).activeViews[cal.currentItem]
        return (0 until page.childCount).map { page.getChildAt(it) }.first { it.tag == day }
    }

    /** The drawable resource behind a view, 0 for none. */
    private fun View.drawn() = background?.let { shadowOf(it).createdFromResId } ?: 0

    /**
     * Today's band is drawn as the background of today's cell text, unlike other days, which use
     * the dot view.
     */
    private fun todayMark(home: HomeActivity) = cell(home, today[2]).findViewById<View>(R.id.text).drawn()

    /** Scrolls the picker to [value] as a user would, checks the band hint, saves and confirms. */
    private fun save(add: AddXueTangActivity, value: String, band: String) {
        val picker = add.findViewById<NumberPicker>(R.id.picker_add_xuetang_xtz)
        // The private method is looked up on NumberPicker itself with notify set to true, so the
        // value listener runs as for a user scroll; indexOf gives -1 when the text is not among
        // the picker's displayed values.
        ReflectionHelpers.callInstanceMethod<Unit>(
            NumberPicker::class.java, picker, "setValueInternal",
            ClassParameter.from(Int::class.java, picker.displayedValues.indexOf(value)),
            ClassParameter.from(Boolean::class.java, true)
        )
        assertEquals(band, add.text(R.id.tv_add_xuetang_type))
        tap(add.findViewById(R.id.tv_add_xuetang_save))
        tap(latestDialog().findViewById(R.id.iv_xuetang_record_ok))
        // The confirmation dialog closes and the value screen finishes before the caller checks
        // the home.
        assertFalse(latestDialog().isShowing)
        assertTrue(add.isFinishing)
    }

    /** A new record through the add card or the small add icon; [pick] may change the date. */
    private fun add(home: HomeActivity, value: String, band: String, pick: (Activity) -> Unit = {}) {
        val card = tab(home).findViewById<View>(R.id.rl_xuetang_add_all)
        // The add card is visible only while there are no records, so the first add uses it and
        // later adds use the quick-add icon.
        tap(if (card.visibility == View.VISIBLE) card else tab(home).findViewById(R.id.iv_xuetang_jskb_add))
        val picker = opened(home, RecordEditActivity::class.java)
        // The date screen's picker may be changed before next is tapped; the default keeps today's
        // date.
        pick(picker)
        tap(picker.findViewById(R.id.tv_pick_next))
        save(opened(picker, AddXueTangActivity::class.java), value, band)
    }

    private fun history(home: HomeActivity): RecordListActivity {
        tap(tab(home).findViewById(R.id.tv_xuetang_record_more))
        return opened(home, RecordListActivity::class.java)
    }

    private fun rows(list: Activity): List<String> {
        val rv = list.findViewById<RecyclerView>(R.id.rv_list)
        // The list is measured and laid out by hand at 1000x2000, so rows exist as children before
        // the test reads them; rows that do not fit in that area are not returned.
        rv.measure(0, 0)
        rv.layout(0, 0, 1000, 2000)
        return (0 until rv.childCount).map { rv.getChildAt(it).text(R.id.tv_record_value) }
    }

    @Test
    fun newUserSeesTheEmptyState() {
        val v = tab(startHome())
        assertEquals("今日血糖待记录", v.text(R.id.tv_xuetang_record))
        assertEquals("暂无记录", v.text(R.id.tv_xuetang_record_tip))
        assertEquals("--", v.text(R.id.tv_xuetang_xtz))
        assertEquals("暂无记录", v.text(R.id.tv_xuetang_record_type))
        assertEquals("--", v.text(R.id.tv_xuetang_record_xtz))
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.rl_xuetang_add_all).visibility)
        assertEquals(View.GONE, v.findViewById<View>(R.id.iv_xuetang_jskb_add).visibility)
    }

    @Test
    fun addingRecordsUpdatesCardsAndCalendar() {
        val home = startHome()
        tap(tab(home).findViewById(R.id.rl_xuetang_add_all))
        val picker = opened(home, RecordEditActivity::class.java)
        tap(picker.findViewById(R.id.tv_pick_next))
        val add = opened(picker, AddXueTangActivity::class.java)
        assertEquals("${today[0]}.${today[1]}.${today[2]}", add.text(R.id.iv_add_xuetang_data))
        tap(add.findViewById(R.id.tv_add_xuetang_xtqk))
        tap(latestDialog().findViewById(R.id.iv_xuetang_type_close))
        assertFalse(latestDialog().isShowing)
        // 5.0 falls in the normal band, shown on today's cell as the yellow circle.
        save(add, "5.0", "正常血糖")

        val v = tab(home)
        assertEquals("正常血糖", v.text(R.id.tv_xuetang_record))
        assertEquals("5.0", v.text(R.id.tv_xuetang_xtz))
        assertEquals("正常血糖", v.text(R.id.tv_xuetang_record_type))
        assertEquals("5.0", v.text(R.id.tv_xuetang_record_xtz))
        assertTrue(v.text(R.id.tv_xuetang_record_data).startsWith("${today[0]}.${today[1]}.${today[2]} "))
        assertEquals(R.drawable.yellow_circle, todayMark(home))
        // After the first record the add card hides and the quick-add icon appears.
        assertEquals(View.GONE, v.findViewById<View>(R.id.rl_xuetang_add_all).visibility)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.iv_xuetang_jskb_add).visibility)

        add(home, "7.0", "高血糖")
        assertEquals("高血糖", v.text(R.id.tv_xuetang_record))
        assertEquals("7.0", v.text(R.id.tv_xuetang_record_xtz))
        assertEquals(R.drawable.red_circle, todayMark(home))
        // Records get ids 1 and 2 in saving order.
        assertEquals(listOf(1, 2), loadRecords().map { it.id })
    }

    @Test
    fun historyEditsAndDeletes() {
        val home = startHome()
        add(home, "5.0", "正常血糖")
        add(home, "7.0", "高血糖")
        var list = history(home)
        assertEquals(listOf("5.0 mmol/L", "7.0 mmol/L"), rows(list))

        // Child 1 is the second row, the 7.0 record, so its editor opens in the high band.
        tap(list.findViewById<RecyclerView>(R.id.rv_list).getChildAt(1))
        val edit = opened(list, AddXueTangActivity::class.java)
        assertEquals("高血糖", edit.text(R.id.tv_add_xuetang_type))
        save(edit, "3.5", "低血糖")
        // The list screen is opened again to see the edited rows; the edited value keeps its place
        // as the second row here.
        list = history(home)
        assertEquals(listOf("5.0 mmol/L", "3.5 mmol/L"), rows(list))
        assertEquals("低血糖", tab(home).text(R.id.tv_xuetang_record))
        // 3.5 is in the low band, shown as the green circle on today's cell.
        assertEquals(R.drawable.green_circle, todayMark(home))

        list.findViewById<RecyclerView>(R.id.rv_list).getChildAt(1).performLongClick()
        // Runs the posted work of the long click so the delete dialog is showing before
        // latestDialog is read.
        idle()
        assertEquals("是否确定删除当日的血糖详情？", latestDialog().text(R.id.tv_delete_tip))
        tap(latestDialog().findViewById(R.id.tv_delete_sure))
        // After the single delete, today's latest record is 5.0 again, so the status returns to
        // normal.
        assertEquals(listOf("5.0 mmol/L"), rows(list))
        assertEquals("正常血糖", tab(home).text(R.id.tv_xuetang_record))

        tap(list.findViewById(R.id.tv_list_delete_all))
        assertEquals("是否确定删除所有历史数据？", latestDialog().text(R.id.tv_delete_tip))
        tap(latestDialog().findViewById(R.id.tv_delete_sure))
        assertEquals(emptyList<String>(), rows(list))
        assertEquals("今日血糖待记录", tab(home).text(R.id.tv_xuetang_record))
        assertEquals("暂无记录", tab(home).text(R.id.tv_xuetang_record_type))
        // With no records, today's cell text has no background, which drawn reports as 0.
        assertEquals(0, todayMark(home))
    }

    @Test
    fun aNewRecordAfterAnEditKeepsEveryRecord() {
        val home = startHome()
        add(home, "5.0", "正常血糖")
        add(home, "7.0", "高血糖")
        val list = history(home)
        // rows is called only for its layout pass, so that child 0 exists before it is tapped.
        rows(list)
        tap(list.findViewById<RecyclerView>(R.id.rv_list).getChildAt(0))
        save(opened(list, AddXueTangActivity::class.java), "3.5", "低血糖")
        add(home, "6.0", "正常血糖")
        // The edited record 1 moves after record 2 and keeps its id, and the new record gets id 3.
        assertEquals(listOf(2, 1, 3), loadRecords().map { it.id })
    }

    @Test
    fun icpLinkOpensWebPage() {
        val home = startHome()
        add(home, "5.0", "正常血糖")
        tap(tab(home).findViewById(R.id.tv_home_bah))
        val web = opened(home, WebActivity::class.java)
        assertEquals("ICP/IP地址/域名信息备案管理系统", web.text(R.id.tv_web_title))
        assertEquals("https://beian.miit.gov.cn/#/Integrated/recordQuery", web.intent.getStringExtra("url"))
    }

    @Test
    fun calendarPagesSelectsAndMarks() {
        val home = startHome()
        val v = tab(home)
        val cal = calendar(home)
        // The page position of today's month, used to check that the left and right arrows move it
        // by exactly one.
        val page = cal.currentPosition
        assertEquals("${today[0]}.${today[1]}", v.text(R.id.tv_xuetang_solar))
        assertTrue(cell(home, today[2]).isSelected)

        // a record for the 10th of last month: a dot in its band's colour on that day
        add(home, "3.0", "低血糖") { it.findViewById<DatePicker>(R.id.dp_pick_date).updateDate(lastMonth[0], lastMonth[1] - 1, 10) }
        tap(v.findViewById(R.id.iv_xuetang_left))
        assertEquals("${lastMonth[0]}.${lastMonth[1]}", v.text(R.id.tv_xuetang_solar))
        assertEquals(page - 1, cal.currentPosition)
        val dot = cell(home, 10).findViewById<View>(R.id.rLBTN)
        assertEquals(View.VISIBLE, dot.visibility)
        assertEquals(R.drawable.green_circle, dot.drawn())
        // Days without a record keep the dot view INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, cell(home, 11).findViewById<View>(R.id.rLBTN).visibility)

        var chosen: IntArray? = null
        cal.setOnSingleChooseListener(object : MonthCalendarView.OnSingleChooseListener {
            override fun onSingleChoose(view: View?, date: IntArray?) { chosen = date }
        })
        tap(cell(home, 10))
        // The listener gets year, 1-based month and day of the tapped cell.
        assertArrayEquals(intArrayOf(lastMonth[0], lastMonth[1], 10), chosen)
        // lastClickDate records the page position and the day, here one page before today's.
        assertArrayEquals(intArrayOf(page - 1, 10), cal.lastClickDate)
        assertTrue(cell(home, 10).isSelected)
        assertFalse(cell(home, 11).isSelected)

        tap(v.findViewById(R.id.iv_xuetang_right))
        tap(v.findViewById(R.id.iv_xuetang_right))
        val next = CalendarUtils.positionToDate(1, today[0], today[1])
        assertEquals("${next[0]}.${next[1]}", v.text(R.id.tv_xuetang_solar))
        // Two right taps from last month pass today's page and land one page after it.
        assertEquals(page + 1, cal.currentItem)
    }

    @Test
    fun bandEdgesAndTheDaysLastRecordDecide() {
        // Each score becomes a record on the given day of last month with no time; on(2, 7.0, 4.0)
        // makes two records on the 2nd in that order.
        fun on(day: Int, vararg scores: Double) = scores.map { EventItem(0, intArrayOf(lastMonth[0], lastMonth[1], day), null, it) }
        val records = on(1, 3.9) + on(2, 7.0, 4.0) + on(3, 6.1) + on(4, 6.2) +
            listOf(2.0, 6.1).map { EventItem(0, today, today + intArrayOf(8, 7), it) }
        CalendarUtils.saveList(records, "XueTang")
        val home = startHome()
        // Today's last record, 6.1, decides the status, so the earlier 2.0 does not make today
        // low.
        assertEquals("正常血糖", tab(home).text(R.id.tv_xuetang_record))
        assertEquals("${today[0]}.${today[1]}.${today[2]} 08:07", tab(home).text(R.id.tv_xuetang_record_data))
        tap(tab(home).findViewById(R.id.iv_xuetang_left))
        val marks = (1..4).map { cell(home, it).findViewById<View>(R.id.rLBTN).drawn() }
        val (green, yellow, red) = listOf(R.drawable.green_circle, R.drawable.yellow_circle, R.drawable.red_circle)
        // Band edges by day: 3.9 is low, 6.1 still normal, 6.2 high; the 2nd shows normal because
        // 4.0 was stored after 7.0 and the day's last record decides.
        assertEquals(listOf(green, yellow, yellow, red), marks)
    }
}
