/*
 * Runs a blood-pressure home screen with a month calendar pager, a status card for today's latest
 * reading, a card for the newest reading overall, and buttons that open tip and add-record
 * screens. initView wires everything once the view exists. updateStatusCard and updateAddEntry
 * reread all records through loadRecords and place a reading in one of six bands using the same
 * nested systolic/diastolic limits. The fragment sets itself as the listener of the screens it
 * opens, so onValueSelected refreshes both cards and returns the calendar to today.
 */
package app.bloodpressure.ui.home

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.ui.base.BaseFragment
import app.ui.widget.base.calendar.CalendarPageListener
import app.calendar.month.adapter.MonthPagerAdapter
import app.miletia.callback.OnValueSelectedListener
import app.miletia.storage.loadRecords
import app.miletia.model.BloodPressureRecord
import app.common.utils.StatusBarUtils
import app.permission.ui.checkPermission
import app.permission.ui.requestPermission
import app.permission.ui.showAd
import com.jakewharton.rxbinding.view.RxView
import com.jj.blood.zhijian.R
import com.health.module.widget.calendar.MonthCalendarView as CalendarView
import common.util.CalendarUtils as AppUtils
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

class MiletiaHomeFragment : BaseFragment(), OnValueSelectedListener {

    /**
     * The newest stored record. updateAddEntry sets it, and it is null when no records exist. Both
     * add handlers do nothing while it is null.
     */
    var latestRecord: BloodPressureRecord? = null
    /**
     * Read once when the fragment is created and treated as year, month, day. The add handlers
     * compare against this copy, while the card refresh and onValueSelected call AppUtils.today()
     * again.
     */
    val today = AppUtils.today()

    // Layout resource id of this fragment
    override fun getLayoutId() = 2131492935

    override fun initData() {}

    override fun initView() {
        // Arms the one-time ad load that onResume checks and then clears.
        AppUtils.put("is_home_xy", true)
        StatusBarUtils.setPaddingTop(requireActivity(), requireView().findViewById<RelativeLayout>(R.id.rl_top))
        StatusBarUtils.setLightStatusBar(requireActivity(), false)

        // 当前日期显示
        requireView().findViewById<TextView>(R.id.tv_miletia_time).text = "${today[0]}.${today[1]}.${today[2]}"
        // Shows the year and month of the visible page; onPagerChanged keeps it current as pages
        // change.
        requireView().findViewById<TextView>(R.id.tv_miletia_solar).text = "${today[0]}.${today[1]}"

        // Calendar
        val calendarView = requireView().findViewById<CalendarView>(R.id.cv_miletia_calendar)
        // Only year and month are parsed here, so the selected date names a month, and that month
        // picks the starting page below.
        calendarView.selectedDate = AppUtils.parseDate("${today[0]}.${today[1]}")

        // Today becomes the highlighted date only if its month is 1 to 12, its day is between 1
        // and that month's length, and it lies between startDate and endDate. Otherwise the style
        // date is null and nothing is preselected.
        val todayParsed = AppUtils.parseDate("${today[0]}.${today[1]}.${today[2]}")
        val calendarStyle = calendarView.calendarStyle
        val range = if (todayParsed[1] in 1..12 &&
            AppUtils.toDateNumber(todayParsed) >= AppUtils.toDateNumber(calendarView.startDate) &&
            AppUtils.toDateNumber(todayParsed) <= AppUtils.toDateNumber(calendarView.endDate) &&
            todayParsed[2] <= AppUtils.getMonthDays(todayParsed[0], todayParsed[1]) && todayParsed[2] >= 1) todayParsed else null
        calendarStyle.date = range

        // Counts months from startDate through endDate inclusive. For example, a start of month 1
        // and an end of month 12 five years later gives 5*12 + 12 - 1 + 1 = 72 pages.
        calendarView.pageCount =
            (calendarView.endDate[0] - calendarView.startDate[0]) * 12 +
                calendarView.endDate[1] - calendarView.startDate[1] + 1
        val adapter = MonthPagerAdapter(calendarView.pageCount)
        calendarView.monthAdapter = adapter
        adapter.style = calendarStyle
        calendarView.setAdapter(adapter)

        // Page index of the selected month measured from startDate. The arrow handlers move this
        // index within 0 to pageCount - 1.
        calendarView.currentPosition = AppUtils.getPosition(
            calendarView.selectedDate[0], calendarView.selectedDate[1],
            calendarView.startDate[0], calendarView.startDate[1]
        )
        val currentStyle = calendarView.calendarStyle
        // When cellIndex is 0 and a highlighted date exists, lastClickDate stores that date's page
        // index and day number, so the cell is marked when the page is drawn.
        if (currentStyle.cellIndex == 0) {
            val r = currentStyle.date
            if (r != null) {
                calendarView.lastClickDate[0] = AppUtils.getPosition(
                    r[0], r[1], calendarView.startDate[0], calendarView.startDate[1]
                )
                calendarView.lastClickDate[1] = r[2]
            }
        }
        // Runs after lastClickDate is filled, so the page is drawn with today already selected.
        calendarView.showPage(calendarView.currentPosition, true)

        calendarView.registerPageListener(CalendarPageListener(calendarView))

        // Both cards are filled before any listener is attached, so the add handlers can already
        // read latestRecord.
        updateStatusCard()
        updateAddEntry()

        calendarView.setOnSingleChooseListener(object : CalendarView.OnSingleChooseListener {
            override fun onSingleChoose(view: View?, date: IntArray?) {
                // A tapped date is passed on as text, but onValueSelected ignores its argument and
                // always refreshes around today.
                if (date != null) onValueSelected("${date[0]}.${date[1]}.${date[2]}")
            }
        })

        calendarView.setOnPagerChangeListener { page, date ->
            onPagerChanged(page, date)
        }

        // Tip
        RxView.clicks(requireView().findViewById<TextView>(R.id.tv_miletia_tip))
            .throttleFirst(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                // The tip screen opens only through the permission callback. The fragment is set
                // as its listener first, so closing the tip screen can refresh this screen.
                requestPermission(requireActivity()) {
                    TipActivity.listener = this
                    startActivity(Intent(requireContext(), TipActivity::class.java))
                }
            }

        // Previous month
        RxView.clicks(requireView().findViewById<ImageView>(R.id.iv_miletia_left))
            .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                // The permission request has an empty callback, so the page change below runs
                // whether or not it succeeds.
                requestPermission(requireActivity()) {}
                val cal = requireView().findViewById<CalendarView>(R.id.cv_miletia_calendar)
                val page = cal.currentPosition
                // Stops at the first page; on page 0 a click does nothing.
                if (page > 0) {
                    cal.currentPosition = page - 1
                    cal.showPage(cal.currentPosition, true)
                }
            }

