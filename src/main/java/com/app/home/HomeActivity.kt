/*
 * Hosts a five-tab home screen that swaps fragments inside the frag_content container and exits on
 * a second back press. initView adds the first tab's fragment and wires each of the five tab views
 * to its select method. Each select method hides every fragment created so far and resets all tab
 * views to their unselected look. It then adds its own fragment on the first visit, or shows the
 * kept instance, so created fragments stay alive between switches. The isSelected flags of ll_one
 * to ll_five record the current tab and make a repeat tap return early.
 */
package com.app.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentTransaction
import app.ui.widget.base.BloodSugarFragment
import app.ui.widget.fifth.FifthTabFragment
import app.location.city.data.FourthTabFragment
import app.notes.ui.WishFragment as ThirdTabFragment
import app.bloodpressure.ui.home.MiletiaHomeFragment
import com.app.home.base.BaseActivity2
import com.gyf.immersionbar.ImmersionBar
import com.jj.blood.zhijian.R
import com.umeng.analytics.MobclickAgent
import kotlinx.android.synthetic.main.activity_home.*

class HomeActivity : BaseActivity2() {

    // Time in milliseconds of the last back press that showed the toast; starting at zero means
    // the first press always shows it.
    var lastBackPressTime = 0L

    // Each tab fragment is created lazily on the tab's first visit and then kept, so switching
    // back reuses the same instance through show instead of add.
    var firstTabFragment: BloodSugarFragment? = null

    var secondTabFragment: MiletiaHomeFragment? = null

    var thirdTabFragment: ThirdTabFragment? = null

    var fourthTabFragment: FourthTabFragment? = null

    var fifthTabFragment: FifthTabFragment? = null

    // onDestroy removes all of this handler's pending callbacks and messages.
    val handler = Handler()

    override fun getLayoutId(): Int {
        return 2131493025
    }

