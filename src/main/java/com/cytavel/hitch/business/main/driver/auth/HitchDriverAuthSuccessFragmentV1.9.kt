package com.cytavel.hitch.business.main.driver.auth

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.driver.model.entity.HitchDriverMainAddress
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV1
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {
    companion object {

        // Applies the picked address to the current tab and refreshes the related filter views.
        private fun onAddressItemClick(
            f: HitchDriverAuthSuccessFragmentV1,
            adapter: BaseQuickAdapter<*, *>,
            view: View,
            position: Int
        ) {

            val item = adapter.data[position]
            // A non-address item casts to null. The presenter still receives that null, and the
            // sort label falls back to the "discover all" text.
            val address = item as? HitchDriverMainAddress
            f.presenter.selectAddressForIndex(f.selectedTab, address)
            // Tab values other than 0 and 1 skip every visibility and flag update, but still
            // scroll and relabel.
            when (f.selectedTab) {
                0 -> {
                    f.destinationSet = true
                    // The min-distance row and its label are shown only when intercity is enabled.
                    if (f.isIntercityEnabled()) {
                        f.view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                        f.view?.findViewById<View>(R.id.tvMinDistance)!!.show()
                    } else {
                        f.view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                        f.view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
                    }
                }
                1 -> {
                    if (f.presenter.isAcrossCityGray()) {
                        f.view?.findViewById<RelativeLayout>(R.id.rlArea)?.show()
                        f.view?.findViewById<TextView>(R.id.tvArea)?.show()
                        // This is true only when the picked address text equals the hitch_all
                        // string. It is updated only while across-city gray is on, so otherwise it
                        // keeps its previous value.
                        f.allAreasSelected = address?.address == f.getString(R.string.hitch_all)
                    }
                    f.acrossDestinationSet = true
                }
            }

            f.scrollToTopThen()
            f.updateSortLabel(address?.address ?: f.getString(R.string.hitch_match_discover_all))
        }

        fun setAddressText(f: HitchDriverAuthSuccessFragmentV1, text: String) = f.payBlameFee(text)

        /**
         * The block is skipped silently when the fragment has no activity.
         */
        private inline fun runIfAttached(f: HitchDriverAuthSuccessFragmentV1, crossinline block: () -> Unit) {
            if (f.activity != null) {
                block()
            }
        }

        fun setAnnounceVisible(f: HitchDriverAuthSuccessFragmentV1, visible: Boolean) {
            f.announceVisible = visible
        }

        fun isOrderInProgress(f: HitchDriverAuthSuccessFragmentV1): Boolean = f.isAdvertShown

        fun getPresenter(f: HitchDriverAuthSuccessFragmentV1): HitchDriverSuccessPresenterImplV1 = f.presenter
    }

    private var isReady = false
    private var isAdvertShown = false

    private var selectedTab = 0
    private var destinationSet = false
    private var acrossDestinationSet = false
    private var areaSelected = false

    /**
     * The presenter is created on first access and reused afterwards.
     */
    private val presenter by lazy { HitchDriverSuccessPresenterImplV1() }

    private var announceVisible = false
    private var allAreasSelected = false

}
