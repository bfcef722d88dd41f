/*
 * Builds the pages of a swipeable month calendar: each page is a DayRowView grid filled with one
 * cell per day returned by CalendarUtils.getDays for the year and month that the page position
 * maps to. Each day cell is coloured by the score of the last stored EventItem with the same date.
 * Page views are pooled: destroyItem detaches a view and queues it in recycledViews, and
 * instantiateItem takes from that queue before creating a new one. activeViews maps each live
 * position to its view. style must be assigned before the first page is built.
 */
package app.calendar.month

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.calendar.widget.bean.CalendarItem
import app.calendar.widget.bean.CalendarStyle
import app.ui.widget.base.event.EventItem
import app.ui.widget.base.util.loadRecords
import androidx.viewpager.widget.PagerAdapter as BasePagerAdapter
import com.health.tracker.bloodpressure.widget.MonthView as DayRowView
import com.jj.blood.zhijian.R
import common.util.CalendarUtils
import java.util.LinkedList

class MonthPagerAdapter(var pageCount: Int) : BasePagerAdapter() {

    /**
     * FIFO pool of detached page views; their old day cells stay attached until the view is
     * reused.
     */
    val recycledViews = LinkedList<DayRowView>()
    /**
     * Holds only pages currently in the container, keyed by pager position.
     */
    val activeViews = SparseArray<DayRowView>()
    /**
     * Read on every instantiateItem, and startDate must be non-null there, otherwise the `!!`
     * throws.
     */
    lateinit var style: CalendarStyle
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val v = if (recycledViews.isEmpty()){
            DayRowView(container.context)
        }else{
            recycledViews.removeFirst()
        }

        //由页码换算出对应的年和月
        val date = CalendarUtils.positionToDate(position, style.startDate!![0], style.startDate!![1])
        val y = date[0]
        val m = date[1]

        v.cellStyle = style

        var days = ArrayList<CalendarItem> ()
        // A null result from getDays fails at the `!!`; the list is used in grid order, so a
        // cell's index equals its child index.
        CalendarUtils.getDays(y, m, null).apply {
            CalendarUtils.cacheMonth(y,m)
            days = (this as ArrayList<CalendarItem>?)!!
        }

        // A recycled view still holds the previous month's cells and counters, so all of them are
        // reset before rebuilding.
        val count = v.childCount

        if (count > 0){
            v.removeAllViews()
        }

        v.prevMonthCount = 0
        v.nextMonthCount = 0

        v.cells.clear()

        // Makes sure at most one cell, the first match, is recorded as the selected view.
        var flag = false

