/*
 * Builds the pages of a month calendar for a ViewPager, where each page is a MonthView holding one
 * child view per grid cell. instantiateItem takes a page view from recycledViews when one is
 * waiting, or makes a new one. It turns the page position into a year and month, fills the grid
 * and marks each day by its latest stored blood pressure reading. destroyItem detaches a page and
 * queues it for reuse. style must be assigned before the first page is built.
 */
package app.calendar.month.adapter

import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.calendar.widget.bean.CalendarStyle
import app.miletia.model.BloodPressureRecord
import app.miletia.storage.loadRecords
import androidx.viewpager.widget.PagerAdapter as BasePagerAdapter
import com.jj.blood.zhijian.R
import com.health.tracker.bloodpressure.widget.MonthView
import common.util.CalendarUtils
import java.util.Arrays
import java.util.LinkedList

/**
 * pageCount is what getCount reports; if it is changed later, the ViewPager has to be told through
 * notifyDataSetChanged.
 */
open class MonthPagerAdapter(@JvmField var pageCount: Int) : BasePagerAdapter() {

    /**
     * Filled by destroyItem and drained from the front by instantiateItem; a reused page still
     * holds its old cells until they are cleared while it is rebuilt.
     */
    @JvmField
    var recycledViews = LinkedList<MonthView>()
    /**
     * Keyed by page position, holding only pages currently attached to the container.
     */
    @JvmField
    var activeViews = SparseArray<MonthView>()
   /**
    * Supplies startDate for position mapping and becomes each page's cellStyle; reading it before
    * assignment throws UninitializedPropertyAccessException.
    */
   lateinit var style: CalendarStyle

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        var monthView: MonthView? = null
        if (!recycledViews.isEmpty()) monthView = recycledViews.removeFirst()
        if (monthView == null) monthView = MonthView(container.context)
        // set month coordinate
        val startDate = style.startDate
        // The page position is taken as a month offset from the start year and month held in
        // style.startDate.
        val startCoord = CalendarUtils.positionToDate(position, startDate[0], startDate[1])
        monthView.cellStyle = style

