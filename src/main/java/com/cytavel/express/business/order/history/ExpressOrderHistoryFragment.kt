/*
 * Shows order history under two tabs: sender (currentTab 1) and driver (currentTab 2). It swaps
 * the matching child fragment into contentContainer. onViewCreated binds the layout, attaches the
 * tab click listeners and opens the sender list. Each tab click sets currentTab first, then
 * restyles the headers, then shows the fragment, so both steps read the value just written. The
 * remote-interface hooks answer null to every request.
 */
package com.cytavel.express.business.order.history

import android.graphics.Typeface
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.express.business.order.history.driver.DriverOrderHistoryFragment
import com.cytavel.express.business.order.history.sender.SenderOrderHistoryFragment
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.databinding.FragmentExpressOrderHistoryBinding
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemote
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteTransactor

import kotlinx.coroutines.ExperimentalCoroutinesApi

/**
 *  描述：顺路快递历史订单（寄件人 / 车主两个tab）
 */
@ExperimentalCoroutinesApi
class ExpressOrderHistoryFragment : BaseFragment(), IRemote {

    /**
     * Assigned in onViewCreated; reading it earlier throws, since the property is lateinit.
     */
    lateinit var binding: FragmentExpressOrderHistoryBinding

    //当前选中tabPosition
    var currentTab = -1

    override fun getContentViewId(): Int = R.layout.fragment_express_order_history

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {

    }

    /**
     * Returns null for any interface class and args, so callers get no remote interface from this
     * fragment.
     */
    override fun <T> getRemoteInterface(interfaceClass: Class<T>?, args: Bundle?): T? {
        return null
    }

    /**
     * Ignores the command name and args and returns null; the callback is never invoked.
     */
    override fun call(commandName: String?, args: Bundle?, callback: IRemoteTransactor.IResponse?): Bundle? {
        return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds to the first child of mRootView, not the root itself, so the history layout's
        // views must sit under that child.
        binding = FragmentExpressOrderHistoryBinding.bind(mRootView.getChildAt(0))
        initListener()
        // Starts on the sender tab without calling updateTabStyle, so the first header look comes
        // from the layout.
        currentTab = 1
        showCurrentTabFragment()
    }

    fun initListener() {
        binding.llSenderTab.setOnClickListener { onSenderTabClick() }
        binding.llDriverTab.setOnClickListener { onDriverTabClick() }
    }

    /**
     * 寄件人tab点击
     */
    private fun onSenderTabClick() {
        currentTab = 1
        updateTabStyle()
        showCurrentTabFragment()
    }

    /**
     * 车主tab点击
     */
    private fun onDriverTabClick() {
        currentTab = 2
        updateTabStyle()
        showCurrentTabFragment()
    }

    /**
     * The chosen tab gets its indicator, colour 333333 and bold text, and the other tab gets
     * 666666 and normal weight. Any value other than 1 or 2 leaves the headers unchanged.
     */
    fun updateTabStyle() {
        if (currentTab == 1) {
            binding.driverIndicator.visibility = View.GONE
            binding.senderIndicator.visibility = View.VISIBLE
            binding.tvSenderTab.setTextColor(ContextCompat.getColor(mActivity, R.color.express_color_333333))
            binding.tvDriverTab.setTextColor(ContextCompat.getColor(mActivity, R.color.express_color_666666))
            binding.tvSenderTab.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            binding.tvDriverTab.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        } else if (currentTab == 2) {
            binding.driverIndicator.visibility = View.VISIBLE
            binding.senderIndicator.visibility = View.GONE
            binding.tvSenderTab.setTextColor(ContextCompat.getColor(mActivity, R.color.express_color_666666))
            binding.tvDriverTab.setTextColor(ContextCompat.getColor(mActivity, R.color.express_color_333333))
            binding.tvSenderTab.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            binding.tvDriverTab.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        }
    }

    fun showCurrentTabFragment() {
        // The class and tag are picked together, so currentTab 1 or 2 sets both. Any other value
        // leaves the class null and shows nothing.
        var fragmentClass: Class<out Fragment>? = null
        var tag = ""
        if (currentTab == 1) {
            fragmentClass = SenderOrderHistoryFragment::class.java
            tag = SenderOrderHistoryFragment::class.java.simpleName
        } else if (currentTab == 2) {
            fragmentClass = DriverOrderHistoryFragment::class.java
            tag = DriverOrderHistoryFragment::class.java.simpleName
        }

        fragmentClass?.let { clazz ->
            if (tag.isNotEmpty()) {
                // The tag is the simple class name, for example SenderOrderHistoryFragment, so
                // each tab maps to one fixed tag in childFragmentManager.
                FragmentManagementUtil.showFragment(mActivity, childFragmentManager, R.id.contentContainer,
                        clazz, tag, null, true)
            }
        }
    }
}
