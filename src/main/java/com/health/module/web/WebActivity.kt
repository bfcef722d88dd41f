/*
 * Shows a titled web page taken from the intent's extras, with a back button that finishes the
 * screen.
 */
package com.health.module.web

import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import com.app.home.base.BaseActivity2
import com.jj.blood.zhijian.R

/** Shows the page of the extra "url" under the extra "title"; a bare page name is one of the app server's. */
class WebActivity : BaseActivity2() {

    override fun getLayoutId() = R.layout.activity_web

    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_web_title).text = intent.getStringExtra("title")
        findViewById<TextView>(R.id.tv_web_back).setOnClickListener { finish() }
    }

    override fun initData() {
        val url = intent.getStringExtra("url").orEmpty()
        // A url beginning with "http" (https included) loads as given; anything else is appended
        // to base_url, and a missing extra loads base_url itself.
        findViewById<WebView>(R.id.wv_web).loadUrl(if (url.startsWith("http")) url else getString(R.string.base_url) + url)
    }
}
