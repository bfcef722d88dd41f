/*
 * Lists the stored blood-pressure readings and deletes them after a DeleteTipDialog confirms. The
 * list reloads from storage on every resume, so edits made in the form appear on return. A delete
 * rewrites the store, refreshes the list and tells the static listener with "delete".
 */
package app.bloodpressure.ui.home

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.miletia.adapter.BloodPressureAdapter
import app.miletia.callback.OnValueSelectedListener
import app.miletia.dialog.DeleteTipDialog
import app.miletia.model.BloodPressureRecord
import app.miletia.storage.loadRecords
import com.app.home.base.BaseActivity2
import com.fennevia.aauwisj.bloodpressure.AddBloodPressureActivity
import com.jj.blood.zhijian.R
import common.util.CalendarUtils

/** Blood-pressure history: a tap edits a reading, a long press deletes it; the header deletes all. */
class TipActivity : BaseActivity2() {

    private val adapter = BloodPressureAdapter()

    override fun getLayoutId() = R.layout.act_record_list

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_list_title).text = "血压记录"
        findViewById<TextView>(R.id.tv_list_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_list).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        adapter.setOnItemClickListener { _, _, position ->
            AddBloodPressureActivity.start(this, adapter.data[position], listener)
        }
        // Returning true consumes the long press, so the tap handler does not also open the form.
        adapter.setOnItemLongClickListener { _, _, position ->
            val sequence = adapter.data[position].sequence
            // The reading is matched by sequence, not by position, because the filter runs on a
            // fresh load rather than on the adapter's list.
            confirmDelete(0) { records -> records.filter { it.sequence != sequence } }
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

    private fun confirmDelete(type: Int, keep: (List<BloodPressureRecord>) -> List<BloodPressureRecord>) {
        val dialog = DeleteTipDialog(this, type)
        dialog.confirmListener = object : DeleteTipDialog.OnConfirmListener {
            override fun onConfirm() {
                // keep works on what is stored now. For delete-all it returns an empty list, and
                // then the key is set to an empty string instead of saving an empty list.
                val records = keep(loadRecords())
                if (records.isEmpty()) CalendarUtils.put("miletia", "") else CalendarUtils.saveList(records, "miletia")
                adapter.setList(records)
                // Callers hear only the word "delete", not which readings went.
                listener?.onValueSelected("delete")
                dialog.dismiss()
            }
        }
        dialog.show()
    }

    companion object {
        /** Told when readings are edited or deleted; the screen that opens this one sets it. */
        var listener: OnValueSelectedListener? = null
    }
}
