/*
 * Handles the temperature picker's choice for the outfit tab: it stores the level on the fragment,
 * rewrites the heading and sets both outfit images for that level. requestPermission here runs its
 * block at once, so the update is immediate. The views are looked up through findCachedViewById on
 * each call, and the casts throw if an id does not resolve to a TextView or ImageView.
 */
package app.location.city.data

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import app.permission.ui.requestPermission
import com.jj.blood.zhijian.R

/**
 * Temperature picker callback that writes the chosen level back into the given FourthTabFragment
 * and swaps its two outfit images.
 */
class TemperatureStyleUpdater(private val fragment: FourthTabFragment) :
    TemperaturePickerDialog.TaskCallback {
    /**
     * Levels are matched as exact strings such as "25°", degree sign included. Each of the five
     * known levels sets its own pair of images, and any other string gets the same pair as "35°".
     * The label is built by string concatenation, which the SetTextI18n lint check flags, hence
     * the suppression.
     */
    @SuppressLint("SetTextI18n")
    override fun onTemperatureSelected(temperature: String) {
        // Everything below runs inside the requestPermission block, so the label and images change
        // only when that block is invoked.
        requestPermission(fragment.requireActivity()) {
            // Stored before the label is built, because the label reads fragment.temperatureLevel,
            // not the parameter.
            fragment.temperatureLevel = temperature
            (fragment.findCachedViewById(R.id.tv_style_temperature) as TextView).text =
                "今日穿搭 " + fragment.temperatureLevel
            // 根据温度等级设置不同的图片
            when (temperature) {
                "25°" -> {
                    (fragment.findCachedViewById(R.id.iv_style_picture_one) as ImageView)
                        .setImageResource(2131558483)
                    (fragment.findCachedViewById(R.id.iv_style_picture_two) as ImageView)
                        .setImageResource(2131558484)
                }

                "35°" -> {
                    (fragment.findCachedViewById(R.id.iv_style_picture_one) as ImageView)
                        .setImageResource(2131558485)
                    (fragment.findCachedViewById(R.id.iv_style_picture_two) as ImageView)
                        .setImageResource(2131558486)
                }

                "15°" -> {
                    (fragment.findCachedViewById(R.id.iv_style_picture_one) as ImageView)
                        .setImageResource(2131558481)
                    (fragment.findCachedViewById(R.id.iv_style_picture_two) as ImageView)
                        .setImageResource(2131558482)
                }

                "0°" -> {
                    (fragment.findCachedViewById(R.id.iv_style_picture_one) as ImageView)
                        .setImageResource(2131558477)
                    (fragment.findCachedViewById(R.id.iv_style_picture_two) as ImageView)
                        .setImageResource(2131558478)
                }

                "-5°" -> {
                    (fragment.findCachedViewById(R.id.iv_style_picture_one) as ImageView)
                        .setImageResource(2131558479)
                    (fragment.findCachedViewById(R.id.iv_style_picture_two) as ImageView)
                        .setImageResource(2131558480)
                }

                else -> {
                    (fragment.findCachedViewById(R.id.iv_style_picture_one) as ImageView)
                        .setImageResource(2131558485)
                    (fragment.findCachedViewById(R.id.iv_style_picture_two) as ImageView)
                        .setImageResource(2131558486)
                }
            }
        }
    }
}
