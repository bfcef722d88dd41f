/*
 * Base activity that fixes the startup order: layout, then views, then data.
 */
package com.app.home.base

import android.os.Bundle
import androidx.fragment.app.FragmentActivity

/** Sets the layout, then lets the screen set up its views and load its data. */
abstract class BaseActivity2 : FragmentActivity() {

    abstract fun getLayoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set first so that findViewById in initView finds the layout's views; initData then runs
        // with the views ready.
        setContentView(getLayoutId())
        initView(savedInstanceState)
        initData()
    }
}
