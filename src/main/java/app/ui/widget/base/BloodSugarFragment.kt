/*
 * Shows a blood-sugar home screen with a month calendar opened at the current month, a summary
 * card for today's latest reading, a card for the newest stored reading, and buttons that open the
 * record list and record edit screens. initView wires the calendar and every click handler, then
 * loadRecords and updateRecordView read the stored records and sort the last one into low (at most
 * 3.9), normal (4.0 to 6.1) or high. loadRecords ends by calling updateRecordView, so both cards
 * are refreshed together. The fragment registers itself as the static callback of the record
 * screens. When onResult is invoked, it reloads both cards and moves the calendar to today's page.
 */
package app.ui.widget.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.utils.StatusBarUtils
import app.permission.ui.checkPermission
import app.permission.ui.requestPermission
import app.permission.ui.showAd
import app.ui.widget.base.calendar.CalendarPageListener
import app.calendar.month.MonthPagerAdapter
import app.ui.widget.base.callback.StringCallback
import app.ui.widget.base.event.EventItem
import app.ui.base.BaseFragment
import com.health.module.web.WebActivity
import com.health.module.widget.calendar.MonthCalendarView
import com.jakewharton.rxbinding.view.RxView
import com.jj.blood.zhijian.R
import common.util.CalendarUtils
import java.util.Arrays
import java.util.concurrent.TimeUnit

/**
 * Implements StringCallback so it can be stored in RecordListActivity.callback and
 * RecordEditActivity.callback and receive onResult.
 */
class BloodSugarFragment : BaseFragment(),StringCallback {
    /**
     * Read once when the fragment is created; the code uses index 0 as the year, 1 as the month
     * and 2 as the day.
     */
    var todayDate: IntArray= CalendarUtils.today()

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onResume() {
        super.onResume()
        // initView sets this flag to true, and it is cleared here, so the ad in fy_xt is shown on
        // one resume after each initView rather than on every resume.
        if(CalendarUtils.getBoolean("is_home_xt")){
            CalendarUtils.put("is_home_xt",false)
            showAd(requireActivity(),requireView().findViewById<FrameLayout>(R.id.fy_xt))
        }
    }
    override fun getLayoutId(): Int {
        return 2131492934
    }

