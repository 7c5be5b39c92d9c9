/*
 * Builds a driver trip-publishing panel as a FrameLayout. It inflates its own layout and creates
 * four child views: a departure/destination picker, a recommended-destinations list, a start-time
 * row and a publish button. These go into an HMUITrafficFlexContainerView under two tabs that
 * share the same view list. Taps on the children are forwarded to the optional PublishCallback,
 * and the public setters push address text, recommendations, start time and button backgrounds
 * into those same children. A runnable posted after the list updates toggles a divider, and it is
 * removed when the view detaches.
 */
package com.cytavel.hitch.business.main.driver.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddr
import com.cytavel.hitch.utils.dpToPxInt
import com.cytavel.hitch.utils.loadImageUrl
import com.cytavel.hitch.utils.setGradientBackground
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.setVisibleOrGone
import com.cytavel.vehicle.ui.widget.CommonItemClickListener
import com.cytavel.vehicle.ui.widget.HMUICommonAddressDataModel
import com.cytavel.vehicle.ui.widget.HMUICommonAddressListView
import com.cytavel.vehicle.ui.widget.HMUIDepartureAndDestinationView
import com.cytavel.vehicle.ui.widget.HMUITrafficFlexContainerView

class HitchDriverPublishViewNew @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Holds the latest divider-check runnable posted by setRecommendDestinations so
     * onDetachedFromWindow can cancel it; each call overwrites the previous reference.
     */
    private var runnable: Runnable? = null

    private val departureAndDestinationView by lazy {
        HMUIDepartureAndDestinationView(context)
    }

    /**
     * Inflated with no parent, so the container that receives it decides its layout params; public
     * so the host can reach it directly.
     */
    val recommendDestinationsView by lazy {
        LayoutInflater.from(context)
            .inflate(R.layout.hitch_driver_publish_view_recommend_destinations, null)
    }

    private val startTimeView by lazy {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_publish_view_start_time, null)
    }

    private val publishView by lazy {
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_publish_view_publish, null)
    }

    /**
     * Both tab entries point at the same list of the same four view instances, so either tab shows
     * identical content; first access here forces creation of all four lazy views.
     */
    private val components by lazy {
        val views = listOf<View>(
            departureAndDestinationView, recommendDestinationsView, startTimeView, publishView
        )
        listOf(
            "市内" to views
            , "城际" to views
        )
    }

    var callback: PublishCallback? = null

    /**
     * Records the last state handed to the container's refresh, set in initViews and setSelectTab.
     */
    private var state: HMUITrafficFlexContainerView.HMUITrafficFlexContainerViewState? = null

    /**
     * Reused in every state built by this class, so a tap on any tab reaches callback.clickTab
     * with its index; while callback is null the tap is dropped.
     */
    private val tabSelectedListener = object : HMUITrafficFlexContainerView.OnTabSelectedListener {
        override fun onTabSelected(
            view: HMUITrafficFlexContainerView,
            selectedIndex: Int,
            component: Pair<String, List<View>>
        ) {
            callback?.clickTab(selectedIndex)
        }
    }

    /**
     * Each method matches one tap target in the panel; the host implements it and assigns
     * callback.
     */
    interface PublishCallback {
        fun clickTab(selectedIndex: Int)
        fun clickStartAddress()
        fun clickEndAddress()
        fun clickRecommendDestination(address: HitchRouteAddr)
        fun clickStartTime()
        fun clickPublishButton()
    }

    init {
        // Must run before initViews, which looks up containerView inside this inflated layout.
        LayoutInflater.from(context).inflate(R.layout.hitch_driver_publish_view_new, this)
        initViews()
    }

    private fun initViews() {
        // Starts on tab 0; building this state is what first instantiates the lazy child views.
        val state = HMUITrafficFlexContainerView.HMUITrafficFlexContainerViewState(
            0, components, tabSelectedListener
        )
        // Lookup is nullable, so a layout without containerView skips all styling silently while
        // the state is still stored.
        findViewById<HMUITrafficFlexContainerView?>(R.id.containerView)?.apply {
            refresh(state)
            normalFont(Typeface.DEFAULT)
            selectedFont(Typeface.DEFAULT_BOLD)
            normalFontSize(14f)
            selectedFontSize(14f)
            tabCustomTextColors(ColorStateList.valueOf(Color.parseColor("#242629")))
            context.getDrawable(R.drawable.hitch_shape_radius_12_solid_ffffff)?.let {
                bottomLayoutBackground(it)
            }
            // The 12dp value is used as top text padding, and tab height is 12 + 42 = 54dp, which
            // is taller than the 42dp top margin of the bottom layout.
            val paddingBottom = 12
            bottomLayoutTopMargin(dpToPxInt(42))
            topTabLayoutExceedW(dpToPxInt(28))
            topTabLayoutHeight(dpToPxInt(paddingBottom + 42))
            tabTextPaddingBottomAndTop(top = dpToPxInt(paddingBottom))
            selectedTabBgColor(Color.parseColor("#ffffff"))
            setSelectedTabIndicator(R.drawable.hitch_driver_tab_selected_bg)
        }
        this.state = state
        departureAndDestinationView.apply {
            setBgDrawable(R.drawable.hitch_shape_ffffff_radius_top_12)
            setDepartureImage(
                R.drawable.hitch_shape_oval_34bbb0, dpToPxInt(6), dpToPxInt(6), dpToPxInt(12)
            )
            setDestinationImage(
                R.raw.hitch_driver_home_end_address_lottie, "images", dpToPxInt(32), dpToPxInt(32), dpToPxInt(0)
            )
            // Departure and destination taps map to clickStartAddress and clickEndAddress
            // respectively.
            setCallback(object : HMUIDepartureAndDestinationView.DepartureAndDestinationCallback {
                override fun clickDeparture() {
                    callback?.clickStartAddress()
                }

                override fun clickDestination() {
                    callback?.clickEndAddress()
                }
            })
        }
        recommendDestinationsView.findViewById<HMUICommonAddressListView?>(R.id.recommendDestinations)
            ?.setCommonAddressClickListener(object : CommonItemClickListener {
                // Only items whose originalData is a HitchRouteAddr are forwarded;
                // setRecommendDestinations always stores one there, while null or other items are
                // ignored.
                override fun onClickItem(dataModel: HMUICommonAddressDataModel?) {
                    (dataModel?.originalData as? HitchRouteAddr)?.let {
                        callback?.clickRecommendDestination(it)
                    }
                }
            })
        startTimeView.findViewById<ConstraintLayout>(R.id.clStartTime)?.setOnClickListener {
            callback?.clickStartTime()
        }
        publishView.findViewById<TextView?>(R.id.tvPublishButton)?.setOnClickListener {
            callback?.clickPublishButton()
        }
    }

    fun setSelectTab(tabIndex: Int) {
        val state = HMUITrafficFlexContainerView.HMUITrafficFlexContainerViewState(
            tabIndex, components, tabSelectedListener
        )
        findViewById<HMUITrafficFlexContainerView?>(R.id.containerView)?.refresh(state)
        this.state = state
    }

    /**
     * Caller states 0, 1 and any unknown value map to view state 0; only 2 maps to 1. For example,
     * setStartAddress(2, "Gate") refreshes with State(1, "Gate"). Each call builds fresh data
     * carrying only the departure state.
     */
    fun setStartAddress(state: Int, text: String) {
        val data = HMUIDepartureAndDestinationView.DepartureAndDestinationData()
        data.setDepartureState(
            HMUIDepartureAndDestinationView.DepartureAndDestinationData.State(
                when (state) {
                    0 -> 0
                    1 -> 0
                    2 -> 1
                    else -> 0
                }, text
            )
        )
        departureAndDestinationView.refresh(data)
    }

    /**
     * Same state mapping as setStartAddress, applied to the destination side.
     */
    fun setEndAddress(state: Int, text: String) {
        val data = HMUIDepartureAndDestinationView.DepartureAndDestinationData()
        data.setDestinationState(
            HMUIDepartureAndDestinationView.DepartureAndDestinationData.State(
                when (state) {
                    0 -> 0
                    1 -> 0
                    2 -> 1
                    else -> 0
                }, text
            )
        )
        departureAndDestinationView.refresh(data)
    }

    fun setRecommendDestinations(destinations: List<HitchRouteAddr>) {
        val list = destinations.map {
            HMUICommonAddressDataModel().apply {
                // Names longer than 10 characters are cut to their first 10 plus "...", so a
                // 12-character name becomes 13 characters; names of 10 or fewer pass unchanged.
                text = it.shortAddr.let { text -> if (text.length > 10) text.substring(0, 10) + "..." else text }
                originalData = it
            }
        }
        recommendDestinationsView.findViewById<HMUICommonAddressListView?>(R.id.recommendDestinations)
            ?.apply {
                // Top padding is 12dp only when there are items, so an empty list takes no
                // vertical space above it.
                setPadding(
                    dpToPxInt(16),
                    if (list.isEmpty()) 0 else dpToPxInt(12),
                    dpToPxInt(16),
                    0
                )
            }
        recommendDestinationsView.findViewById<HMUICommonAddressListView?>(R.id.recommendDestinations)
            ?.setList(list)
        // Show the divider only when the address list spans the available width
        val runnable = Runnable {
            // Posting defers this check until after layout, when the RecyclerView width is
            // measured; runCatching swallows any exception from the lookups. If this view is
            // 1080px wide and 32dp converts to 96px, the divider shows when the list is at least
            // 984px wide.
            kotlin.runCatching {
                if (list.isNotEmpty()) recommendDestinationsView.findViewById<HMUICommonAddressListView?>(
                    R.id.recommendDestinations
                )?.getChildAt(0)
                    ?.let { it as? RecyclerView }
                    ?.let {
                        recommendDestinationsView.findViewById<ImageView?>(R.id.ivSplit)
                            ?.setVisibleOrGone(it.width >= width - dpToPxInt(16 * 2))
                    }
                else {
                    // With no destinations the divider is always hidden.
                    recommendDestinationsView.findViewById<ImageView?>(R.id.ivSplit)?.makeGone()
                }
            }
        }
        // Stored before posting so a detach before it runs can still remove it.
        this.runnable = runnable
        recommendDestinationsView.findViewById<HMUICommonAddressListView?>(R.id.recommendDestinations)
            ?.post(runnable)
    }

    fun setStartTime(text: String) {
        startTimeView.findViewById<TextView?>(R.id.tvStartTime)?.text = text
    }

    /**
     * Passes a gradient drawable resource to loadImageUrl along with the url.
     */
    fun setPublishButtonBg(url: String) {
        publishView.findViewById<ImageView?>(R.id.ivPublish)
            ?.loadImageUrl(url, R.drawable.hitch_shape_radius_12_gradient_linear_0098fe_00d9ff)
    }

    /**
     * Either color may be null; the handling of null is left to setGradientBackground.
     */
    fun setPublishButtonGradientBg(leftColor: Int?, rightColor: Int?) {
        publishView.findViewById<ImageView?>(R.id.ivPublish)
            ?.setGradientBackground(leftColor, rightColor)
    }

    override fun onDetachedFromWindow() {
        // Cancels a pending divider check so it does not run against a view that has left the
        // window.
        recommendDestinationsView.findViewById<HMUICommonAddressListView?>(R.id.recommendDestinations)
            ?.removeCallbacks(runnable)
        super.onDetachedFromWindow()
    }
}
