/*
 * Screen hosting HistoryOrderListFragment. It sets up the status bar, passes an optional "tab"
 * query parameter from the launching URI to the fragment as "defaultTab", and wires the back
 * button. Each lifecycle callback wraps its super call in LaunchManager and PageManger trace
 * markers. onResume and onPause send a pair of HiUBT page-view and page-out events for the journey
 * page.
 */
package com.cytavel.hitch.business.order.history

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.efs.sdk.launch.LaunchManager
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.PageViewEvent
import com.cytavel.hiubt.event.PageViewOutEvent
import com.cytavel.support.kotlin.extensions.throttleClick
import com.umeng.pagesdk.PageManger

/**
 * 历史行程
 */
class HistoryOrderListActivity: BaseActivity() {

    /**
     * The click is throttled, so rapid taps track the event and go back only once per throttle
     * window.
     */
    private fun onBackClick(view: View) {
        throttleClick {
            HiUBT.getInstance().track(ClickButtonEvent("hitch", "hitch__indieAPP_JourneyPage", "hitch_indieAPP_JourneyPage_BackButton_click"))
            onBackPressed()
        }
    }

    private fun initImmersionBar() {
        val immersionBar = ImmersionBar.with(this)
        immersionBar.statusBarDarkFont(true)
        immersionBar.statusBarView(R.id.top)
        immersionBar.init()
        // Ties the ImmersionBar's release to this activity's lifecycle, so it is destroyed exactly
        // when the activity is.
        lifecycle.addObserver(object: DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                immersionBar.destroy()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Trace markers sit before and after super so the base class's own work falls inside the
        // measured span.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        initImmersionBar()

        // Runs on every onCreate, so a recreated activity replaces whatever fragment sits in
        // orderContentLayout with a fresh one.
        supportFragmentManager.beginTransaction()
                .replace(R.id.orderContentLayout, HistoryOrderListFragment::class.java, Bundle().apply {
                    // Only a launching URI with a tab parameter sets defaultTab; for example
                    // ...?tab=driver makes the fragment open on the car-owner tab.
                    intent.data?.let {
                        it.getQueryParameter("tab")?.let { v ->
                            putString("defaultTab", v)
                        }
                    }
                }, "HistoryOrderListFragment")
                .commit()

        // findViewById may return null here, and then no listener is attached.
        findViewById<ImageView>(R.id.backButton)?.setOnClickListener(::onBackClick)

        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        // Pairs with the PageViewEvent in onResume, so every visible period is bracketed by one
        // view and one view-out event.
        HiUBT.getInstance().track(PageViewOutEvent("hitch", "hitch__indieAPP_JourneyPage"))
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        HiUBT.getInstance().track(PageViewEvent("hitch", "hitch__indieAPP_JourneyPage"))
        LaunchManager.onTracePage(this, "page_onResume", false)
        PageManger.onTracePageEnd(this, "onResume", true)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    override fun getContentView(): Int {
        return R.layout.activity_hitch_history_order_list
    }
}