    /**
     * Sets the flag, lays out the header, builds the calendar pages, then attaches listeners; the
     * calendar must have its adapter and page before loadRecords and the listeners use it.
     */
    override fun initView() {
        CalendarUtils.put("is_home_xt",true)
        StatusBarUtils.setPaddingTop(
            requireActivity(),
            requireView().findViewById<RelativeLayout>(R.id.rl_top)
        )
        StatusBarUtils.setLightStatusBar(requireActivity(),false)
        // The header shows the full date, for example year.month.day, while tv_xuetang_solar shows
        // only year.month and later follows the visible page.
        requireView().findViewById<TextView>(R.id.tv_xuetang_time).text="${todayDate[0]}.${todayDate[1]}.${todayDate[2]}"
        requireView().findViewById<TextView>(R.id.tv_xuetang_solar).text="${todayDate[0]}.${todayDate[1]}"
        requireView().findViewById<MonthCalendarView>(R.id.cv_xuetang_calendar).apply {
            // Only year and month are parsed here; they pick which month page opens first.
            this.selectedDate=CalendarUtils.parseDate("${todayDate[0]}."+"${todayDate[1]}")

            // 今天的日期合法且处于可选范围内时，才作为默认选中日期
            val singleDate=CalendarUtils.parseDate("${todayDate[0]}.${todayDate[1]}.${todayDate[2]}")
            // Today is preselected only if the month is 1 to 12, the day is between 1 and that
            // month's length, and the date number lies within startDate..endDate inclusive.
            val isValid=singleDate[1]<=12&&singleDate[1]>=1
                    &&CalendarUtils.toDateNumber(singleDate)>=CalendarUtils.toDateNumber(this.startDate)
                    &&CalendarUtils.toDateNumber(singleDate)<=CalendarUtils.toDateNumber(this.endDate)
                    &&singleDate[2]<=CalendarUtils.getMonthDays(singleDate[0],singleDate[1])&&singleDate[2]>=1
            // A null date leaves the calendar with no preselected cell.
            this.calendarStyle.date=if(isValid) singleDate else null

            // 总页数：起止月份之间的月数
            this.pageCount=(this.endDate[0]- this.startDate[0])*12+this.endDate[1]-this.startDate[1]+1
            // pageCount covers every month from startDate to endDate inclusive; for example, start
            // year.1 and end (year+10).12 give 10*12+12-1+1 = 132 pages.
            val monthAdapter=MonthPagerAdapter(this.pageCount)
            this.monthAdapter=monthAdapter
            monthAdapter.style=this.calendarStyle
            this.setAdapter(monthAdapter)


            //计算出当前需要加载的日历，作为一个偏移量
            this.currentPosition=CalendarUtils.getPosition(this.selectedDate[0],this.selectedDate[1],this.startDate[0],this.startDate[1])
            //初始化选中的日期
            val date=this.calendarStyle.date
            // lastClickDate holds [page index, day of month]; it is seeded from today's date only
            // when the style's cellIndex is 0 and a valid date was set.
            if(this.calendarStyle.cellIndex==0&&date!=null){
                this.lastClickDate[0]= CalendarUtils.getPosition(date[0], date[1], this.startDate[0], this.startDate[1])
                this.lastClickDate[1]= date[2]
            }
            // The starting page is shown before CalendarPageListener is registered.
            this.showPage(this.currentPosition,true)
            this.registerPageListener(CalendarPageListener(this))
            loadRecords()
            updateRecordView()
        }
        // Choosing a day reloads both cards; the summary still filters on today's date, not on the
        // chosen day.
        requireView().findViewById<MonthCalendarView>(R.id.cv_xuetang_calendar).setOnSingleChooseListener(object : MonthCalendarView.OnSingleChooseListener{
            override fun onSingleChoose(view: View?, date: IntArray?) {
                loadRecords()
                updateRecordView()
            }
        })
        // Keeps the year.month label in sync with the page the pager settles on.
        requireView().findViewById<MonthCalendarView>(R.id.cv_xuetang_calendar).setOnPagerChangeListener { position, solar ->
            requireView().findViewById<TextView>(R.id.tv_xuetang_solar).text="${solar[0]}.${solar[1]}"
        }
    // 点击防抖：节流时间内只响应第一次点击
    RxView.clicks(requireView().findViewById<TextView>(R.id.tv_xuetang_tip)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
            // The callback is assigned before the activity starts, inside the permission check's
            // success block, so nothing opens if the check does not run the block.
            checkPermission(requireActivity()){
                RecordListActivity.callback = this
                startActivity(Intent(requireActivity(),RecordListActivity::class.java))
            }
    }

    // The left arrow steps back one month; the check stops it at page 0. throttleFirst handles the
    // first tap and drops the rest within one second.
    RxView.clicks(requireView().findViewById<ImageView>(R.id.iv_xuetang_left)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            checkPermission(requireActivity()){}
            val weekList=requireView().findViewById<MonthCalendarView>(R.id.cv_xuetang_calendar)
            if(weekList.currentPosition>0){
                weekList.currentPosition=weekList.currentPosition-1
                weekList.showPage(weekList.currentPosition,true)
            }
        }
    // The right arrow steps forward one month and stops at pageCount-1, the last valid page index.
    RxView.clicks(requireView().findViewById<ImageView>(R.id.iv_xuetang_right)).throttleFirst(1, TimeUnit.SECONDS).subscribe {
            checkPermission(requireActivity()){}
            val weekList=requireView().findViewById<MonthCalendarView>(R.id.cv_xuetang_calendar)
            if(weekList.currentPosition<weekList.pageCount-1){
                weekList.currentPosition=weekList.currentPosition+1
                weekList.showPage(weekList.currentPosition,true)
            }
        }
    RxView.clicks(requireView().findViewById<TextView>(R.id.tv_xuetang_record_more)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
        checkPermission(requireActivity()){
            RecordListActivity.callback = this
            startActivity(Intent(requireActivity(),RecordListActivity::class.java))
        }
    }
    // These three entries open the edit screen through requestPermission, unlike the list entries
    // that use checkPermission.
    RxView.clicks(requireView().findViewById<RelativeLayout>(R.id.rl_xuetang_new_all)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
        requestPermission(requireActivity()){
            RecordEditActivity.callback = this
            startActivity(Intent(requireActivity(),RecordEditActivity::class.java))
        }
    }
    RxView.clicks(requireView().findViewById<RelativeLayout>(R.id.rl_xuetang_add_all)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
        requestPermission(requireActivity()){
            val intent = Intent(requireActivity(), RecordEditActivity::class.java)
            RecordEditActivity.callback = this
            startActivity(intent)
        }
    }
    RxView.clicks(requireView().findViewById<ImageView>(R.id.iv_xuetang_jskb_add)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
        requestPermission(requireActivity()){
            val intent = Intent(requireActivity(), RecordEditActivity::class.java)
            RecordEditActivity.callback = this
           startActivity(intent)
        }
    }
     //备案信息查询入口
    requireView().findViewById<TextView>(R.id.tv_home_bah).paint.flags=Paint.UNDERLINE_TEXT_FLAG
    // Opens WebActivity and passes the page address and title as the "url" and "title" extras.
    RxView.clicks(requireView().findViewById<TextView>(R.id.tv_home_bah)).throttleFirst(2, TimeUnit.SECONDS).subscribe {
        val context: Context = requireActivity()
        val data = Intent()
        data.putExtra("url", "https://beian.miit.gov.cn/#/Integrated/recordQuery")
        data.putExtra("title", "ICP/IP地址/域名信息备案管理系统")
        data.setClass(context, WebActivity::class.java)
        context.startActivity(data)
    }
    }
    /**
     * Fills the top summary card from today's records only, using the last record in the filtered
     * list.
     */
    fun loadRecords() {
        val records = app.ui.widget.base.util.loadRecords()
        // Arrays.equals compares the date arrays by content; == on arrays would compare identity
        // and never match a new today() array.
        val recordList = records.filter { Arrays.equals(it.date, CalendarUtils.today()) }

        val lastRecord = recordList.size - 1
        // Example: a last score of 5.2 falls in 4.0..6.1 and shows the normal texts; 7.0 falls
        // through to the high branch.
        if (recordList.isNotEmpty()) {
            when {
                recordList[lastRecord].score <= 3.9 -> {
                    requireView().findViewById<ImageView>(R.id.iv_xuetang_bg).setBackgroundResource(2131558406)
                    requireView().findViewById<TextView>(R.id.tv_xuetang_record).text ="低血糖"
                    requireView().findViewById<TextView>(R.id.tv_xuetang_record_tip).text = "您的血糖偏低，如有不适，请尽快联系医生"
                }
                recordList[lastRecord].score in 4.0..6.1 -> {
                    requireView().findViewById<ImageView>(R.id.iv_xuetang_bg).setBackgroundResource(2131558408)
                    requireView().findViewById<TextView>(R.id.tv_xuetang_record).text = "正常血糖"
                    requireView().findViewById<TextView>(R.id.tv_xuetang_record_tip).text ="您今天的血糖状态很好，尽量保持哦"
                }
                else -> {
                    requireView().findViewById<ImageView>(R.id.iv_xuetang_bg).setBackgroundResource(2131558407)
                    requireView().findViewById<TextView>(R.id.tv_xuetang_record).text ="高血糖"
                    requireView().findViewById<TextView>(R.id.tv_xuetang_record_tip).text ="您的血糖偏高，如有不适，请尽快联系医生"
                }
            }
            // The raw score is displayed as its Double text, for example 5.2 becomes "5.2".
            requireView().findViewById<TextView>(R.id.tv_xuetang_xtz).text =recordList[lastRecord].score.toString()
        } else {
            requireView().findViewById<TextView>(R.id.tv_xuetang_record).text ="今日血糖待记录"
            requireView().findViewById<TextView>(R.id.tv_xuetang_record_tip).text ="暂无记录"
            requireView().findViewById<TextView>(R.id.tv_xuetang_xtz).text ="--"
            // With no record today, the placeholder texts, the "--" value and a separate
            // background are shown.
            requireView().findViewById<ImageView>(R.id.iv_xuetang_bg).setBackgroundResource(2131558405)
        }
        // Always ends by refreshing the latest-record card, so callers get both cards updated.
        updateRecordView()
    }
    /**
     * Holds the record shown in the latest-record card, or null when there are no records.
     */
    var selectedItem: EventItem? = null
    @SuppressLint("SetTextI18n")
    fun updateRecordView() {
        val recordList = app.ui.widget.base.util.loadRecords()
        // The isFirstXueTang flag switches between the large add button and the small one, and
        // also shows or hides the filing link.
        if(CalendarUtils.getBoolean("isFirstXueTang")){
            requireView().findViewById<RelativeLayout>(R.id.rl_xuetang_add_all).visibility=View.GONE
            requireView().findViewById<ImageView>(R.id.iv_xuetang_jskb_add).visibility=View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_home_bah).visibility=View.VISIBLE
        }else{
            requireView().findViewById<RelativeLayout>(R.id.rl_xuetang_add_all).visibility=View.VISIBLE
            requireView().findViewById<ImageView>(R.id.iv_xuetang_jskb_add).visibility=View.GONE
            requireView().findViewById<TextView>(R.id.tv_home_bah).visibility=View.GONE
        }
        // The score bands and texts match loadRecords, but this card sets a colour tag background
        // instead of the large image.
        if (recordList.isNotEmpty()) {
            // 取最后一条记录
            val lastRecord = recordList[recordList.size - 1]
            selectedItem = lastRecord
            when {
                selectedItem!!.score  <= 3.9 -> {
                    requireView().findViewById<TextView>(R.id.tv_xuetang_record_color).setBackgroundResource(2131230880)
                    requireView().findViewById<TextView>(R.id.tv_xuetang_record_type).text ="低血糖"
                }
                selectedItem!!.score in 4.0..6.1 -> {

                    requireView().findViewById<TextView>(R.id.tv_xuetang_record_color).setBackgroundResource(2131230874)
                    requireView().findViewById<TextView>(R.id.tv_xuetang_record_type).text ="正常血糖"
                }
                else -> {
                    requireView().findViewById<TextView>(R.id.tv_xuetang_record_color).setBackgroundResource(2131230911)
                    requireView().findViewById<TextView>(R.id.tv_xuetang_record_type).text ="高血糖"
                }
            }
            // dateTime is read as year, month, day, hour and minute; only hour and minute are
            // zero-padded, so hour 9 and minute 7 show as "09:07".
            requireView().findViewById<TextView>(R.id.tv_xuetang_record_data).text = "${selectedItem!!.dateTime!![0]}.${selectedItem!!.dateTime!![1]}.${selectedItem!!.dateTime!![2]} ${String.format("%02d",selectedItem!!.dateTime!![3])}:${String.format("%02d",lastRecord.dateTime!![4])}"
            requireView().findViewById<TextView>(R.id.tv_xuetang_record_xtz).text =lastRecord.score.toString()
        } else {
            // 没有记录时的处理
            selectedItem = null
            // With no records, the card is cleared to placeholders and the normal-band colour tag.
            requireView().findViewById<TextView>(R.id.tv_xuetang_record_type).text =  "暂无记录"
            requireView().findViewById<TextView>(R.id.tv_xuetang_record_data).text =  ""
            requireView().findViewById<TextView>(R.id.tv_xuetang_record_xtz).text =  "--"
            requireView().findViewById<TextView>(R.id.tv_xuetang_record_color).setBackgroundResource(2131230874)
        }
    }

    override fun initData() {

    }

    /**
     * Called as the record screens' callback. It refreshes both cards and points the calendar back
     * at today.
     */
    override fun onResult(status: String) {
        loadRecords()
        updateRecordView()
        val today=CalendarUtils.today()
        val weekList=requireView().findViewById<MonthCalendarView>(R.id.cv_xuetang_calendar)
        // The page index counts months from startDate; with startDate at year Y, month 1 and today
        // at year Y+1, month 3, the page is 12+2 = 14.
        weekList.lastClickDate[0] = CalendarUtils.getPosition(today[0],today[1],weekList.startDate[0],weekList.startDate[1])
        weekList.lastClickDate[1] = today[2]

        // If today's page is already showing, jumpTo redraws it in place; otherwise showPage
        // scrolls to that page.
        if (weekList.lastClickDate[0]==weekList.currentPosition){
            //不需要滚动，则刷新当前页
            weekList.jumpTo(weekList.lastClickDate[0])
        }else{
            weekList.showPage(weekList.lastClickDate[0],true)
        }
    }
}