        val calendarItems = CalendarUtils.getDays(startCoord[0], startCoord[1], null)
        CalendarUtils.cacheMonth(startCoord[0], startCoord[1])
        // A recycled page keeps the previous month's children, counters and cell list, so all of
        // them are reset before refilling.
        if (monthView.childCount > 0) monthView.removeAllViews()
        monthView.prevMonthCount = 0
        monthView.nextMonthCount = 0
        monthView.cells.clear()
        // Makes sure only the first cell matching cellStyle.date is stored as the page's selected
        // cell.
        var firstCalendardDay = false
        for (i in calendarItems.indices) {
            val item = calendarItems[i]
            // type 0: leading cell from the previous month
            if (item.type == 0) {
                monthView.prevMonthCount++
                if (!monthView.cellStyle!!.visible) {
                    // A blank placeholder takes the hidden cell's slot, so child index i still
                    // lines up with calendarItems.
                    val leadingEmpty = View(monthView.mContext)
                    monthView.addView(leadingEmpty, i)
                    continue
                }
            }
            // type 2: trailing cell from the next month
            if (item.type == 2) {
                monthView.nextMonthCount++
                if (!monthView.cellStyle!!.visible) {
                    val trailingEmpty = View(monthView.mContext)
                    monthView.addView(trailingEmpty, i)
                    continue
                }
            }
            val view: View = LayoutInflater.from(monthView.mContext).inflate(R.layout.month_layout_diary, null)
            val dayText = view.findViewById<View>(R.id.text) as TextView
            val subText = view.findViewById<View>(R.id.sub_text) as TextView
            val redDot = view.findViewById<View>(R.id.rLBTN) as ImageView
            dayText.text = item.date[2].toString()
            // Readings are matched to the cell by comparing record.pulseValues with item.date
            // element by element, so their order in tsg is the order loadRecords returns them.
            var tsg: ArrayList<BloodPressureRecord> = ArrayList()
            val records = loadRecords()
            for (record in records) {
                if (Arrays.equals(record.pulseValues, item.date)) {
                    tsg.add(record)
                }
            }
            // last is -1 when no reading matched, but it is only used inside the non-empty
            // branches.
            val last = tsg.size - 1

            // the latest reading of the day picks the marker
            if (Arrays.equals(item.date, CalendarUtils.today())) {
                if (tsg.isNotEmpty()) {
                    // Both values must be under a band's bounds, so the higher band of either
                    // wins. For 135/85, 135 fails < 120 but passes < 140 and 85 < 90, giving zolt.
                    // For 110/95, 95 fails the first three diastolic bounds, giving trz.
                    when {
                        tsg[last].systolic < 90 && tsg[last].diastolic < 60 -> {
                            dayText.setBackgroundResource(R.drawable.grz)
                        }
                        tsg[last].systolic < 120 && tsg[last].diastolic < 80 -> {
                            dayText.setBackgroundResource(R.drawable.gzg)
                        }
                        tsg[last].systolic < 140 && tsg[last].diastolic < 90 -> {
                            dayText.setBackgroundResource(R.drawable.zolt)
                        }
                        tsg[last].systolic < 160 && tsg[last].diastolic < 100 -> {
                            dayText.setBackgroundResource(R.drawable.trz)
                        }
                        tsg[last].systolic < 180 && tsg[last].diastolic < 110 -> {
                            dayText.setBackgroundResource(R.drawable.raz)
                        }
                        else -> {
                            dayText.setBackgroundResource(R.drawable.siz)
                        }
                    }
                    dayText.setTextColor(monthView.cellStyle!!.highlightColor)
                } else {
                    dayText.setBackgroundResource(0)
                    dayText.setTextColor(monthView.cellStyle!!.normalColor)
                }
                subText.visibility = View.VISIBLE
                redDot.visibility = View.GONE
            } else {
                // The same six bands as today's cell pick the dot's drawable, checked in the same
                // order.
                if (tsg.isNotEmpty()) {
                    dayText.setBackgroundResource(0)
                    redDot.visibility = View.VISIBLE
                    when {
                        tsg[last].systolic < 90 && tsg[last].diastolic < 60 -> redDot.setBackgroundResource(R.drawable.sz)
                        tsg[last].systolic < 120 && tsg[last].diastolic < 80 -> redDot.setBackgroundResource(R.drawable.lz)
                        tsg[last].systolic < 140 && tsg[last].diastolic < 90 -> redDot.setBackgroundResource(R.drawable.zz)
                        tsg[last].systolic < 160 && tsg[last].diastolic < 100 -> redDot.setBackgroundResource(R.drawable.oz)
                        tsg[last].systolic < 180 && tsg[last].diastolic < 110 -> redDot.setBackgroundResource(R.drawable.rz)
                        else -> redDot.setBackgroundResource(R.drawable.bmz)
                    }
                } else {
                    // INVISIBLE rather than GONE keeps the dot's space, so day numbers stay in the
                    // same position whether or not a day has readings.
                    redDot.visibility = View.INVISIBLE
                }
                dayText.setTextColor(monthView.cellStyle!!.normalColor)
                subText.visibility = View.GONE
            }
            // type 1: a day of the shown month
            if (item.type == 1) {
                // Only days of the shown month are tagged with their day number, and leading and
                // trailing cells keep no tag.
                view.tag = item.date[2]
            }
            // When cellIndex is 0 and cellStyle.date is set, the cell whose year, month and day
            // all equal it is kept on the page with its three subviews.
            if (monthView.cellStyle!!.cellIndex == 0) {
                if (monthView.cellStyle!!.date != null
                    && !firstCalendardDay
                    && item.type == 1) {
                    if (monthView.cellStyle!!.date!![0] == item.date[0]) {
                        if (monthView.cellStyle!!.date!![1] == item.date[1]) {
                            if (monthView.cellStyle!!.date!![2] == item.date[2]) {
                                monthView.cellView = view
                                monthView.dayText = monthView.cellView!!.findViewById<View>(R.id.text) as TextView
                                monthView.subText = monthView.cellView!!.findViewById<View>(R.id.sub_text) as TextView
                                monthView.redDot = monthView.cellView!!.findViewById<View>(R.id.rLBTN) as ImageView
                                firstCalendardDay = true
                            }
                        }
                    }
                }
            }
            // Inserting at index i keeps the child order equal to the calendarItems order.
            monthView.addView(view, i)
        }
        monthView.requestLayout()
        activeViews.put(position, monthView)
        container.addView(monthView)
        return monthView
    }

    override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
        // The page is not emptied here; its cells are cleared only when instantiateItem reuses it.
        val monthView = view as MonthView
        container.removeView(monthView)
        recycledViews.addLast(monthView)
        activeViews.remove(position)
    }

    override fun getCount(): Int { return pageCount }

    /**
     * instantiateItem returns the MonthView itself as the key object, so an identity check is
     * enough.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean { return view === obj }
}
