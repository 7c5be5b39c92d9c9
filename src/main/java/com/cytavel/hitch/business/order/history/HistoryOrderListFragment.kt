/*
 * Two-tab container that swaps between the passenger and driver history lists inside
 * contentContainer. currentTab is the shared state: 1 means passenger and 2 means car owner. Tab
 * clicks change it and call switchFragment, which restyles the tabs, hides the other list's
 * fragment and shows the selected one through FragmentManagementUtil, passing on the
 * show-more-dialog flag. onViewCreated chooses the starting tab from the "defaultTab" argument
 * before the click handlers are bound. The IRemote methods always return null.
 */
package com.cytavel.hitch.business.order.history

import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.util.FragmentManagementUtil
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemote
import com.cytavel.transactorlibrary.modulebridge.interfaces.IRemoteTransactor
import kotlinx.android.synthetic.main.hitch_fragment_orderlist.*

class HistoryOrderListFragment : BaseFragment(), IRemote {
    companion object {
        const val KEY_SHOW_MORE_DIALOG = "show_more_dialog"
    }

    /** show more dialog flag read from the arguments */
    private var showMoreDialog: Boolean = false
    // 1 is the passenger tab, 2 the car-owner tab; the passenger tab is the default.
    private var currentTab = 1

    // The click is tracked before the early return, so taps on the already selected passenger tab
    // are still recorded; the car-owner handler tracks only after an actual switch.
    private fun onPassengerTabClick(view: View) {
        trackClick("hitch_indieAPP_paxTab_click")
        if (currentTab == 1) {
            return
        }
        currentTab = 1
        switchFragment()
    }

    private fun trackClick(buttonEvent: String) {
        HiUBT.getInstance().track(ClickButtonEvent("hitch", "hitch__indieAPP_JourneyPage", buttonEvent))
    }

    private fun onCarOwnerTabClick(view: View) {
        if (currentTab == 2) {
            return
        }
        currentTab = 2
        switchFragment()
        trackClick("hitch_indieAPP_driTab_click")
    }

    // The selected tab gets the darker colour, bold text and a visible underline; the other gets
    // the lighter colour, normal text and a hidden line.
    private fun updateTabStyle(isPassengerTabChecked: Boolean) {
        val darkText = ContextCompat.getColor(mActivity, R.color.hitch_color_333333)
        val lightText = ContextCompat.getColor(mActivity, R.color.hitch_color_666666)
        when {
            isPassengerTabChecked -> {
                linePassenger.visibility = View.VISIBLE
                lineCarOwer.visibility = View.GONE
                tvPassenger.setTextColor(darkText)
                tvCarOwner.setTextColor(lightText)

                tvPassenger.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tvCarOwner.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            else -> {
                linePassenger.visibility = View.GONE
                lineCarOwer.visibility = View.VISIBLE
                tvPassenger.setTextColor(lightText)
                tvCarOwner.setTextColor(darkText)

                tvPassenger.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tvCarOwner.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            }
        }
    }

    private fun bindTabClicks() {
        barPassenger.setOnClickListener(::onPassengerTabClick)
        barCarOwner.setOnClickListener(::onCarOwnerTabClick)
    }

    private fun switchFragment() {
        val isPassenger = currentTab == 1
        updateTabStyle(isPassenger)
        // The fragment to hide is the opposite one: the driver list when switching to passenger,
        // the passenger list otherwise.
        var oldFragmentClass = HistoryDriverOrdersFragment::class.java.canonicalName
        val oldFragmentClassB = HistoryPaxOrdersFragment::class.java.canonicalName

        if (isPassenger.not()) {
            oldFragmentClass = oldFragmentClassB
        }
        // Hides it only if it was already added; on the first switch nothing is added, so nothing
        // is hidden.
        if (FragmentManagementUtil.isFragmentAdded(childFragmentManager, oldFragmentClass)) {
            FragmentManagementUtil.hideFragment(childFragmentManager, oldFragmentClass)
        }

        val fragmentCls = if (isPassenger) {
            HistoryPaxOrdersFragment::class.java
        } else {
            HistoryDriverOrdersFragment::class.java
        }
        // The tag is the class's name, which for these top-level classes is the same string the
        // hide lookup uses.
        val tag = fragmentCls.name
        val fragment = FragmentManagementUtil.showFragment(context, childFragmentManager, R.id.contentContainer, fragmentCls, tag, Bundle().apply {
            putBoolean(KEY_SHOW_MORE_DIALOG, showMoreDialog)
        }, true)
        // The contains check keeps each fragment in the list at most once across repeated
        // switches.
        if (fragments.contains(fragment).not()) {
            fragments.add(fragment)
        }
    }

    private val fragments = ArrayList<Fragment>()

    override fun getContentViewId(): Int {
        return R.layout.hitch_fragment_orderlist
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showMoreDialog = arguments?.getBoolean(KEY_SHOW_MORE_DIALOG) ?: false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Only the exact value "driver" starts on the car-owner tab; a missing or other value
        // keeps the passenger tab.
        if ("driver" == arguments?.get("defaultTab")) {
            currentTab = 2
        }
        switchFragment()
        bindTabClicks()
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
    }

    // No remote interfaces are exposed; every request gets null.
    override fun <T : Any?> getRemoteInterface(interfaceClass: Class<T>?, args: Bundle?): T? {
        return null
    }

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    // Remote commands are not handled; every call returns null.
    override fun call(commandName: String?, args: Bundle?, callback: IRemoteTransactor.IResponse?): Bundle? {
        return null
    }
}
