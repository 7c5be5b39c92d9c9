/*
 * Lists withdrawal records as tabs, with one WithdrawDetailListFragment per entry of tabMap. Each
 * fragment gets that entry's status list, its tab label and fromPage as arguments. Each tab's tag
 * is its index, so selecting a tab moves the pager to the same position without animation and
 * reports the switch through WithdrawListInfoUbtTrack. fromPage comes from the URI query, or from
 * an intent extra when the query lacks it.
 */
package com.cytavel.platform.balance.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.efs.sdk.launch.LaunchManager
import com.google.android.material.tabs.TabLayout
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.balance.adapter.PBFragmentStatePagerAdapter
import com.cytavel.platform.balance.fragment.WithdrawDetailListFragment
import com.cytavel.platform.balance.model.WithdrawStatus
import com.cytavel.platform.balance.ubt.WithdrawListInfoUbtTrack
import com.umeng.pagesdk.PageManger
import kotlinx.android.synthetic.main.pb_activity_withdraw_detail_list.*
import java.util.ArrayList

class WithdrawDetailListActivity : FragmentActivity(){

    companion object {

        /**
         * The map's insertion order sets the tab order and the pager positions, so index 0 is the
         * first entry. The first entry maps to null, so that fragment gets a null "status" list.
         */
        val tabMap = linkedMapOf<String, ArrayList<Int>?>(
            "全部" to null
            , "提现中" to WithdrawStatus.STATUS_ING
            , "提现成功" to WithdrawStatus.STATUS_SUCCESS
            , "提现失败" to WithdrawStatus.STATUS_FAILED
        )
    }

    private var immersionBar: ImmersionBar? = null

    private var fromPage: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate", true)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pb_activity_withdraw_detail_list)
        parseIntentParams()
        initViews()
        initTabs()
        PageManger.onTracePageEnd(this, "onCreate", true)
    }

    private fun parseIntentParams(){
        fromPage = intent.data?.getQueryParameter("fromPage")
        // An empty query value counts as missing, and the "fromPage" string extra is used instead,
        // which may also be null.
        if (fromPage.isNullOrEmpty()) {
            fromPage = intent.getStringExtra("fromPage")
        }
    }

    private fun initViews() {
        initImmersionBar()
        initPager()
    }

    /**
     * initViews runs first, so the tabs already exist here. The first tab, selected when it is
     * added, fires no tracking because this listener did not exist yet.
     */
    private fun initTabs() {
        title_bar.setOnLeftClickListener {
            finish()
        }

        tab_layer.addOnTabSelectedListener(object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                (tab?.tag as? Int ?: -1).takeIf {
                    it >= 0
                }?.apply {
                    view_page.setCurrentItem(this, false)
                }
                WithdrawListInfoUbtTrack.tabSwitch(fromPage, tab?.text?.toString())
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }
        })
    }

    private fun initPager() {
        val fraList = arrayListOf<WithdrawDetailListFragment>()
        // The tab tag and the fragment's list position both come from the same index, which keeps
        // tab 2 aligned with page 2.
        tabMap.keys.forEachIndexed { index, s ->
            tab_layer.addTab(tab_layer.newTab().setText(s).setTag(index))
            fraList.add(
                WithdrawDetailListFragment().apply {
                    val bundle = Bundle()
                    bundle.putIntegerArrayList("status", tabMap[s])
                    bundle.putString("tabName", s)
                    bundle.putString("fromPage", fromPage)
                    arguments = bundle
                })
        }

        view_page.adapter =
            PBFragmentStatePagerAdapter(fraList, supportFragmentManager)
        view_page.canScroll = false
        // The limit equals the tab count (4), so every fragment stays alive while the user
        // switches tabs.
        view_page.offscreenPageLimit = tabMap.keys.size
    }

    private fun initImmersionBar() {
        immersionBar = ImmersionBar
            .with(this)
            .transparentStatusBar()
            .titleBar(title_bar)
            .statusBarDarkFont(true)
            .navigationBarColor(R.color.pb_color_w)
        immersionBar?.init()
    }

    override fun onDestroy() {
        super.onDestroy()
        immersionBar?.destroy()
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart", true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart", true)
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume", true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume", true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onPause() {
        PageManger.onTracePageBegin(this, "onPause", true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause", true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }

    fun refresh() {
        // Intentionally empty.
    }
}