        days.forEachIndexed { index, it ->
            val current = days[index]

            // Type 0 counts as a previous-month day and type 2 as a next-month day. When the style
            // hides them, an empty View still fills the slot so later days keep their grid
            // positions.
            if (current.type.equals(0)){
                v.prevMonthCount ++
                if (!v.cellStyle!!.visible){
                    v.addView(View(v.mContext), index)
                    return@forEachIndexed
                }

            }else if (current.type.equals(2)){
                v.nextMonthCount ++
                if (!v.cellStyle!!.visible){
                    v.addView(View(v.mContext), index)
                    return@forEachIndexed
                }

            }

            val dayView =
                LayoutInflater.from(v.mContext).inflate(R.layout.month_layout_diary, null)

            val dayText = dayView.findViewById<TextView>(R.id.text)
            val diaryText = dayView.findViewById<TextView>(R.id.sub_text)//显示日记
            val markImage = dayView.findViewById<ImageView>(R.id.rLBTN)//显示日期下面的标记
            dayText.text = "${current.date!![2]}"

            // Records are loaded again for every cell and filtered by element-wise date equality.
            val itemList1 = loadRecords()
            val itemList = arrayListOf<Any?>()

            itemList1.forEach{
                if ((it as EventItem).date.contentEquals(current.date)){
                    itemList.add(it)
                }
            }

            // Index of the last matching record; only that record's score picks the colour.
            val itemSize = itemList.size - 1

            // For today, the day number itself gets the coloured circle and the sub text is shown;
            // other days show the circle on the mark image instead.
            if (current.date.contentEquals(CalendarUtils.today())) {
                //预先调好今天的和其他日期的颜色
                if(itemList.isNotEmpty()){
                    // Since && binds tighter than ||, the yellow test is score == 4, or 4 < score
                    // < 6.1, or score == 6.1. For example, 3.5 gives green, 5.0 gives yellow and
                    // 7.2 gives red.
                    if((itemList[itemSize] as EventItem).score.compareTo(3.9) == -1 || (itemList[itemSize] as EventItem).score.compareTo(3.9) == 0){
                        dayText.setBackgroundResource(R.drawable.green_circle)
                    }else if ((itemList[itemSize] as EventItem).score.compareTo(4) == 0 || (itemList[itemSize] as EventItem).score.compareTo(4) == 1 && (itemList[itemSize] as EventItem).score.compareTo(6.1) == -1 || (itemList[itemSize] as EventItem).score.compareTo(6.1) == 0){
                        dayText.setBackgroundResource(R.drawable.yellow_circle)
                    } else {
                        dayText.setBackgroundResource(R.drawable.red_circle)
                    }
                    dayText.setTextColor(v.cellStyle!!.highlightColor)
                } else {
                    dayText.setTextColor(v.cellStyle!!.normalColor)
                    dayText.setBackgroundResource(0)
                }
                diaryText.visibility = View.VISIBLE
                markImage.visibility = View.GONE
            }else {
                if(itemList.isNotEmpty()){
                    dayText.setBackgroundResource(0)
                    markImage.visibility = View.VISIBLE
                    if((itemList[itemSize] as EventItem).score.compareTo(3.9) == -1 || (itemList[itemSize] as EventItem).score.compareTo(3.9) == 0){
                        markImage.setBackgroundResource(R.drawable.green_circle)
                    }else if ((itemList[itemSize] as EventItem).score.compareTo(4) == 0 || (itemList[itemSize] as EventItem).score.compareTo(4) == 1 && (itemList[itemSize] as EventItem).score.compareTo(6.1) == -1 || (itemList[itemSize] as EventItem).score.compareTo(6.1) == 0){
                        markImage.setBackgroundResource(R.drawable.yellow_circle)
                    } else {
                        markImage.setBackgroundResource(R.drawable.red_circle)
                    }
                } else {
                    markImage.visibility = View.INVISIBLE//显示透明，不可见但是还占着空间
                }

                dayText.setTextColor(v.cellStyle!!.normalColor)
                diaryText.visibility = View.GONE
            }

            // Only current-month cells carry their day of month as a tag.
            if (current.type == 1) {
                dayView.tag = current.date!![2]
            }
            //记录选中日期对应的视图
            if (v.cellStyle!!.cellIndex == 0 && v.cellStyle!!.date != null && !flag && current.type == 1
                && v.cellStyle!!.date!![0] == current.date[0]
                && v.cellStyle!!.date!![1] == current.date[1]
                && v.cellStyle!!.date!![2] == current.date[2]
            ) {
                // Applies only when cellIndex is 0 and style.date equals a current-month day; the
                // cell and its three child views are kept on the page view.
                v.cellView = dayView
                v.dayText = v.cellView!!.findViewById<TextView>(R.id.text)
                v.subText = v.cellView!!.findViewById<TextView>(R.id.sub_text)
                v.redDot = v.cellView!!.findViewById<ImageView>(R.id.rLBTN)
                flag = true
            }
            v.addView(dayView, index)
        }
        v.requestLayout()
        // The page view is also the key object that isViewFromObject compares by identity.
        activeViews.put(position, v)
        container.addView(v)
        return v
    }

    /**
     * Reverses instantiateItem: the view is detached, pooled for reuse and dropped from
     * activeViews.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        val v = obj as DayRowView
        container.removeView(v)
        recycledViews.addLast(v)
        activeViews.remove(position)
    }

    override fun getCount(): Int {
        return pageCount
    }

    override fun isViewFromObject(v: View, obj: Any): Boolean {
        return v === obj
    }
}
