package com.cytavel.hitch.business.main.driver.auth

import android.graphics.Bitmap
import android.os.Handler
import android.view.View
import android.widget.ImageButton
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.common.model.entity.MainMarketAnnounceItem
import com.cytavel.hitch.business.main.driver.adapter.HitchDriverAcrossViewMediator
import com.cytavel.hitch.business.main.driver.auth.vm.HitchDriverAuthSuccessOrderInProgressVM
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterImplV1
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.view.HitchDriverPublishViewNew
import com.cytavel.hitch.business.main.driver.view.HitchSmartRefreshLayout
import com.cytavel.hitch.business.main.view.HitchNewHomeNoticeView
import com.cytavel.hitch.business.main.view.HitchNewHomeRecyclerView
import com.cytavel.hitch.business.main.view.HitchNewHomeTopAnimView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.main.view.HitchNewSwitchSearchView
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.hitchplatform.widget.ShadowLinearLayout
import com.cytavel.hiubt.utils.NetworkUtil
import com.cytavel.biztoolkit.basis.obj.string.isNotNullOrEmpty
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show
import com.cytavel.hellobikeatlas.R

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {
    private var isLoadData = false
    private var noticeContainerView: View? = null
    private var isBannerMediator = false
    private var topAnimView: HitchNewHomeTopAnimView? = null
    private var clSlideVs: View? = null
    private var sllPublishView: View? = null
    private var flPublishView: View? = null
    private var isSearchShown = false
    private var switchHeaderView: HitchNewSwitchHeaderView? = null
    private var switchSearchView: HitchNewSwitchSearchView? = null
    private var isAuthSuccessShown = false
    private var publishViewOffset = 0f
    private var selectedPublishTabPosition = 0
    private var isDiversion = false
    private var isPublishHeadDrive = false
    /**
     * Scoped to this fragment, so it is created once and survives configuration changes.
     */
    private val orderInProgressVMLazy: Lazy<HitchDriverAuthSuccessOrderInProgressVM> = lazy {
        ViewModelProvider(this).get(HitchDriverAuthSuccessOrderInProgressVM::class.java)
    }
    private var handler: Handler? = null
    private var acrossViewMediator = HitchDriverAcrossViewMediator()
    /**
     * Lazy because requireContext() throws before the fragment is attached.
     */
    private val presenterLazy: Lazy<HitchDriverSuccessPresenterImplV1> = lazy {
        HitchDriverSuccessPresenterImplV1(requireContext(), this)
    }

    /**
     * Tabs 0 and 2 both request type 2 and tab 1 requests type 3. Any other position requests
     * nothing.
     */
    private fun refreshOrders() {
        when (selectedPublishTabPosition) {
            0 -> getPresenter().requestMatchData(2, true)
            1 -> getPresenter().requestMatchData(3, true)
            2 -> getPresenter().requestMatchData(2, true)
        }
    }

    private fun showMatchingState() {
        isBannerMediator = true
        clSlideVs?.visibility = View.GONE
        sllPublishView?.visibility = View.GONE
        topAnimView?.stopAnim()
        flPublishView?.visibility = View.VISIBLE
        // Posted so the welfare tab is shown after the now-visible container is laid out. Any
        // exception it throws is swallowed.
        flPublishView?.post {
            runCatching { showWelfareTab() }
        }
        switchHeaderView?.showLeftArrayIcon(true)
        flPublishView?.requestLayout()
        clSlideVs?.requestLayout()
        this.setAuthSuccessShown(true)
    }

    // Bottom position of the recommended destinations inside the publish card, plus a 42dp margin
    private fun calcPublishViewOffset() {
        // The offset is card y + destinations y + 42dp; for example, 300 + 120 + 126 (42dp at
        // density 3) = 546px. Without a destinations view it is card y + 42dp. Nothing changes if
        // the card is missing.
        view?.findViewById<ShadowLinearLayout>(R.id.sllPublishView)?.let {
            var maxHeightPositionY = 0F
            val sllYPosition = view?.findViewById<ShadowLinearLayout>(R.id.sllPublishView)?.y ?: 0F
            view?.findViewById<HitchDriverPublishViewNew>(R.id.publishView)?.recommendDestinationsView?.let { destinationsView ->
                maxHeightPositionY = destinationsView.y
            }
            publishViewOffset = sllYPosition + maxHeightPositionY + dpToPxInt(42)
        }
    }

    private fun showNormalState() {
        isBannerMediator = false
        clSlideVs?.visibility = View.VISIBLE
        sllPublishView?.visibility = View.VISIBLE
        topAnimView?.stopAnim()
        // INVISIBLE rather than GONE keeps the container's layout space.
        flPublishView?.visibility = View.INVISIBLE
        flPublishView?.requestLayout()
        clSlideVs?.requestLayout()
        hideAllFilterViews()
        view?.findViewById<HitchNewHomeRecyclerView>(R.id.rvMatchOrders)?.scrollToPosition(0)
    }

    private fun resetRefreshSpinner() {
        view?.findViewById<HitchSmartRefreshLayout>(R.id.driveRefreshLayoutTotal)?.moveSpinner(0)
        // Marks search as shown once the refresh spinner is collapsed.
        isSearchShown = true
    }

    private fun bindFilterMediator() {
        // Throws NullPointerException if called before the view exists or if either filter view is
        // absent.
        acrossViewMediator.acrossMainView1 = view?.findViewById<View>(R.id.sllFilter)!!
        acrossViewMediator.acrossMainView2 = view?.findViewById<View>(R.id.sllQuickFilter)!!
        topAnimView?.setPaxBannerMediator(acrossViewMediator)
    }

    private fun trackExposeWhenVisible() {
        // Only active once setAuthSuccessShown(true) has run. Each call while bottomView is hidden
        // logs both exposures again.
        if (isAuthSuccessShown) {
            view?.findViewById<View>(R.id.bottomView)!!.let {
                if (!it.isVisible()) {
                    //展示刷新条件
                    view?.findViewById<View>(R.id.flSnackViewNew)!!.hide()
                    view?.findViewById<View>(R.id.btnRefresh)!!.show()
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_HITCH_DRIV_REFRESH,
                        "page_id" to "driv_homepage"
                    )
                    view?.findViewById<ImageButton>(R.id.btnBackTop)?.run {
                        show()
                    }
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_DRIV_HOMEPAGE_HITCH_DRIV_BACKTOTOP,
                        "page_id" to "driv_homepage"
                    )
                }
            }
        }
    }

    private fun hideTransientViews() {
        // The two !! lookups throw when the view is gone; btnBackTop may be absent.
        view?.findViewById<View>(R.id.flSnackViewNew)!!.run {
            if (isVisible()) {
                hide()
            }
        }
        view?.findViewById<View>(R.id.btnRefresh)!!.run {
            if (isVisible()) {
                hide()
            }
        }
        view?.findViewById<ImageButton>(R.id.btnBackTop)?.run {
            if (isVisible()) {
                hide()
            }
        }
    }

    private fun initMarketingTop(
        iconWidth: Float,
        imgUrl: String,
        tag: String,
        recommendSource: Pair<String, String>
    ) {
        context?.let {
            if (imgUrl.isNotNullOrEmpty()) {
                Glide.with(it).load(imgUrl).asBitmap().into(object : SimpleTarget<Bitmap>() {

                    override fun onResourceReady(
                        resource: Bitmap?,
                        glideAnimation: GlideAnimation<in Bitmap>?
                    ) {
                        resource?.let { invokeBitmap ->
                            lifecycleScope.launchWhenResumed {
                                applyMarketingImage(
                                    invokeBitmap,
                                    recommendSource,
                                    tag,
                                    iconWidth
                                )
                            }
                        }
                    }
                })
            }
        }
    }

    private fun showAnnounceNotice(code: Int, data: List<MainMarketAnnounceItem>?) {
        // The notice is shown only when logged in, the list is non-empty and the network is up;
        // otherwise the existing notice view is restored. The network check falls back to
        // mActivity when the fragment has no context.
        if (isLogin() && data != null && !data.isNullOrEmpty() && NetworkUtil.isNetworkAvailable(context?.applicationContext
                ?: mActivity)
        ) {
            // The first "push" item wins over list order; without one, the first item is used.
            val noticeItem = data.firstOrNull {
                it.announceType == "push"
            } ?: data[0]

            hideNoticeView()
            noticeContainerView = view?.findViewById(R.id.flNoticeNew)
            // Push items always use code 3, ignoring the code argument.
            if (noticeItem.announceType == "push") {
                view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.showNotice(3, noticeItem)
            } else {
                view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.showNotice(code, noticeItem)
            }
        } else {
            showNoticeView()
        }
    }

}
