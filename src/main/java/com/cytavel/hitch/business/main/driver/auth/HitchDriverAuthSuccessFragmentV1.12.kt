package com.cytavel.hitch.business.main.driver.auth

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.v2.ubt.HitchV1DriverFilterUbtHelper
import com.cytavel.hitch.business.main.view.HitchNewSwitchSearchView
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {

    private var recommendShown = false
        private var alternateView: View? = null
        private var driverContainerView: View? = null
        private var destinationContainerView: View? = null
        private var switchSearchView: HitchNewSwitchSearchView? = null
        private var lottieView: LottieAnimationView? = null
    /** 当前选中的 Tab：0=同城，1=跨城 */
    private var selectedTab = 0

    /** 同城目的地是否已筛选（非"全部"） */
    private var destinationSet = false
    /** 跨城目的地是否已筛选（非"全部"） */
    private var acrossDestinationSet = false
    /** 区/县筛选是否高亮 */
    private var areaSelected = false

    /** 同城目的地名称 */
    private var allDestinationText: String? = null

    /** 跨城目的地名称 */
    private var destinationName: String? = null

    private var announceVisible = false

    /** 是否必须选择城市 */
    private var allAreasSelected = false

    /**
     * z=true shows the selected down arrow and false the selected up arrow. The text is always
     * blue here.
     */
    private fun highlightDestination(z: Boolean) {
        // Without a context nothing is restyled. requireView still throws if the view is gone.
        context?.let {
            requireView().findViewById<TextView>(R.id.tvDestination).apply {
                setTextColor(getContextColor(it, R.color.hitch_color_0b82f1))
                setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(it, if (z) R.drawable.hitch_icon_small_arrow_selected_down else R.drawable.hitch_icon_small_arrow_selected_up),
                    null
                )
            }
        }
    }

    private fun onAcrossCityAreaClick(view: View) {
        // ubt
        HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_DRIV_HOMEPAGE_ACROSS_CITY_AREA)
        // Any open sort panel or across-city view is closed first, so only one dropdown stays open
        // at a time.
        scrollToTopThen()
        val sortView = requireView().findViewById<View>(R.id.sortView)
        if (sortView.isVisible()) {
            sortView.hide()
            updateSortVisibility(true)
        }
        val sortAcrossView = requireView().findViewById<View>(R.id.sortAcrossView)
        if (sortAcrossView.isVisible()) {
            sortAcrossView.hide()
            updateSortVisibility(true)
        }
        val acrossCityView = requireView().findViewById<View>(R.id.acrossCityView)
        if (acrossCityView.isVisible()) {
            acrossCityView.hide()
            toggleBottomView(true)
        }
        // An open no-order view takes priority: this click only closes it and never toggles the
        // area view.
        val noOrderView = requireView().findViewById<View>(R.id.noOrderView)
        if (noOrderView.isVisible()) {
            noOrderView.hide()
            toggleBottomPanel(true)
        } else {
            val acrossCityAreaView = requireView().findViewById<View>(R.id.acrossCityAreaView)
            if (acrossCityAreaView.isVisible()) {
                acrossCityAreaView.hide()
                toggleBottomPanel(true)
            } else if (allAreasSelected) {
                context?.let {
                    toast(it.getString(R.string.hitch_driver_main_select_city_tip))
                }
                // ubt
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_DRIVER_HOMEPAGE_CITY_TOAST)
            } else {
                // 第一个参数使用默认值
                presenter.loadDiscoverData(isAcrossCityArea = true)

                toggleBottomPanel(false)
            }
        }

        // The filter-bar click is tracked on every path, including the toast and close paths.
        HitchV1DriverFilterUbtHelper.intercityFilterBarClick("区/县")
    }

    /**
     * The cross-city name is stored before the label so later reads match what is shown.
     */
    private fun showAcrossDestination(s: String) {
        destinationName = s
        requireView().findViewById<TextView>(R.id.tvDestination).text = destinationName
        toggleBottomView(true)
    }

    /**
     * Same arrow rule as highlightDestination, with the unselected colour and icons.
     */
    private fun resetDestinationStyle(z: Boolean) {
        context?.let {
            requireView().findViewById<TextView>(R.id.tvDestination).apply {
                setTextColor(getContextColor(it, R.color.hitch_color_242729))
                setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    ContextCompat.getDrawable(it, if (z) R.drawable.hitch_icon_small_arrow_down else R.drawable.hitch_icon_small_arrow_up),
                    null
                )
            }
        }
    }

    private fun onSmartSortClick(view: View) {
        scrollToTopThen()
        // The Lottie view is hidden before any sort panel changes.
        if (lottieView != null) {
            lottieView?.hide()
        }
        // The sort panel toggles per tab; a selectedTab other than 0 or 1 does nothing here.
        if (selectedTab == 0) {
            // 同城
            val sortView = requireView().findViewById<View>(R.id.sortView)
            if (sortView.isVisible()) {
                sortView.hide()
                updateSortVisibility(true)
            } else {
                // hide
                requireView().findViewById<View>(R.id.noOrderView).hide()
                requireView().findViewById<View>(R.id.nearPaxDestinationView).hide()
                requireView().findViewById<View>(R.id.acrossPaxDestinationView).hide()
                requireView().findViewById<View>(R.id.acrossPaxZoneView).hide()
                requireView().findViewById<View>(R.id.acrossCityView).hide()

                // show
                toggleBottomView(true)
                toggleBottomPanel(true)
                requireView().findViewById<View>(R.id.sortView).show()
                updateSortVisibility(false)
                // ubt
                HitchV1DriverFilterUbtHelper.citySortFilterExpose()
            }
            HitchV1DriverFilterUbtHelper.cityFilterBarClick("智能排序")
        } else if (selectedTab == 1) {
            // 跨城
            val sortAcrossView = requireView().findViewById<View>(R.id.sortAcrossView)
            if (sortAcrossView.isVisible()) {
                sortAcrossView.hide()
                updateSortVisibility(true)
            } else {
                // hide
                requireView().findViewById<View>(R.id.noOrderView).hide()
                requireView().findViewById<View>(R.id.nearPaxDestinationView).hide()
                requireView().findViewById<View>(R.id.acrossPaxDestinationView).hide()
                requireView().findViewById<View>(R.id.acrossPaxZoneView).hide()
                requireView().findViewById<View>(R.id.acrossCityView).hide()
                // Only the cross-city branch also hides acrossCityAreaView, since that view
                // belongs to cross-city filtering.
                requireView().findViewById<View>(R.id.acrossCityAreaView).hide()

                // show
                toggleBottomView(true)
                toggleBottomPanel(true)
                requireView().findViewById<View>(R.id.sortAcrossView).show()
                updateSortVisibility(false)
                // ubt
                HitchV1DriverFilterUbtHelper.intercitySortFilterExpose()
            }
            HitchV1DriverFilterUbtHelper.intercityFilterBarClick("智能排序")
        }
    }

    private fun updateSortLabel(s: String) {
        requireView().findViewById<TextView>(R.id.tvDestination).text = s
        val tvSort = requireView().findViewById<View>(R.id.tvSort)
        tvSort.show()
        if (selectedTab == 0) {
            allDestinationText = s
            // A label equal to the "all" string counts as no filter. For example, choosing "全部"
            // sets destinationSet to false.
            destinationSet = s != getString(R.string.hitch_match_discover_all)
        } else if (selectedTab == 1) {
            destinationName = s
            acrossDestinationSet = s != getString(R.string.hitch_match_discover_all)
        }
        toggleBottomView(true)
    }

    /**
     * z=true closes the panel: bottomView is hidden, moving is allowed again and the area arrow
     * points down; z=false opens it, blocks moving, shows bottomView and clears transient views.
     * Callers pass true to close and false to open.
     */
    private fun toggleBottomPanel(z: Boolean) {
        if (z) {
            // 隐藏位于下面的view
            setMoveInterrupted(false)
            requireView().findViewById<View>(R.id.bottomView).hide()
            trackExposeWhenVisible()
        } else {
            setMoveInterrupted(true)
            requireView().findViewById<View>(R.id.bottomView).show()
            hideTransientViews()
        }
        context?.let {
            view?.findViewById<TextView>(R.id.tvArea)?.also { view ->
                val resId = if (areaSelected) {
                    view.setTextColor(getContextColor(it, R.color.hitch_color_0b82f1))
                    if (z) R.drawable.hitch_icon_small_arrow_selected_down else R.drawable.hitch_icon_small_arrow_selected_up
                } else {
                    view.setTextColor(getContextColor(it, R.color.hitch_color_242729))
                    if (z) R.drawable.hitch_icon_small_arrow_down else R.drawable.hitch_icon_small_arrow_up
                }
                view.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(it, resId), null)
            }
        }
    }

    private fun onResetFilterClick(view: View) {
        requireView().findViewById<View>(R.id.tvSort).show()
        presenter.refreshAll()
        // After refreshAll the destination label runs its own click handling, whatever listener is
        // attached to tvDestination.
        requireView().findViewById<TextView>(R.id.tvDestination).performClick()
    }

    private fun onClearSearchKeyword(s: String) {
        // 还原原来的状态
        presenter.checkDeferred = null
    }
}
