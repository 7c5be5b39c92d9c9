/*
 * Hosts the banned-account web page. onCreate reads BannedInfo and an entrance code, and the
 * entrance code sets the root view's top padding. Every show (re)attaches a PhWebFragment in the
 * child container, with its top bar off and pointed at bannedInfo.webUrl. A hide sets
 * needsRefresh. The next show then calls the page's JavaScript refreshPage, reloads banned info
 * through HitchBannedAccountManager in a coroutine, and clears the flag.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.phWeb.PhWebFragment
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.HitchBannedAccountManager
import com.cytavel.hitch.business.main.driver.model.entity.BannedInfo
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.ScreenUtils

import kotlinx.coroutines.launch

class HitchBannedInfoWebFragment : BaseFragment() {

    companion object {
        const val bannedInfoExtraKey = "key_hitch_banned_info_extra"
    }

    private var bannedInfo: BannedInfo? = null
    private var webFragment: Fragment? = null
    private var needsRefresh: Boolean = false
    private var entrance: Int = 2

    override fun getContentViewId(): Int {
        return R.layout.hitch_fragment_banned_info_web
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bannedInfo = arguments?.getParcelable(bannedInfoExtraKey)
        // getInt returns 0 for a missing key, so -1 appears only when arguments is null. Both
        // values overwrite the default of 2 and reach the else branch of applyTopPadding.
        entrance =  arguments?.getInt("key_entrance") ?: -1
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        applyTopPadding(view)
    }

    public override fun onFragmentHide() {
        super.onFragmentHide()
        // The flag is consumed by the next onFragmentShow. A show with no hide before it therefore
        // does no refresh.
        needsRefresh = true
    }

    public override fun onFragmentShow() {
        super.onFragmentShow()
        Logger.e("HitchBannedInfoWebFragment", "onFragmentShow-url：${bannedInfo?.webUrl}")
        webFragment = FragmentManagementUtil.showFragment(
            mActivity,
            childFragmentManager,
            R.id.bannedInfo_container,
            PhWebFragment::class.java,
            "HitchBannedInfoWebFragment",
            Bundle().apply {
                putBoolean("showTopbar", false)
                putString("url", bannedInfo?.webUrl)
            },
            true
        )
        // The refresh runs only after the page has been hidden at least once.
        if (needsRefresh) {
            (webFragment as? PhWebFragment)?.getCurrentWebView()?.loadUrl("javascript:refreshPage()")
            coroutine.launch {
                // with() puts HitchBannedAccountManager in scope so that loadBannedInfo can be
                // called as its member.
                with(HitchBannedAccountManager) { loadBannedInfo() }
            }
            needsRefresh = false
        }
    }

    /**
     * 根据入口设置顶部间距
     */
    private fun applyTopPadding(view: View) {
        // Entrance 2 pads by the tab bar height. Entrances 3 and 4 pad by the status bar height
        // plus the home top margin; for example, a 24px status bar and a 48px margin give 72px.
        when(entrance) {
            2 -> {
                val padding = resources.getDimension(R.dimen.hitch_main_tab_bar_height).toInt()
                view.setPadding(0, padding, 0, 0)
            }
            3,
            4 -> {
                val padding = ScreenUtils.getStatusBarHeight(mActivity)
                val height = resources.getDimension(R.dimen.hitch_new_home_margin_top).toInt()
                view.setPadding(0, padding + height, 0, 0)
            }
            else -> {
                // Resets the padding to zero for any other entrance, including 0 and -1.
                view.setPadding(0, 0, 0, 0)
            }
        }
    }

}
