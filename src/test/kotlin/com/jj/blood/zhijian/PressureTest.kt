/*
 * Robolectric tests drive the blood-pressure tab of the home screen as a user would. Each test
 * starts the home, switches to the second tab and walks from an entry view through the date screen
 * to the value screen, then checks what the home cards, the calendar and the history list show.
 * The helpers chain in a fixed order: open taps an entry and returns the date screen and the value
 * screen, save scrolls both pickers and confirms the dialog, and add joins the two. Within a test
 * the home, the history screen and loadRecords all reflect the same saved readings.
 */
package com.jj.blood.zhijian

import android.app.Activity
import android.view.View
import android.widget.DatePicker
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.bloodpressure.ui.home.AddRecordActivity
import app.bloodpressure.ui.home.TipActivity
import app.calendar.month.adapter.MonthPagerAdapter
import app.miletia.dialog.MiletiaTypeDialog
import app.miletia.storage.loadRecords
import com.app.home.HomeActivity
import com.fennevia.aauwisj.bloodpressure.AddBloodPressureActivity
import com.health.module.widget.calendar.MonthCalendarView
import common.util.CalendarUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter

/** Tab two, blood pressure: home cards, new record, history with edit and delete, its calendar. */
@RunWith(RobolectricTestRunner::class)
class PressureTest : AppTest() {

    /**
     * The date as year, 1-based month and day, used below as today[0], today[1] and today[2]; it
     * is read once when the test instance is built.
     */
    private val today = CalendarUtils.today()

    /**
     * The tab switch is a tap on ll_two, so the home's own click handling is exercised, not a
     * direct fragment swap.
     */
    private fun tabTwo(): HomeActivity = startHome().also { tap(it.findViewById(R.id.ll_two)) }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Joins the two texts as the home shows them, so 135 and 75 give "135 / 75", and the empty
     * state gives "-- / --".
     */
    private fun Activity.reading(ssy: Int, szy: Int) = text(ssy) + " / " + text(szy)

    // As a user scrolling the picker: the value listener is told.
    private fun scroll(screen: Activity, id: Int, value: Int) = ReflectionHelpers.callInstanceMethod<Unit>(
        screen.findViewById<NumberPicker>(id), "setValueInternal",
        ClassParameter.from(Int::class.java, value), ClassParameter.from(Boolean::class.java, true)
    )

    /** Sets the values on the record screen, saves and taps OK on the dialog. */
    private fun save(add: AddBloodPressureActivity, systolic: Int, diastolic: Int) {
        // Systolic is set before diastolic, and each scroll notifies the listener, so the band
        // hint is recomputed after each value.
        scroll(add, R.id.picker_add_miletia_ssy, systolic)
        scroll(add, R.id.picker_add_miletia_szy, diastolic)
        tap(add.findViewById(R.id.tv_add_miletia_save))
        // The confirmation dialog appears only after the save tap, so the OK tap must come second;
        // latestDialog then returns that dialog.
        tap(latestDialog().findViewById(R.id.iv_miletia_record_ok))
    }

    /** From a home entry through the time screen (now, or [day] of this month) to the values. */
    private fun open(home: HomeActivity, entry: Int, day: Int? = null): Pair<AddRecordActivity, AddBloodPressureActivity> {
        // The date screen closes once next is tapped (see pick.isFinishing later), so it is
        // returned as well for checks made after the flow.
        tap(home.findViewById(entry))
        val pick = opened(home, AddRecordActivity::class.java)
        // DatePicker months are 0-based while today[1] is 1-based, hence the minus one; year and
        // month stay those of today, and only the day changes.
        day?.let { pick.findViewById<DatePicker>(R.id.dp_pick_date).updateDate(today[0], today[1] - 1, it) }
        tap(pick.findViewById(R.id.tv_pick_next))
        return pick to opened(pick, AddBloodPressureActivity::class.java)
    }

    /**
     * Returns the date screen, not the value screen, so callers can read its last-reading line, as
     * the quick-add check does.
     */
    private fun add(home: HomeActivity, entry: Int, systolic: Int, diastolic: Int, day: Int? = null) =
        open(home, entry, day).also { save(it.second, systolic, diastolic) }.first

