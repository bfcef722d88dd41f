/*
 * A base activity that creates its typed view model and subscribes to its data in onCreate.
 */
package com.health.ui.base

import android.os.Bundle
import com.app.home.base.BaseActivity2
import com.feedback.viewmodel.FeedbackView

/** A screen with a view model: created first, then its data subscribed, then the views set up. */
abstract class BaseActivity<VM : FeedbackView> : BaseActivity2() {

    lateinit var presenter: VM

    abstract fun createPresenter(): VM

    open fun subscribeData() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        presenter = createPresenter()
        subscribeData()
        // Called last, so anything the base class's onCreate sets off finds presenter assigned and
        // the subscriptions in place.
        super.onCreate(savedInstanceState)
    }
}
