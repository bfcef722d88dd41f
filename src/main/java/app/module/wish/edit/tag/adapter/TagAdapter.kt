/*
 * Binds tag strings to the item_tag row. The entry "add" turns a row into the add button, and the
 * type decides whether tags show a delete icon.
 */
package app.module.wish.edit.tag.adapter

import android.content.Context
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.blood.zhijian.R

/**
 * A wish's tags; the item "add" is the add button. With type 1 (editing) each tag shows a delete
 * icon.
 */
class TagAdapter(context: Context, val type: Int) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_tag) {

    /** The shown tags: the list handed to setNewData. */
    val list: MutableList<String> get() = data

    init {
        // Taps on the delete icon and the add button arrive through the adapter's child click
        // listener, not the item click.
        addChildClickViewIds(R.id.iv_delete, R.id.fl_add)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        val isAdd = item == "add"
        holder.setGone(R.id.fl_add, !isAdd)
        holder.setGone(R.id.tv_tag, isAdd)
        // Example: with type 1, item "work" shows the tag and its delete icon; type 0 hides the
        // icon; "add" hides both.
        holder.setGone(R.id.iv_delete, isAdd || type != 1)
        holder.setText(R.id.tv_tag, item)
    }
}
