/*
 * Lists the saved wishes in a RecyclerView and reloads them on every resume, so changes made on
 * the edit screen show on return.
 */
package com.lordetro.app.activity

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.notes.ui.WishInfo
import app.notes.ui.getWishes
import com.app.home.base.BaseActivity2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.blood.zhijian.R

/** The saved wishes; a tap opens one for editing. */
class USHNXJLSNQ : BaseActivity2() {

    private val adapter = object : BaseQuickAdapter<WishInfo, BaseViewHolder>(R.layout.item_wish) {
        override fun convert(holder: BaseViewHolder, item: WishInfo) {
            holder.setText(R.id.tv_wish_content, item.contentText)
            // A completed wish shows its completion year-month-day; any other wish shows its
            // dateText behind a prefix.
            holder.setText(
                R.id.tv_wish_state,
                if (item.selected) "已完成 ${item.completeYear}-${item.completeMonth}-${item.completeDay}" else "写于${item.dateText}"
            )
        }
    }

    override fun getLayoutId() = R.layout.act_wish_list

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_wish_back).setOnClickListener { finish() }
        findViewById<RecyclerView>(R.id.rv_wish).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // Passes the WishInfo at the tapped position, read from the adapter's current data.
        adapter.setOnItemClickListener { _, _, position -> WishEditActivity.open(this, adapter.data[position]) }
    }

    /**
     * There is nothing to load here, because onResume fills the list and also runs on the first
     * start.
     */
    override fun initData() {}

    override fun onResume() {
        super.onResume()
        // setList replaces every item, so wishes removed elsewhere disappear as well.
        adapter.setList(getWishes())
    }
}