    /** The cell of [day] on the calendar's shown page. */
    private fun cell(home: HomeActivity, day: Int): View {
        // The cell is searched only on the page the calendar is showing, so a day of another month
        // is found only after paging there.
        val cal = home.findViewById<MonthCalendarView>(R.id.cv_miletia_calendar)
        val page = (cal.monthAdapter as MonthPagerAdapter).activeViews[cal.currentPosition]
        // Cells carry their day number as an Int tag; first throws NoSuchElementException when no
        // cell on the page has that tag.
        return (0 until page.childCount).map { page.getChildAt(it) }.first { it.tag == day }
    }

    /**
     * Robolectric's shadow records which drawable resource a background was inflated from, so a
     * band colour is compared by resource id; a null background would fail here, which is why the
     * delete check reads background directly.
     */
    private fun bgOf(view: View) = shadowOf(view.background).createdFromResId

    /**
     * The status card and the latest-record card both fall back to placeholder texts and dashes
     * when there is no reading for them.
     */
    private fun assertEmpty(home: HomeActivity) {
        assertEquals("今日血压待记录", home.text(R.id.tv_miletia_record))
        assertEquals("-- / --", home.reading(R.id.tv_miletia_ssy, R.id.tv_miletia_szy))
        assertEquals("暂无记录", home.text(R.id.tv_miletia_record_type))
        assertEquals("-- / --", home.reading(R.id.tv_miletia_record_ssy, R.id.tv_miletia_record_szy))
    }