    // Overridden without calling super, so this method adds nothing to outState.
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
    }

    override fun initData() {
    }

    // Shows tab one at startup by adding its fragment with no hide step, since no other fragment
    // has been created yet. It marks ll_one selected so that a tap on it returns early.
    override fun initView(savedInstanceState: Bundle?) {
        if (firstTabFragment == null) {
            firstTabFragment = BloodSugarFragment()
        }
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.frag_content, firstTabFragment!!)
        transaction.commit()
        tv_one.setTextColor(resources.getColor(2131099695))
        iv_one.setImageResource(2131558459)
        ll_one.isSelected = true
        ll_one.setOnClickListener { view -> selectTabOne(view) }
        ll_two.setOnClickListener { view -> selectTabTwo(view) }
        ll_three.setOnClickListener { view -> selectTabThree(view) }
        ll_four.setOnClickListener { view -> selectTabFour(view) }
        ll_five.setOnClickListener { view -> selectTabFive(view) }
    }


    // Follows the same switch sequence as the other four tabs, and is the only one that also
    // reports a "home" analytics event through MobclickAgent.
    fun selectTabOne(view: View) {
        if (ll_one.isSelected) {
            return
        }
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Hides every created fragment before this tab's fragment is added or shown, so after the
        // one commit only the chosen fragment is visible.
        hideFragments(fragmentTransaction)
        // Clears all five tabs to the unselected colour and icon before this tab is marked,
        // otherwise the previous tab would keep its selected look.
        resetTabs()
        MobclickAgent.onEvent(this@HomeActivity, "home")
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        // On the first visit the fragment is created and added; on later visits only the instance
        // that hideFragments just hid is shown.
        if (firstTabFragment == null) {
            firstTabFragment = BloodSugarFragment()
            fragmentTransaction.add(R.id.frag_content, firstTabFragment!!)
        } else {
            fragmentTransaction.show(firstTabFragment!!)
        }
        tv_one.setTextColor(resources.getColor(2131099695))
        iv_one.setImageResource(2131558459)
        ll_one.isSelected = true
        // Commit comes last so the hide and the add or show steps apply together.
        fragmentTransaction.commit()
    }

    fun selectTabTwo(view: View) {
        if (ll_two.isSelected) {
            return
        }
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        hideFragments(fragmentTransaction)
        resetTabs()
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        if (secondTabFragment == null) {
            secondTabFragment = MiletiaHomeFragment()
            fragmentTransaction.add(R.id.frag_content, secondTabFragment!!)
        } else {
            fragmentTransaction.show(secondTabFragment!!)
        }
        tv_two.setTextColor(resources.getColor(2131099695))
        iv_two.setImageResource(2131558516)
        ll_two.isSelected = true
        fragmentTransaction.commit()
    }

    fun selectTabThree(view: View) {
        if (ll_three.isSelected) {
            return
        }
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        hideFragments(fragmentTransaction)
        resetTabs()
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        if (thirdTabFragment == null) {
            thirdTabFragment = ThirdTabFragment()
            fragmentTransaction.add(R.id.frag_content, thirdTabFragment!!)
        } else {
            fragmentTransaction.show(thirdTabFragment!!)
        }
        tv_three.setTextColor(resources.getColor(2131099695))
        iv_three.setImageResource(2131558495)
        ll_three.isSelected = true
        fragmentTransaction.commit()
    }

    fun selectTabFour(view: View) {
        if (ll_four.isSelected) {
            return
        }
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        hideFragments(fragmentTransaction)
        resetTabs()
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        if (fourthTabFragment == null) {
            fourthTabFragment = FourthTabFragment()
            fragmentTransaction.add(R.id.frag_content, fourthTabFragment!!)
        } else {
            fragmentTransaction.show(fourthTabFragment!!)
        }
        tv_four.setTextColor(resources.getColor(2131099695))
        iv_four.setImageResource(2131558488)
        ll_four.isSelected = true
        fragmentTransaction.commit()
    }

    fun selectTabFive(view: View) {
        if (ll_five.isSelected) {
            return
        }
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        hideFragments(fragmentTransaction)
        resetTabs()
        ImmersionBar.with(this).statusBarDarkFont(true).init()
        if (fifthTabFragment == null) {
            fifthTabFragment = FifthTabFragment()
            fragmentTransaction.add(R.id.frag_content, fifthTabFragment!!)
        } else {
            fragmentTransaction.show(fifthTabFragment!!)
        }
        tv_five.setTextColor(resources.getColor(2131099695))
        iv_five.setImageResource(2131558466)
        ll_five.isSelected = true
        fragmentTransaction.commit()
    }

    // Exits only when back is pressed a second time within two seconds.
    override fun onBackPressed() {
        val currTime = System.currentTimeMillis()
        // For example, a press at 10000 ms with lastBackPressTime 0 gives 10000 > 2000, so the
        // toast shows and 10000 is stored. A press at 11500 then gives 1500 and finishes. At
        // exactly 12000 the difference of 2000 is not greater, so it also finishes.
        if (currTime - lastBackPressTime > 2000) {
            Toast.makeText(this@HomeActivity, "请再按一次退出程序", Toast.LENGTH_SHORT).show()
            lastBackPressTime = currTime
        } else {
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyUp(keyCode, event)
    }

    // Puts all five tabs in the unselected state; each select method then sets its own tab's
    // colour, icon and flag, leaving only that tab selected.
    fun resetTabs() {
        ll_one.isSelected = false
        ll_two.isSelected = false
        ll_three.isSelected = false
        ll_four.isSelected = false
        ll_five.isSelected = false
        tv_one.setTextColor(resources.getColor(2131099707))
        tv_two.setTextColor(resources.getColor(2131099707))
        tv_three.setTextColor(resources.getColor(2131099707))
        tv_four.setTextColor(resources.getColor(2131099707))
        tv_five.setTextColor(resources.getColor(2131099707))
        iv_one.setImageResource(2131558458)
        iv_two.setImageResource(2131558515)
        iv_three.setImageResource(2131558493)
        iv_four.setImageResource(2131558476)
        iv_five.setImageResource(2131558463)
    }

    // Adds a hide to the transaction for each tab fragment that exists; null ones were never
    // added, so they are skipped.
    fun hideFragments(fragmentTransaction: FragmentTransaction) {
        if (firstTabFragment != null) {
            fragmentTransaction.hide(firstTabFragment!!)
        }
        if (secondTabFragment != null) {
            fragmentTransaction.hide(secondTabFragment!!)
        }
        if (thirdTabFragment != null) {
            fragmentTransaction.hide(thirdTabFragment!!)
        }
        if (fourthTabFragment != null) {
            fragmentTransaction.hide(fourthTabFragment!!)
        }
        if (fifthTabFragment != null) {
            fragmentTransaction.hide(fifthTabFragment!!)
        }
    }

}
