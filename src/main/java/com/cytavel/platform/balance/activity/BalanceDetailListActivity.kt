/*
 * Shows a balance-detail screen with three tabs, each backed by its own BalanceDetailListFragment
 * inside a pager that is switched from the tab bar. onCreate reads the source page from the
 * launching intent, builds the status bar and pager, then attaches listeners. The source page is
 * passed to every fragment and to the tab-switch tracking call. Each lifecycle callback wraps its
 * super call in page-tracing calls.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.efs.sdk.launch.LaunchManager
import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.adapter.PBFragmentStatePagerAdapter
import com.cytavel.platform.balance.fragment.BalanceDetailListFragment
import com.cytavel.platform.balance.ubt.BalanceDetailListUbtTrack
import com.cytavel.platform.balance.view.ScrollableViewPager
import com.cytavel.ui.view.HMUITopBarNew
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.pb_activity_balance_detail_list.*

class BalanceDetailListActivity : FragmentActivity() {
    private var immersionBar: ImmersionBar? = null
    // Set once in readFromPageParam, before the pager is built, so every fragment bundle receives
    // the same value.
    private var fromPage: String? = null

    companion object {

        // Tab title -> record type passed to the fragment (null means all records)
        val tabMap = linkedMapOf(
            Pair("总计", null),
            Pair("收入", 1),
            Pair("支出", 2)
        )
    }

    private fun readFromPageParam() {
        // The URI query parameter wins. The intent extra is read only when the query value is null
        // or empty.
        fromPage = intent.data?.getQueryParameter("fromPage")
        if (fromPage.isNullOrEmpty()) {
            fromPage = intent.getStringExtra("fromPage")
        }
    }

    fun doNothing() {}

    private fun initView() {
        setupStatusBar()
        setupPager()
    }

    // Runs after setupPager. TabLayout auto-selects the first tab added, so that initial selection
    // fires no listener and logs no tab switch.
    private fun bindListeners() {
        title_bar.setOnLeftClickListener {
            closeActivity()
        }
        tab_layer.addOnTabSelectedListener(object: TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(tab: TabLayout.Tab?) {}

            override fun onTabSelected(tab: TabLayout.Tab?) {
                // The tag is the tab's index from setupPager. A null tab or a non-Int tag yields
                // -1, which leaves the pager unchanged, but the switch is still tracked (with null
                // text for a null tab).
                val target = tab?.tag as? Int ?: -1
                if (target >= 0) {
                    view_page.setCurrentItem(target, false)
                }
                BalanceDetailListUbtTrack.tabSwitch(fromPage, tab?.text?.toString())
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
        })
    }

    private fun setupPager() {
        val fragments = arrayListOf<BalanceDetailListFragment>()
        // linkedMapOf keeps insertion order, so a tab's index equals its fragment's pager
        // position. For example, "收入" gets index 1, fragment position 1 and type 1.
        tabMap.keys.forEachIndexed { index, ctx ->
            tab_layer.addTab(tab_layer.newTab().setText(ctx).setTag(index))
            val fragment = BalanceDetailListFragment()
            val bundle = Bundle().also {
                // The "总计" entry maps to null, so its fragment gets no "type" key at all rather
                // than a sentinel value.
                tabMap[ctx]?.let { type ->
                    it.putInt("type", type)
                }
                it.putString("tabName", ctx)
                it.putString("fromPage", fromPage)
            }
            fragment.arguments = bundle
            fragments.add(fragment)
        }
        view_page.adapter = PBFragmentStatePagerAdapter(fragments, supportFragmentManager)
        view_page.canScroll = false
        // With three tabs the limit is 3, which exceeds the two neighbours any page can have, so
        // the pager keeps all fragments alive when switching.
        view_page.offscreenPageLimit = tabMap.keys.size
    }

    private fun closeActivity() {
        this@BalanceDetailListActivity.finish()
    }

    private fun setupStatusBar() {
        // Kept in a field so onDestroy can release it.
        immersionBar =
                ImmersionBar.with(this@BalanceDetailListActivity).transparentStatusBar()
                        .titleBar(title_bar).statusBarDarkFont(true).navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The begin trace precedes super.onCreate and the end trace follows setup and listener
        // binding, so the traced span covers the whole screen construction.
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pb_activity_balance_detail_list)
        readFromPageParam()
        initView()
        bindListeners()
        PageManger.onTracePageEnd(this, "onCreate", true)

    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)

        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)


    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)

        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)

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

}
