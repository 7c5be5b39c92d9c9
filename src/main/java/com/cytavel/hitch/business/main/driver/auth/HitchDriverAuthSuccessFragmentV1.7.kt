package com.cytavel.hitch.business.main.driver.auth

import android.graphics.Typeface
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.common.base.HitchMainCommonChildFragment
import com.cytavel.hitch.business.main.dialog.TrustDialogFragment
import com.cytavel.hitch.business.main.driver.model.entity.QuickFilterInfo
import com.cytavel.hitch.business.main.driver.presenter.HitchDriverSuccessPresenterNew
import com.cytavel.hitch.business.main.driver.view.HitchDriverMainSortView
import com.cytavel.hitch.business.main.view.HitchNewHomeNoticeView
import com.cytavel.hitch.business.main.view.HitchNewHomeScrollView
import com.cytavel.hitch.business.main.view.HitchNewSwitchHeaderView
import com.cytavel.hitch.business.main.view.HitchNewSwitchSearchView
import com.cytavel.hitch.business.model.userpage.model.entity.CreditHome
import com.cytavel.hitch.business.userpage.trustscore.TrustScoreManager
import com.cytavel.hitch.business.widget.hitchsnackbar.HitchSnackBar
import com.cytavel.hitch.utils.getContextColor
import com.cytavel.hitch.utils.highlightText
import com.cytavel.hitchplatform.utils.isVisible
import com.cytavel.magiccube.utils.isNotEmptyString
import com.cytavel.support.kotlin.extensions.hide
import com.cytavel.support.kotlin.extensions.show

class HitchDriverAuthSuccessFragmentV1 : HitchMainCommonChildFragment(), HitchDriverSuccessPresenterNew.View {

    private var quickFilterList: ArrayList<QuickFilterInfo>? = null
    private var creditHomeUpdated = false
    private var noticeContainer: View? = null
    private var currentStatus = 0
    private var pendingRefresh = false
    private var switchHeaderView: HitchNewSwitchHeaderView? = null
    private var switchSearchView: HitchNewSwitchSearchView? = null
    private var auditStatus: Int? = null
    private var vibrator: Vibrator? = null
    private var backgroundUrl: String? = null
    private var gradientStartColor: Int? = null
    private var gradientEndColor: Int? = null
    private var isAdvertShown = false
    private var destinationSet = false
    private var areaSelected = false
    private var cachedText: String? = null
    private var uiHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * 校验信用分&展示
     */
    private fun showCreditTipBar(creditHome: CreditHome) {
        if (TrustScoreManager(mActivity).setCreditHome(creditHome)
                        .shouldShowRemind()) {
            HitchSnackBar.Builder(mActivity)
                    .setShowMode(-2)
                    .setIcon(R.drawable.hitch_credit_btn)
                    .setMessage(
                            highlightText(
                                    creditHome.remind,
                                    creditHome.creditScore.toInt().toString(),
                                    ForegroundColorSpan(mActivity.getContextColor(R.color.hitch_color_ff7700))
                            ) ?: creditHome.remind
                    )
                    .setMessageColor(R.color.hitch_color_ffffff)
                    .setLayoutGravity(Gravity.BOTTOM)
                    .setBarAction(object : HitchSnackBar.OnActionClickListener {
                        override fun onClick() {
                            TrustScoreManager(mActivity).setCreditHome(creditHome)
                                    .setUserType(2)
                                    .openCreditHome(1)
                        }
                    }, {
                        // The dismiss callback hides the container that the bar was shown in.
                        requireView().findViewById<View>(R.id.flSnackViewNew).hide()

                    })
                    .setActionIcon(R.drawable.hitch_credit_animate_btn)
                    .show(true, view?.findViewById<ViewGroup>(R.id.flSnackViewNew))
            // The container is made visible only after the bar has been attached to it.
            requireView().findViewById<View>(R.id.flSnackViewNew).show()
        }
    }

