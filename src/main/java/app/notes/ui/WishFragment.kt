/*
 * Shows the wish screen. On each resume it reloads the saved wishes through getWishes and puts
 * their count in tv_number, so the count stays current after edits made in other screens. initView
 * pads the top bar for the status bar and sets up two buttons. Each button accepts one click per
 * two seconds. It also places an ad in fl_a_wish. One button opens USHNXJLSNQ through
 * checkPermission. The other opens WishEditActivity with a new WishInfo through requestPermission.
 */
package app.notes.ui

import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.util.ClickUtils
import app.common.utils.StatusBarUtils
import app.permission.ui.checkPermission
import app.permission.ui.requestPermission
import app.permission.ui.showAd
import app.ui.base.BaseFragment
import com.lordetro.app.activity.USHNXJLSNQ
import com.lordetro.app.activity.WishEditActivity
import com.jakewharton.rxbinding.view.RxView
import com.jj.blood.zhijian.R
import common.util.CalendarUtils
import org.jetbrains.anko.internals.AnkoInternals
import java.util.concurrent.TimeUnit

class WishFragment : BaseFragment() {

    override fun onResume() {
        super.onResume()
        val number: TextView = requireView().findViewById<TextView>(R.id.tv_number)
        //查询保存数据
        val randList: ArrayList<WishInfo> = getWishes()
        // An empty store shows 0, because getWishes returns an empty list then.
        number.setText("${randList.size}")
    }

    override fun initView() {
        CalendarUtils.put("isFirst", true)

        StatusBarUtils.setPaddingTop(
            requireActivity(),
            requireView().findViewById<RelativeLayout>(R.id.rl_cloud_top)
        )
        StatusBarUtils.setLightStatusBar(requireActivity(), false)


        val onEvent2 = object : ClickUtils.OnClickListener {
            override fun onClick() {
                val ctx = requireActivity()
                checkPermission(ctx) {
                    AnkoInternals.internalStartActivity(
                        requireActivity(),
                        USHNXJLSNQ::class.java,
                        arrayOf()
                    )
                }
            }
        }
        // throttleFirst passes the first click and drops any others in the next 2 seconds, so a
        // double tap cannot start the activity twice.
        RxView.clicks(requireView().findViewById<LinearLayout>(R.id.tv_xyc))
            .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                onEvent2.onClick()
            }

        //这和对应点击编辑愿望
        val onEvent = object : ClickUtils.OnClickListener {
            override fun onClick() {
                //创建一个空愿望对象

                //权限判断
                val ctx = requireActivity()
                requestPermission(ctx) {
                    // A default WishInfo has id 0, which its field comment marks as a wish not yet
                    // saved, so the editor starts a new entry.
                    WishEditActivity.open(requireActivity(), WishInfo())
                }

            }
        }
        RxView.clicks(requireView().findViewById<TextView>(R.id.tv_xy))
            .throttleFirst(2, TimeUnit.SECONDS).subscribe {
                onEvent.onClick()
            }
        val frameLayout = requireView().findViewById<FrameLayout>(R.id.fl_a_wish)
        showAd(requireActivity(), frameLayout)
    }


    override fun getLayoutId() = R.layout.frag_wish

    override fun initData() {

    }
}
