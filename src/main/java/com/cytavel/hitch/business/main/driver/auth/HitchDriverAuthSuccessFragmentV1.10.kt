package com.cytavel.hitch.business.main.driver.auth

import android.widget.RelativeLayout
import com.airbnb.lottie.LottieAnimationView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.v2.ubt.HitchV1DriverFilterUbtHelper
import com.cytavel.hitch.business.model.match.model.api.RequestType2Param
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import kotlinx.coroutines.launch

// Members used here and declared in the rest of the class:
//   val presenter: HitchDriverSuccessPresenterImplV1
//   fun isIntercityEnabled(): Boolean
//   fun updateFilterLayout()
//   fun toggleBottomView(visible: Boolean)
//   fun setMoveInterrupted(interrupted: Boolean)
//   fun setAreaSelected(selected: Boolean)
class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {

    private var lottieView: LottieAnimationView? = null

    private var selectedTab = 0
    private var sortIndex = 0
    private var destinationSet = false

    private var allDestinationText: String = ""
    private var destinationName: String = ""
    private var cityNameText: String = ""
    private var acrossSortText: String = ""

    /**
     * Switches the filter bar to the given tab, shows and hides the views that belong to it
     * and starts the matching data load.
     */
    private fun switchFilterMode(mode: Int) {
        // The mode is stored as-is, so a value other than 0, 1 or 2 only updates sortIndex and
        // hides the animation, with no view or data change.
        sortIndex = mode
        lottieView?.hide()

        when (mode) {
            0 -> { // 同城模式
                selectedTab = 0
                llSecondFilter?.show()
                sllQuickFilter?.show()
                sllFilter?.let { filter ->
                    (filter.layoutParams as? RelativeLayout.LayoutParams)?.let { params ->
                        params.height = 86.dpToPxInt()
                        // Assigning the params back is what triggers a relayout; changing the
                        // height on the existing object alone does not redraw the bar at 86dp.
                        filter.layoutParams = params
                    }
                }

                // While the new-user guide is showing, the min-distance controls stay hidden even
                // when intercity is enabled.
                if (isIntercityEnabled() && !newUserGuide.isVisible()) {
                    rlMinDistance?.show()
                    tvMinDistance?.show()
                } else {
                    rlMinDistance?.hide()
                    tvMinDistance?.hide()
                }

                acrossPaxDestinationView.hide()
                acrossPaxZoneView.hide()
                noOrderView.hide()
                rlArea?.hide()
                tvArea?.hide()
                acrossCityView.hide()
                acrossCityAreaView.hide()
                tvDestination.text = allDestinationText
                toggleBottomView(true)

                // In the guide case only the new-user discover data is loaded; the sort reset,
                // destination apply and filter relayout below are skipped.
                if (newUserGuide.isVisible()) {
                    coroutine.launch {
                        presenter.loadDiscoverDataForNewUser()
                    }
                } else {
                    sortView.hide()
                    sortAcrossView.hide()
                    // An empty saved city label falls back to the default sort text.
                    tvSort.text = if (cityNameText.isEmpty()) getString(R.string.hitch_match_sort_default) else cityNameText
                    divider.hide()
                    llQuickFilterCross.hide()
                    setAreaSelected(true)

                    if (isIntercityEnabled()) {
                        rlMinDistance?.show()
                        tvMinDistance?.show()
                    } else {
                        rlMinDistance?.hide()
                        tvMinDistance?.hide()
                    }

                    updateFilterLayout()
                    presenter.applyDestinationName(true, allDestinationText)
                }

                // These events fire whether or not the new-user guide is showing.
                HitchV1DriverFilterUbtHelper.cityRangeBarClick()
                HitchV1DriverFilterUbtHelper.cityFilterBarExpose()
                HitchV1DriverFilterUbtHelper.cityQuickFilterExpose()
            }
            1 -> { // 跨城模式
                selectedTab = 1
                llSecondFilter?.show()
                sllQuickFilter?.show()
                sllFilter?.let { filter ->
                    (filter.layoutParams as? RelativeLayout.LayoutParams)?.let { params ->
                        params.height = 86.dpToPxInt()
                        filter.layoutParams = params
                    }
                }

                // The area picker appears only for the across-city gray group and never while the
                // guide is showing.
                if (presenter.isAcrossCityGray() && !newUserGuide.isVisible()) {
                    rlArea?.show()
                    tvArea?.show()
                } else {
                    rlArea?.hide()
                    tvArea?.hide()
                }

                rlMinDistance?.hide()
                tvMinDistance?.hide()

                nearPaxDestinationView.hide()
                noOrderView.hide()
                // For the gray group, the generic "all" destination is shown with the all-city
                // title instead.
                tvDestination.text = if (presenter.isAcrossCityGray() && destinationName == getString(R.string.hitch_match_discover_all)) {
                    getString(R.string.hitch_order_filter_all_city_title)
                } else destinationName
                setMoveInterrupted(false)

                if (newUserGuide.isVisible()) {
                    coroutine.launch {
                        presenter.loadDiscoverDataForNewUser()
                    }
                } else {
                    sortView.hide()
                    sortAcrossView.hide()
                    tvSort.text = if (acrossSortText.isEmpty()) getString(R.string.hitch_match_sort_default) else acrossSortText
                    divider.hide()
                    llQuickFilter.hide()
                    updateFilterLayout()
                    // The third argument is true only when no destination has been chosen yet.
                    presenter.applyDestinationName(false, destinationName, !destinationSet)
                    setAreaSelected(true)
                    // Without a destination, discover data is loaded directly, and the bottom view
                    // stays hidden.
                    if (!destinationSet) {
                        presenter.loadDiscoverData(true)
                    }
                    toggleBottomView(destinationSet)
                }

                HitchV1DriverFilterUbtHelper.intercityRangeBarClick()
                HitchV1DriverFilterUbtHelper.intercityFilterBarExpose()
                HitchV1DriverFilterUbtHelper.intercityQuickFilterExpose()
            }
            2 -> {
                selectedTab = 2
                llSecondFilter?.hide()
                sllQuickFilter?.hide()
                // This tab drops the secondary and quick filters, so the bar shrinks to 50dp.
                sllFilter?.let { filter ->
                    (filter.layoutParams as? RelativeLayout.LayoutParams)?.let { params ->
                        params.height = 50.dpToPxInt()
                        filter.layoutParams = params
                    }
                }
                bottomView?.hide()
                sortView?.hide()
                sortAcrossView?.hide()
                nearPaxDestinationView?.hide()
                acrossPaxDestinationView?.hide()
                acrossPaxZoneView?.hide()
                acrossCityView?.hide()
                acrossCityAreaView?.hide()
                noOrderView?.hide()
                // Unlike tabs 0 and 1, no analytics events are sent here, and the request uses
                // default type-2 parameters.
                presenter.requestMatchData(2, params = RequestType2Param())
            }
        }
    }
}