    @Test
    fun newUserSeesEmptyStateAndAddCard() {
        val home = tabTwo()
        assertEmpty(home)
        // Before any reading the large add card is shown and the quick-add icon is hidden; after
        // the first save these swap.
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.rl_miletia_add_all).visibility)
        assertEquals(View.GONE, home.findViewById<View>(R.id.iv_miletia_jskb_add).visibility)
    }

    @Test
    fun newRecordShowsItsBandOnHomeAndCalendar() {
        val home = tabTwo()
        val (pick, add) = open(home, R.id.rl_miletia_new_all)
        // The date screen is already finishing once the value screen opens, so backing out of the
        // values returns to the home.
        assertTrue(pick.isFinishing)
        // The value screen shows the chosen date as year.month.day without zero padding.
        assertEquals("${today[0]}.${today[1]}.${today[2]}", add.text(R.id.iv_add_miletia_data))
        tap(add.findViewById(R.id.tv_add_miletia_xyqk))
        val type = latestDialog()
        // The info tap opens the band explanation dialog; its close button must hide it before
        // saving so latestDialog later returns the save dialog.
        assertTrue(type is MiletiaTypeDialog && type.isShowing)
        tap(type.findViewById(R.id.iv_miletia_type_close))
        assertFalse(type.isShowing)

        // 135/75 falls in the third of the six bands, the same band the hint test starts in.
        save(add, 135, 75)
        assertTrue(add.isFinishing)
        assertFalse(latestDialog().isShowing)
        assertEquals("正常偏高", home.text(R.id.tv_miletia_record))
        assertEquals("135 / 75", home.reading(R.id.tv_miletia_ssy, R.id.tv_miletia_szy))
        assertEquals("正常偏高", home.text(R.id.tv_miletia_record_type))
        assertEquals("135 / 75", home.reading(R.id.tv_miletia_record_ssy, R.id.tv_miletia_record_szy))
        assertEquals(R.drawable.band_high_normal, bgOf(home.findViewById(R.id.tv_miletia_record_color)))
        // The band is drawn twice: as the colour chip on the latest-record card and as the
        // background of today's calendar cell.
        assertEquals(R.drawable.zolt, bgOf(cell(home, today[2]).findViewById(R.id.text)))
        // After the first save the quick-add icon replaces the add card; it shows the last reading.
        assertEquals(View.GONE, home.findViewById<View>(R.id.rl_miletia_add_all).visibility)
        // The second reading goes through the quick-add icon, which is the only add entry left
        // after the first save.
        val quick = add(home, R.id.iv_miletia_jskb_add, 185, 95)
        // The quick-add flow's date screen shows the previous reading without spaces around the
        // slash, unlike the home cards.
        assertEquals("上次测量（今天）：135/75 mmHg", quick.text(R.id.tv_pick_last))
        assertEquals("高血压三期", home.text(R.id.tv_miletia_record))
        // 185/95 moves today to the sixth band and today's cell background follows it, so a day
        // shows its latest reading.
        assertEquals(R.drawable.siz, bgOf(cell(home, today[2]).findViewById(R.id.text)))
    }

    @Test
    fun bandHintFollowsEitherPicker() {
        val add = open(tabTwo(), R.id.rl_miletia_new_all).second
        val intervals = listOf(R.id.iv_add_miletia_interval_one, R.id.iv_add_miletia_interval_two,
            R.id.iv_add_miletia_interval_three, R.id.iv_add_miletia_interval_four,
            R.id.iv_add_miletia_interval_five, R.id.iv_add_miletia_interval_six)
        // The pair is the hint text and the 1-based position of the visible interval marker;
        // indexOfFirst gives -1 when none is shown, so the second value is then 0.
        fun shown() = add.text(R.id.tv_add_miletia_type) to
            intervals.indexOfFirst { add.findViewById<View>(it).isShown } + 1
        assertEquals("正常偏高" to 3, shown())
        // Each value is judged with the other's current value; the higher band wins.
        scroll(add, R.id.picker_add_miletia_szy, 59)
        assertEquals("正常偏高" to 3, shown())
        // With diastolic at 59, systolic 89 also drops into the low band, so the pair is low only
        // when both values are low.
        scroll(add, R.id.picker_add_miletia_ssy, 89)
        assertEquals("低血压" to 1, shown())
        // Raising diastolic to 60 with systolic still 89 gives the second band, so 60 is the
        // lowest diastolic outside the low band.
        scroll(add, R.id.picker_add_miletia_szy, 60)
        assertEquals("正常血压" to 2, shown())
        scroll(add, R.id.picker_add_miletia_szy, 95)
        assertEquals("高血压一期" to 4, shown())
        scroll(add, R.id.picker_add_miletia_ssy, 170)
        assertEquals("高血压二期" to 5, shown())
        // Diastolic 300 gives the sixth band even though systolic 170 alone gives the fifth.
        scroll(add, R.id.picker_add_miletia_szy, 300)
        assertEquals("高血压三期" to 6, shown())
    }

    @Test
    fun historyListsEditsAndDeletes() {
        val home = tabTwo()
        add(home, R.id.rl_miletia_new_all, 135, 75)
        add(home, R.id.iv_miletia_jskb_add, 185, 95)
        tap(home.findViewById(R.id.tv_miletia_tip))
        // The history screen is built from the intent the home started, not by opened, so the
        // controller can pause and resume it after an edit.
        val intent = shadowOf(home).nextStartedActivity
        val controller = Robolectric.buildActivity(TipActivity::class.java, intent).setup()
        val tip = controller.get()
        val list = tip.findViewById<RecyclerView>(R.id.rv_list)
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        fun rowText(i: Int) = listOf(R.id.tv_bp_text, R.id.tv_bp_time, R.id.tv_bp_systolic, R.id.tv_bp_diastolic)
            .joinToString(" ") { row(i).findViewById<TextView>(it).text }
        // Lets posted list updates run before the adapter count is read.
        idle()
        assertEquals(2, list.adapter!!.itemCount)
        // Hour and minute are zero-padded to two digits, so 8 and 7 become 08:07, while the date
        // parts stay unpadded.
        val time = loadRecords()[0].dateTime.let { "${it[0]}.${it[1]}.${it[2]} %02d:%02d".format(it[3], it[4]) }
        assertEquals("正常偏高 $time 135 75", rowText(0))
        assertTrue(rowText(1).startsWith("高血压三期 "))

        // The editor shows the band of the reading it opens.
        tap(row(1))
        assertEquals("高血压三期", opened(tip, AddBloodPressureActivity::class.java).text(R.id.tv_add_miletia_type))

        // Edit the first: it is replaced, moves last and is the latest on the home.
        tap(row(0))
        // The edited reading keeps the first row's date and time but moves to the end of the list.
        save(opened(tip, AddBloodPressureActivity::class.java), 150, 85)
        // The list is rebuilt only when the history screen resumes, so without pause and resume it
        // would still show the old rows.
        controller.pause().resume()
        idle()
        assertEquals(2, list.adapter!!.itemCount)
        // Row 1 now holds 150/85, in the fourth band, under the time captured from the first
        // record before the edit.
        assertEquals("高血压一期 $time 150 85", rowText(1))
        assertEquals("150 / 85", home.reading(R.id.tv_miletia_record_ssy, R.id.tv_miletia_record_szy))

        // performLongClick returns true when a long-click listener handled it; here that handler
        // opens the single-delete dialog.
        assertTrue(row(0).performLongClick())
        assertEquals("是否确定删除当日的血压详情？", latestDialog().findViewById<TextView>(R.id.tv_delete_tip).text)
        tap(latestDialog().findViewById(R.id.tv_delete_sure))
        idle()
        assertEquals(1, list.adapter!!.itemCount)
        // Row 0 held 185/95, so after deleting it the remaining 150/85 becomes today's status and
        // its band is shown.
        assertEquals("高血压一期", home.text(R.id.tv_miletia_record))

        tap(tip.findViewById(R.id.tv_list_delete_all))
        assertEquals("是否确定删除所有历史数据？", latestDialog().findViewById<TextView>(R.id.tv_delete_tip).text)
        tap(latestDialog().findViewById(R.id.tv_delete_sure))
        // Deleting all updates the adapter at once, with no idle needed.
        assertEquals(0, list.adapter!!.itemCount)
        assertEmpty(home)
        // With no readings left, today's cell has no background at all rather than a neutral
        // drawable.
        assertNull(cell(home, today[2]).findViewById<View>(R.id.text).background)
    }

    @Test
    fun newRecordAfterAnEditKeepsEveryReading() {
        val home = tabTwo()
        add(home, R.id.rl_miletia_new_all, 135, 75)
        add(home, R.id.iv_miletia_jskb_add, 185, 95)
        tap(home.findViewById(R.id.tv_miletia_tip))
        val tip = opened(home, TipActivity::class.java)
        tap(tip.findViewById<RecyclerView>(R.id.rv_list).findViewHolderForAdapterPosition(0)!!.itemView)
        save(opened(tip, AddBloodPressureActivity::class.java), 150, 85)
        add(home, R.id.tv_miletia_record_more, 100, 70)
        // Systolic values in saved order: the edit replaced 135 with 150 and moved it after 185,
        // and the new 100 is appended, so no reading is lost.
        assertEquals(listOf(185, 150, 100), loadRecords().map { it.systolic })
    }

    @Test
    fun calendarPagesAndMarksDays() {
        val home = tabTwo()
        val cal = home.findViewById<MonthCalendarView>(R.id.cv_miletia_calendar)
        assertEquals("${today[0]}.${today[1]}", home.text(R.id.tv_miletia_solar))
        tap(home.findViewById(R.id.iv_miletia_right))
        // Paging right from December wraps to January of the next year.
        val next = if (today[1] == 12) "${today[0] + 1}.1" else "${today[0]}.${today[1] + 1}"
        assertEquals(next, home.text(R.id.tv_miletia_solar))
        tap(home.findViewById(R.id.iv_miletia_left))
        assertEquals("${today[0]}.${today[1]}", home.text(R.id.tv_miletia_solar))

        // A reading on another day of the month shows as a dot of its band; not on the status card.
        val other = if (today[2] == 1) 2 else 1
        add(home, R.id.rl_miletia_new_all, 100, 70, other)
        // The status card looks only at today, so a reading on another day leaves it in its
        // waiting state while the latest-record card shows 100/70.
        assertEquals("今日血压待记录", home.text(R.id.tv_miletia_record))
        assertEquals("100 / 70", home.reading(R.id.tv_miletia_record_ssy, R.id.tv_miletia_record_szy))
        val dot = cell(home, other).findViewById<View>(R.id.rLBTN)
        assertEquals(View.VISIBLE, dot.visibility)
        // Other days show their band as a dot view, not as the cell background used for today.
        assertEquals(R.drawable.lz, bgOf(dot))

        // Tapping a day tells the tab, which moves the selection back to today.
        tap(cell(home, other))
        // lastClickDate holds the page position at index 0 and the day at index 1; the tab's
        // handler has reset the day to today.
        assertEquals(today[2], cal.lastClickDate[1])
        assertTrue(cell(home, today[2]).isSelected)
    }
}
