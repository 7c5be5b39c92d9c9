package com.cytavel.hitch.business.match

import android.animation.ValueAnimator
import android.view.View
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.im.HitchImMessageListener
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenter
import com.cytavel.hitch.business.match.presenter.HitchMatchDriverPresenterImpl
import com.cytavel.hitch.business.match.view.HitchMatchAddressListView
import com.cytavel.hitch.business.match.view.HitchMatchDateView
import com.cytavel.hitch.business.match.view.HitchMatchOrderView
import com.cytavel.hitch.business.match.view.HitchMatchSortView
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import kotlinx.coroutines.launch

class HitchMatchDriverActivity : BaseActivity(), HitchImMessageListener,
    HitchMatchDriverPresenter.View, HitchMatchAddressListView.SelectAddressCallBack,
    HitchMatchDateView.Callback,
    HitchMatchOrderView.Callback, HitchMatchSortView.SortCallback {

    companion object {
        const val KEY_JOURNEY_DRIVER_GUID = "key_journey_driver_guid"
        const val KEY_JOURNEY_LINE_ID = "key_journey_line_id"
        const val KEY_END_ADDRESS = "key_end_address"
        const val KEY_SELECTED_WEEKS = "key_selected_weeks"
        const val KEY_FROM_TYPE = "key_from_type"
        const val ANIMATION_DURATION = 450L
    }

    private val presenter by lazy { HitchMatchDriverPresenterImpl(this, this) }
    private var isFromGrab = false
    private var displayMode = 3
    private var defaultSortText = ""
    private var isHitchSeekQuickFilter = false
    private var animatedView: View? = null
    private var heightAnimator: ValueAnimator? = null

    /**
     * 初始化
     */
    private fun initNewTypeView(isRefresh: Boolean) {
        findViewById<HitchMatchOrderView>(R.id.orderTypeView).setMultiOrderType(presenter.getMultiOrderType())
        val isPoolingOrder = presenter.isPoolingOrder()
        // Only non-pooling trips from types 2, 3, 5 and 6 get a type-specific title; every other
        // case falls to the generic branch below.
        if (!isPoolingOrder && (fromType == 2 || fromType == 3 || fromType == 5 || fromType == 6)) {
            when (fromType) {
                3 -> {
                    setPageTitle(getString(R.string.hitch_discover_outcity_orders))
                    // On refresh, types 2 and 3 keep whatever sort label is showing, so a user's
                    // choice survives; types 5 and 6 always reset it to start time.
                    if (!isRefresh) {
                        findViewById<TextView>(R.id.tvDriverMatchAllSort).text = getString(R.string.hitch_match_sort_start_time)
                    }
                }
                5 -> {
                    setPageTitle(getString(R.string.hitch_nearby_order))
                    findViewById<TextView>(R.id.tvDriverMatchAllSort).text = getString(R.string.hitch_match_sort_start_time)
                }
                2 -> {
                    setPageTitle(getString(R.string.hitch_discover_incity_orders))
                    if (!isRefresh) {
                        findViewById<TextView>(R.id.tvDriverMatchAllSort).text = getString(R.string.hitch_match_sort_start_time)
                    }
                }
                6 -> {
                    setPageTitle(getString(R.string.hitch_back_order))
                    findViewById<TextView>(R.id.tvDriverMatchAllSort).text = getString(R.string.hitch_match_sort_start_time)
                }
            }
        } else {
            setPageTitle(getString(R.string.hitch_looking_for_orders))
            if (HitchSp.get().isPaySwitch()) {
                findViewById<ConstraintLayout>(R.id.clFilterHighway)?.makeVisible()
                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_PAY_HIGHWAY_FILTER_SEEK_LIST)
                // The flag makes both quick-filter exposures fire at most once per activity
                // instance. It is shared with initView, so whichever method runs first sends them.
                if (!isHitchSeekQuickFilter) {
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_SEEK_QUICK_FILTER,
                        "newFilter" to "0",
                        "filterContent" to "快筛模块",
                        "pageEntry" to presenter.getPageFrom()
                    )

                    // This second exposure reports the highway chip's current text, or an empty
                    // string when the view or its text is missing.
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_SEEK_QUICK_FILTER,
                        "newFilter" to "0",
                        "filterContent" to (findViewById<TextView>(R.id.tvHighway)?.text?.toString() ?: ""),
                        "pageEntry" to presenter.getPageFrom()
                    )
                    isHitchSeekQuickFilter = true
                }
            } else {
                findViewById<ConstraintLayout>(R.id.clFilterHighway)?.makeGone()
            }
        }
        // This runs after the title branch above, so for pooling orders this title always replaces
        // the one set there.
        if (presenter.isPoolingOrder()) {
            findViewById<View>(R.id.llMatchHeader).makeGone()
            findViewById<Space>(R.id.spaceFilterTop)?.makeGone()
            findViewById<Space>(R.id.spaceFilterBottom)?.makeGone()
            setPageTitle(getString(R.string.hitch_driver_pooling_title))
        } else if (fromType == 1
            || fromType == 4
        ) {
            setPageTitle(getString(R.string.hitch_looking_for_orders))
        }
        if ((fromType == 1 || fromType == 10)
            && !presenter.isPoolingOrder()
        ) {
            // The operation view loads asynchronously. If coroutine is null, nothing is launched
            // and the operation area keeps its current state.
            coroutine?.launch {
                initOperationView()
            }
        } else if (fromType == 4) {
            findViewById<ConstraintLayout>(R.id.llOperation)?.makeGone()
            findViewById<TextView>(R.id.tvRightAction).makeGone()
            findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder).makeVisible()
        } else {
            findViewById<ConstraintLayout>(R.id.llOperation)?.makeGone()
            findViewById<TextView>(R.id.tvRightAction).makeGone()
            findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder).makeGone()
        }
        // The sort view gets the same refresh flag, so it can decide whether to keep its current
        // selection.
        findViewById<HitchMatchSortView>(R.id.sortView).setFromType(fromType, isRefresh)
        when (fromType) {
            4 -> {
                // In type 4, the date row and its last selected time option are shown only for
                // non-pooling orders.
                if (!presenter.isPoolingOrder()) {
                    findViewById<AppCompatTextView>(R.id.tvRecommendTitle).setBackgroundResource(R.color.hitch_color_ffffff)
                    findViewById<RelativeLayout>(R.id.rlDateTime).makeVisible()
                    findViewById<TextView>(R.id.tvDriverMatchDateTime).text = presenter.getLastTimeOptionSelected()
                    findViewById<HitchMatchDateView>(R.id.matchDate).setDefaultStatus(presenter.getTimeOptionSelected())
                }
            }
            1 -> {
                findViewById<AppCompatTextView>(R.id.tvRecommendTitle).setBackgroundResource(R.color.hitch_color_f5f5f5)
            }
        }
        // The fallback strings apply only when the label text is null. Any non-null text, even
        // empty, is kept as is. For types 2 and 3 the fallback depends on isRefresh: start time on
        // first load, the default sort on refresh.
        defaultSortText = when (fromType) {
            2,
            3 -> {
                if (isRefresh) {
                    findViewById<HitchMatchSortView>(R.id.sortView).findViewById<TextView>(R.id.tvDefault).text?.toString()
                        ?: run {
                        getString(R.string.hitch_match_sort_default)
                    }
                } else {
                    findViewById<HitchMatchSortView>(R.id.sortView).findViewById<TextView>(R.id.tvDefault).text?.toString()
                        ?: run {
                        getString(R.string.hitch_match_sort_start_time)
                    }
                }
            }
            6,
            5 -> {
                findViewById<HitchMatchSortView>(R.id.sortView).findViewById<TextView>(R.id.tvDefault).text?.toString()
                    ?: run {
                    getString(R.string.hitch_match_sort_start_time)
                }
            }
            else -> {
                findViewById<HitchMatchSortView>(R.id.sortView).findViewById<TextView>(R.id.tvDefault).text?.toString()
                    ?: run {
                    getString(R.string.hitch_match_sort_default)
                }
            }
        }
    }

    /**
     * 更新状态view
     */
    private fun initView(isRefresh: Boolean) {
        // This mirrors initNewTypeView but writes to tvSort and uses passenger-facing titles.
        val isPoolingOrder = presenter.isPoolingOrder()
        if (!isPoolingOrder && (fromType == 3
                    || fromType == 2
                    || fromType == 5
                    || fromType == 6)
        ) {
            when (fromType) {
                3 -> {
                    setPageTitle(getString(R.string.hitch_discover_outcity_passengers))
                    if (!isRefresh) {
                        findViewById<TextView>(R.id.tvSort).text = getString(R.string.hitch_match_sort_start_time)
                    }
                }
                5 -> {
                    setPageTitle(getString(R.string.hitch_dest_near_passenger))
                    findViewById<TextView>(R.id.tvSort).text = getString(R.string.hitch_match_sort_start_time)
                }
                2 -> {
                    setPageTitle(getString(R.string.hitch_discover_incity_passengers))
                    if (!isRefresh) {
                        findViewById<TextView>(R.id.tvSort).text = getString(R.string.hitch_match_sort_start_time)
                    }
                }
                6 -> {
                    setPageTitle(getString(R.string.hitch_dest_back_passenger))
                    findViewById<TextView>(R.id.tvSort).text = getString(R.string.hitch_match_sort_start_time)
                }
            }
            // The empty state is shown for types 2, 3 and 5 and hidden for type 6.
            showEmptyState(fromType != 6)
        } else {
            showEmptyState(false)
            showEmptyHeader(0)
            if (HitchSp.get().isPaySwitch()) {
                findViewById<ConstraintLayout>(R.id.clFilterHighway)?.makeVisible()
                // This is the same once-only guard as in initNewTypeView; setting it here
                // suppresses those exposures there too.
                if (!isHitchSeekQuickFilter) {
                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_SEEK_QUICK_FILTER,
                        "newFilter" to "0",
                        "filterContent" to "快筛模块",
                        "pageEntry" to presenter.getPageFrom()
                    )

                    HitchUbt.trackExpose(
                        HitchExposeUbtLogValues.EXPOSE_HITCH_SEEK_QUICK_FILTER,
                        "newFilter" to "0",
                        "filterContent" to (findViewById<TextView>(R.id.tvHighway)?.text?.toString() ?: ""),
                        "pageEntry" to presenter.getPageFrom()
                    )
                    isHitchSeekQuickFilter = true
                }
            } else {
                findViewById<ConstraintLayout>(R.id.clFilterHighway)?.makeGone()
            }
        }
        if (presenter.isPoolingOrder()) {
            findViewById<View>(R.id.llMatchHeader).makeGone()
            findViewById<Space>(R.id.spaceFilterTop)?.makeGone()
            findViewById<Space>(R.id.spaceFilterBottom)?.makeGone()
            setPageTitle(getString(R.string.hitch_driver_pooling_title))
        } else if (fromType == 1
            || fromType == 4
        ) {
            // Types 1 and 4 get the searching title here, not the looking-for-orders title used by
            // initNewTypeView.
            setPageTitle(getString(R.string.hitch_match_driver_searching))
        }
        if ((fromType == 1 || fromType == 10)
            && !presenter.isPoolingOrder()
        ) {
            coroutine?.launch {
                initOperationView()
            }
        } else if (fromType == 4) {
            findViewById<ConstraintLayout>(R.id.llOperation)?.makeGone()
            findViewById<TextView>(R.id.tvRightAction).makeGone()
            findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder).makeVisible()
        } else {
            findViewById<ConstraintLayout>(R.id.llOperation)?.makeGone()
            findViewById<TextView>(R.id.tvRightAction).makeGone()
            findViewById<RelativeLayout>(R.id.rlCommonAutoReceiveOrder).makeGone()
        }
        findViewById<HitchMatchSortView>(R.id.sortView).setFromType(fromType, isRefresh)
        when (fromType) {
            // Unlike initNewTypeView, type 4 shows the time here without checking for a pooling
            // order.
            4 -> {
                findViewById<AppCompatTextView>(R.id.tvRecommendTitle).setBackgroundResource(R.color.hitch_color_ffffff)
                findViewById<TextView>(R.id.tvTime).makeVisible()
                findViewById<TextView>(R.id.tvTime).text = presenter.getLastTimeOptionSelected()
            }
            1 -> {
                findViewById<AppCompatTextView>(R.id.tvRecommendTitle).setBackgroundResource(R.color.hitch_color_f5f5f5)
            }
        }
    }

    /**
     * Starts the height animation of [animatedView] once, unless it is already expanded.
     */
    private fun startHeightAnimation(targetHeight: Int) {
        // A height of 10 px or less, or a null view, counts as collapsed. A non-null
        // heightAnimator blocks any second start, even if the view shrinks again.
        if ((animatedView?.height ?: 0) <= 10 && heightAnimator == null) {
            // The animation starts at 1 rather than 0. Example: a targetHeight of 300 animates
            // values from 1f to 300f over 450 ms.
            heightAnimator = ValueAnimator.ofFloat(1.0f, targetHeight.toFloat()).apply {
                addUpdateListener { animator -> updateAnimatedHeight(animator) }
                duration = ANIMATION_DURATION
                start()
            }
        }
    }

    /**
     * 检查更多点击事件
     */
    private fun onCheckMoreClick(view: View) {
        // While the selection is locked, a notice is shown instead of loading more, so the
        // presenter is not called.
        if (isSelectionLocked()) {
            showNoticeDialog()
        } else {
            presenter.initCheckMore()
        }
    }
}
