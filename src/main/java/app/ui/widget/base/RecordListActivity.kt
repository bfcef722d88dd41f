/*
 * Lists the stored blood-sugar records and deletes them after a DeleteTipDialog confirms. The list
 * is reloaded from storage on each resume. A delete filters the freshly loaded records, rewrites
 * the store, refreshes the list and tells the static callback with "delete".
 */
package app.ui.widget.base

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.widget.base.callback.StringCallback
import app.ui.widget.base.dialog.DeleteTipDialog
import app.ui.widget.base.event.EventItem
import app.ui.widget.base.util.loadRecords
import com.app.home.base.BaseActivity2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.health.tracker.record.AddXueTangActivity
import com.jj.blood.zhijian.R
import common.util.CalendarUtils

/** Blood-sugar history: a tap edits a record, a long press deletes it; the header deletes all. */
class RecordListActivity : BaseActivity2() {

    private val adapter = object : BaseQuickAdapter<EventItem, BaseViewHolder>(R.layout.item_record) {
        override fun convert(holder: BaseViewHolder, item: EventItem) {
            // dateTime must be set; !! throws on a record without one.
            val t = item.dateTime!!
            // Hour and minute are padded to two digits, so 8 and 5 show as 08:05; month and day
            // are not padded.
            holder.setText(R.id.tv_record_time, "${t[0]}.${t[1]}.${t[2]} ${String.format("%02d", t[3])}:${String.format("%02d", t[4])}")
            holder.setText(R.id.tv_record_value, "${item.score} mmol/L")
        }
    }

    override fun getLayoutId() = R.layout.act_record_list

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_list_title).text = "血糖记录"
        findViewById<TextView>(R.id.tv_list_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_list).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            AddXueTangActivity.start(this, adapter.data[position], callback)
        }
        adapter.setOnItemLongClickListener { _, _, position ->
            val id = adapter.data[position].id
            // Matched by id against the stored list, not by adapter position.
            confirmDelete(0) { records -> records.filter { it.id != id } }
            // true consumes the long press, so no tap follows.
            true
        }
        findViewById<TextView>(R.id.tv_list_delete_all).setOnClickListener {
            confirmDelete(1) { emptyList() }
        }
    }

    override fun initData() {}

    override fun onResume() {
        super.onResume()
        adapter.setList(loadRecords())
    }

    private fun confirmDelete(type: Int, keep: (List<EventItem>) -> List<EventItem>) {
        // Type 0 serves the single-record path and 1 the delete-all path.
        DeleteTipDialog(this, type).apply {
            listener = DeleteTipDialog.OnConfirmListener {
                val records = keep(loadRecords())
                // With nothing left, the key gets an empty string rather than a saved empty list.
                if (records.isEmpty()) CalendarUtils.put("XueTang", "") else CalendarUtils.saveList(records, "XueTang")
                adapter.setList(records)
                // Only the word "delete" is sent, not which records went.
                callback?.onResult("delete")
                dismiss()
            }
        }.show()
    }

    companion object {
        /** Told when records are edited or deleted; the screen that opens this one sets it. */
        var callback: StringCallback? = null
    }
}