        // Next month
        RxView.clicks(requireView().findViewById<ImageView>(R.id.iv_miletia_right))
            .throttleFirst(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                requestPermission(requireActivity()) {}
                val cal = requireView().findViewById<CalendarView>(R.id.cv_miletia_calendar)
                val page = cal.currentPosition
                // Stops at the last page, index pageCount - 1.
                if (page < cal.pageCount - 1) {
                    cal.currentPosition = page + 1
                    cal.showPage(cal.currentPosition, true)
                }
            }

        // Record more
        RxView.clicks(requireView().findViewById<TextView>(R.id.tv_miletia_record_more))
            .throttleFirst(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                requestPermission(requireActivity()) {
                    AddRecordActivity.listener = this
                    startActivity(Intent(requireContext(), AddRecordActivity::class.java))
                }
            }

        // New record from card
        RxView.clicks(requireView().findViewById<RelativeLayout>(R.id.rl_miletia_new_all))
            .throttleFirst(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                // This card and the two add buttons below use checkPermission, while the tip and
                // record-more buttons use requestPermission.
                checkPermission(requireActivity()) {
                    AddRecordActivity.listener = this
                    startActivity(Intent(requireContext(), AddRecordActivity::class.java))
                }
            }

        // Add function
        RxView.clicks(requireView().findViewById<RelativeLayout>(R.id.rl_miletia_add_all))
            .throttleFirst(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                checkPermission(requireActivity()) {
                    // Copied into a local so the null check holds for the rest of the block even
                    // if latestRecord changes.
                    val l = latestRecord
                    if (l != null) {
                        val i = Intent(requireContext(), AddRecordActivity::class.java)
                        var s = AppUtils.getTimeAgo(l.dateTime)
                        // The label is 今天 (today) when the record's date equals today, and 昨天
                        // (yesterday) when the year and month match and the day is one less. For
                        // example, day 14 against today's 15 gives 昨天. In every other case the
                        // getTimeAgo text is kept.
                        if (l.dateTime[0] == today[0] && l.dateTime[1] == today[1] && l.dateTime[2] == today[2]) s = "今天"
                        else if (l.dateTime[0] == today[0] && l.dateTime[1] == today[1] && l.dateTime[2] == today[2] - 1) s = "昨天"
                        // The add screen gets the label plus the last systolic, diastolic and
                        // pulseValues under the keys ssy, szy and pulse.
                        i.putExtra("isToday", s)
                        i.putExtra("ssy", l.systolic)
                        i.putExtra("szy", l.diastolic)
                        i.putExtra("pulse", l.pulseValues)
                        AddRecordActivity.listener = this
                        startActivity(i)
                    }
                }
            }

