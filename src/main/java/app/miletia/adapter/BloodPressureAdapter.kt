/*
 * Binds each blood pressure record to a list row. It picks a category label and a background from
 * the systolic and diastolic values, then writes a time stamp built from the record's dateTime
 * array and the two raw readings.
 */
package app.miletia.adapter

import app.miletia.model.BloodPressureRecord
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.blood.zhijian.R

/**
 * 血压记录适配器
 */
class BloodPressureAdapter :
    BaseQuickAdapter<BloodPressureRecord, BaseViewHolder>(2131492941) {

    override fun convert(holder: BaseViewHolder, item: BloodPressureRecord) {
        val s = item.systolic
        val d = item.diastolic
        // Branches are tested from the top and the first match wins, so either value alone can
        // raise a reading into a higher band: 150/70 is stage one because 150 >= 140, and 110/85
        // is high-normal because 85 >= 80.
        when {
            s >= 180 || d >= 110 -> {
                holder.setBackgroundResource(R.id.rl_bp_bg, 2131230889)
                holder.setText(R.id.tv_bp_text, "高血压三期")
            }

            s >= 160 || d >= 100 -> {
                holder.setBackgroundResource(R.id.rl_bp_bg, 2131230911)
                holder.setText(R.id.tv_bp_text, "高血压二期")
            }

            s >= 140 || d >= 90 -> {
                holder.setBackgroundResource(R.id.rl_bp_bg, 2131230907)
                holder.setText(R.id.tv_bp_text, "高血压一期")
            }

            s >= 120 || d >= 80 -> {
                holder.setBackgroundResource(R.id.rl_bp_bg, 2131230901)
                holder.setText(R.id.tv_bp_text, "正常偏高")
            }

            // This branch is only reached below 120/80, and it needs both values under their
            // limits, so 85/65 falls through to normal.
            s < 90 && d < 60 -> {
                holder.setBackgroundResource(R.id.rl_bp_bg, 2131230880)
                holder.setText(R.id.tv_bp_text, "低血压")
            }

            else -> {
                holder.setBackgroundResource(R.id.rl_bp_bg, 2131230874)
                holder.setText(R.id.tv_bp_text, "正常血压")
            }
        }
        val dateTime = item.dateTime!!
        // dateTime needs at least five entries, in year, month, day, hour, minute order. Only hour
        // and minute are zero-padded, so 3, 5, 9, 7 after the year print as 3.5 09:07.
        val year = dateTime[0]
        val month = dateTime[1]
        val day = dateTime[2]
        val hour = String.format("%02d", dateTime[3])
        val minute = String.format("%02d", dateTime[4])
        holder.setText(R.id.tv_bp_time, "${year}.${month}.${day} ${hour}:${minute}")
        holder.setText(R.id.tv_bp_systolic, item.systolic.toString())
        holder.setText(R.id.tv_bp_diastolic, item.diastolic.toString())
    }
}