    /**
     * 开启信用分界面
     */
    private fun showTrustScoreDialog(it: CreditHome, shouldShow: Boolean) {
        if (shouldShow) {
            TrustDialogFragment.create(it).show2(mActivity, it, {
                TrustScoreManager(mActivity)
                        .setCreditHome(it)
                        .setUserType(2)
                        .openCreditHome(1)

            }, false
            )
        }

        // This is recorded whether or not the dialog was shown, and the tip bar check always
        // follows.
        creditHomeUpdated = TrustScoreManager(mActivity).isCreditHomeUpdated(it)
        showCreditTipBar(it)
    }

    /**
     * 设置并应用点击item后的首页参数
     *
     * @param url 一般为背景图 none为渐变色
     */
    private fun applySearchParams(url: String?, startColor: Int?, endColor: Int?) {
        // A non-empty url takes priority over the colors. With no url and an incomplete color
        // pair, the previous values stay, but the background is still reapplied.
        if (isNotEmptyString(url)) {
            backgroundUrl = url ?: ""
        } else if (startColor != null && endColor != null) {
            gradientStartColor = startColor
            gradientEndColor = endColor
        }
        switchTabBackground()
    }

    private fun scrollToTopThen(action: (() -> Unit)? = null) {
        view?.findViewById<HitchNewHomeScrollView>(R.id.driver_new_scroll)?.scroll2PaxTop()
        action?.let {
            // The delayed action runs on the main thread 100 ms after the scroll request, and only
            // if the fragment is still added by then. Without the isAdded check, an action that
            // touches the view could run after the fragment has been detached.
            uiHandler.postDelayed({ if (isAdded) it() }, 100)
        }
    }

    // 隐藏所有筛选栏
    private fun hideAllFilterViews() {
        // The block is suspended until the fragment reaches RESUMED, so the requireView lookups
        // below do not run while the fragment is in the background.
        lifecycleScope.launchWhenResumed {
            requireView().findViewById<View>(R.id.sortView).hide()
            requireView().findViewById<View>(R.id.sortAcrossView).hide()
            requireView().findViewById<View>(R.id.nearPaxDestinationView).hide()
            requireView().findViewById<View>(R.id.acrossPaxDestinationView).hide()
            requireView().findViewById<View>(R.id.acrossPaxZoneView).hide()
            requireView().findViewById<View>(R.id.noOrderView).hide()
            requireView().findViewById<View>(R.id.acrossCityView).hide()
            requireView().findViewById<View>(R.id.acrossCityAreaView).hide()
            // The distance bar appears, and data is reloaded, only when intercity is enabled,
            // currentStatus is 0 and the new-user guide is hidden. In every other case the bar is
            // hidden and nothing is reloaded.
            if (isIntercityEnabled() && currentStatus == 0 && !requireView().findViewById<View>(R.id.newUserGuide).isVisible()) {
                view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.show()
                view?.findViewById<TextView>(R.id.tvMinDistance)?.show()
                presenter.reloadData()
            } else {
                view?.findViewById<RelativeLayout>(R.id.rlMinDistance)?.hide()
                view?.findViewById<TextView>(R.id.tvMinDistance)?.hide()
            }
            // The sort bar is reset to the intelligent option, in bold, only when its first tab is
            // selected, currentStatus is 0 and the driver is not authed.
            if (view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.currentTab == 0 && currentStatus == 0 && !isDriverAuthed()) {
                setMoveEnabled(true)
                view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.findViewById<RadioButton>(R.id.rbIntelligent)
                ?.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
                view?.findViewById<HitchDriverMainSortView>(R.id.sortView)?.findViewById<RadioGroup>(R.id.rgSort)
                ?.check(R.id.rbIntelligent)
            }
            // These three calls run whichever branches above were taken.
            setSortBarVisible(true)
            setIntercityEnabled(true)
            setFilterVisible(true)
        }
    }

    private fun hideNoticeView() {
        // The notice view is hidden only when no noticeContainer is held.
        if (noticeContainer == null) {
            view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.hide()
        }
    }

    private fun showNoticeView() {
        view?.findViewById<HitchNewHomeNoticeView>(R.id.flNoticeNew)?.show()
    }
}