        // Quick add
        RxView.clicks(requireView().findViewById<ImageView>(R.id.iv_miletia_jskb_add))
            .throttleFirst(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                checkPermission(requireActivity()) {
                    val l = latestRecord
                    if (l != null) {
                        val i = Intent(requireContext(), AddRecordActivity::class.java)
                        var s = AppUtils.getTimeAgo(l.dateTime)
                        if (l.dateTime[0] == today[0] && l.dateTime[1] == today[1] && l.dateTime[2] == today[2]) s = "今天"
                        else if (l.dateTime[0] == today[0] && l.dateTime[1] == today[1] && l.dateTime[2] == today[2] - 1) s = "昨天"
                        i.putExtra("isToday", s)
                        i.putExtra("ssy", l.systolic)
                        i.putExtra("szy", l.diastolic)
                        i.putExtra("pulse", l.pulseValues)
                        AddRecordActivity.listener = this
                        startActivity(i)
                    }
                }
            }
    }

    private fun onPagerChanged(page: Int, date: IntArray?) {
        // Sets the header to the new page's year and month, such as 2 and 5 shown as 2.5.
        requireView().findViewById<TextView>(R.id.tv_miletia_solar).text = "${date!![0]}.${date[1]}"
    }

    /**
     * Refreshes both cards and points lastClickDate at today's page and day. showPage redraws when
     * today's month is not the current page, and jumpTo is used when it already is.
     */
    override fun onValueSelected(status: String) {
        updateStatusCard()
        updateAddEntry()
        val cal = requireView().findViewById<CalendarView>(R.id.cv_miletia_calendar)
        val page = AppUtils.getPosition(AppUtils.today()[0], AppUtils.today()[1],
            cal.startDate[0], cal.startDate[1])
        cal.lastClickDate[0] = page
        cal.lastClickDate[1] = AppUtils.today()[2]
        if (page != cal.currentPosition) cal.showPage(page, true) else cal.jumpTo(page)
    }

    fun updateStatusCard() {
        val allRecords = loadRecords()
        // Keeps records whose pulseValues array has the same contents as today's date array. The
        // last match in loadRecords order is the one shown.
        val todayRecords = allRecords.filter { it.pulseValues.contentEquals(AppUtils.today()) }
        val l = todayRecords.size - 1
        if (todayRecords.isNotEmpty()) {
            val record = todayRecords[l]
            // A reading moves to the next band down only while both values stay under both limits.
            // For example, 130/85 passes 180/110, 160/100 and 140/90 but fails 120/80, so it shows
            // 正常偏高. A reading of 150/85 fails 140/90 because of systolic, so it shows 高血压一期.
            if (record.systolic < 180 && record.diastolic < 110) {
                if (record.systolic < 160 && record.diastolic < 100) {
                    if (record.systolic < 140 && record.diastolic < 90) {
                        if (record.systolic < 120 && record.diastolic < 80) {
                            if (record.systolic < 90 && record.diastolic < 60) {
                                showStatus(2131558412, "低血压", "您的血压偏低，如有不适，请尽快联系医生")
                            } else {
                                showStatus(2131558415, "正常血压", "您今天的血压状态很好，尽量保持哦")
                            }
                        } else {
                            showStatus(2131558414, "正常偏高", "您的血压略高，如有不适，请尽快联系医生")
                        }
                    } else {
                        showStatus(2131558411, "高血压一期", "您的血压略高，如有不适，请尽快联系医生")
                    }
                } else {
                    showStatus(2131558410, "高血压二期", "您的血压偏高，如有不适，请尽快联系医生")
                }
            } else {
                showStatus(2131558413, "高血压三期", "您的血压偏高，如有不适，请尽快联系医生")
            }
            requireView().findViewById<TextView>(R.id.tv_miletia_ssy).text = record.systolic.toString()
            requireView().findViewById<TextView>(R.id.tv_miletia_szy).text = record.diastolic.toString()
        } else {
            // With no matching record, the card shows placeholder text, "--" for both values, and
            // a fixed background.
            requireView().findViewById<TextView>(R.id.tv_miletia_record).text = "今日血压待记录"
            requireView().findViewById<TextView>(R.id.tv_miletia_record_tip).text = "暂无记录"
            requireView().findViewById<TextView>(R.id.tv_miletia_ssy).text = "--"
            requireView().findViewById<TextView>(R.id.tv_miletia_szy).text = "--"
            requireView().findViewById<ImageView>(R.id.iv_miletia_bg).setBackgroundResource(2131558409)
        }
        // Keeps the newest-record card in step every time this card is redrawn.
        updateAddEntry()
    }

    /**
     * Sets the background image, the band name and the advice line together, so the three always
     * belong to the same band.
     */
    private fun showStatus(resId: Int, statusText: String, tipText: String) {
        requireView().findViewById<ImageView>(R.id.iv_miletia_bg).setBackgroundResource(resId)
        requireView().findViewById<TextView>(R.id.tv_miletia_record).text = statusText
        requireView().findViewById<TextView>(R.id.tv_miletia_record_tip).text = tipText
    }

    @SuppressLint("SetTextI18n")
    fun updateAddEntry() {
        // Unlike updateStatusCard, this takes the last record of all stored records, whatever its
        // date.
        val records = loadRecords()
        // Once isFirstMileTia is set, the full add card is hidden and the small quick-add icon is
        // shown instead.
        if (AppUtils.getBoolean("isFirstMileTia")) {
            requireView().findViewById<RelativeLayout>(R.id.rl_miletia_add_all).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_miletia_jskb_add).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_miletia_add_all).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_miletia_jskb_add).visibility = View.GONE
        }
        if (records.isNotEmpty()) {
            val record = records[records.size - 1]
            latestRecord = record
            // Same six bands and limits as updateStatusCard, but it sets a color swatch resource
            // instead of a full background.
            if (record.systolic < 180 && record.diastolic < 110) {
                if (record.systolic < 160 && record.diastolic < 100) {
                    if (record.systolic < 140 && record.diastolic < 90) {
                        if (record.systolic < 120 && record.diastolic < 80) {
                            if (record.systolic < 90 && record.diastolic < 60) {
                                showRecordType(2131230880, "低血压")
                            } else {
                                showRecordType(2131230874, "正常血压")
                            }
                        } else {
                            showRecordType(2131230901, "正常偏高")
                        }
                    } else {
                        showRecordType(2131230907, "高血压一期")
                    }
                } else {
                    showRecordType(2131230911, "高血压二期")
                }
            } else {
                showRecordType(2131230889, "高血压三期")
            }
            val dt = record.dateTime
            requireView().findViewById<TextView>(R.id.tv_miletia_record_data).text =
                "${dt[0]}.${dt[1]}.${dt[2]} ${String.format("%02d", dt[3])}:${String.format("%02d", dt[4])}"
            requireView().findViewById<TextView>(R.id.tv_miletia_record_ssy).text = record.systolic.toString()
            requireView().findViewById<TextView>(R.id.tv_miletia_record_szy).text = record.diastolic.toString()
        } else {
            // Clearing latestRecord here makes the add card and quick-add handlers stop opening
            // the add screen.
            latestRecord = null
            requireView().findViewById<TextView>(R.id.tv_miletia_record_type).text = "暂无记录"
            requireView().findViewById<TextView>(R.id.tv_miletia_record_data).text = ""
            requireView().findViewById<TextView>(R.id.tv_miletia_record_ssy).text = "--"
            requireView().findViewById<TextView>(R.id.tv_miletia_record_szy).text = "--"
            requireView().findViewById<TextView>(R.id.tv_miletia_record_color).setBackgroundResource(2131230874)
        }
    }

    private fun showRecordType(resId: Int, typeText: String) {
        // The swatch background and the band label are set together.
        requireView().findViewById<TextView>(R.id.tv_miletia_record_color).setBackgroundResource(resId)
        requireView().findViewById<TextView>(R.id.tv_miletia_record_type).text = typeText
    }

    override fun onResume() {
        super.onResume()
        // Runs only on the first resume after initView has set the flag. Later resumes skip the ad
        // until initView runs again.
        if (AppUtils.getBoolean("is_home_xy")) {
            AppUtils.put("is_home_xy", false)
            showAd(requireActivity(), requireView().findViewById<FrameLayout>(R.id.fy_xy))
        }
    }
}
