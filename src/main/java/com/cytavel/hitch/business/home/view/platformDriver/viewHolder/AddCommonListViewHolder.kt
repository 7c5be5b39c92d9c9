/*
 * A view holder where a driver enters home and company addresses plus commute times, then saves
 * them as up to two common routes through HitchRouteAddPresenterImpl. Each bind subscribes the
 * holder to AddCommonRoutesEvent on EventBus, asks the presenter for existing common routes and
 * reattaches the click handlers. Picked addresses are kept twice on each address TextView:
 * readable text drives checkLimit, and a HitchRouteAddress tag is what createRouteEntity reads
 * when saving. An attach-state listener pauses the subscription while the view is detached, and a
 * successful save ends it until the next bind.
 */
package com.cytavel.hitch.business.home.view.platformDriver.viewHolder

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.match.adapter.HitchMatchDriverEntity
import com.cytavel.hitch.business.model.model.entity.HitchRoute
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.model.model.entity.SearchType
import com.cytavel.hitch.business.route.add.presenter.HitchRouteAddPresenter
import com.cytavel.hitch.business.route.add.presenter.HitchRouteAddPresenterImpl
import com.cytavel.hitch.business.widget.loading.HitchLoadingIndicatorView
import com.cytavel.hitch.event.AddCommonRoutesEvent
import com.cytavel.hitch.flutter.searchaddress.SearchAddressManager
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.HitchDialogUtils
import com.cytavel.hitchplatform.utils.getStringRes
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.noQuickClick
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.setCityAddress
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.utils.unregister
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AddCommonListViewHolder(view: View) : BaseViewHolder(view), HitchRouteAddPresenter.View {

    companion object {
        /**
         * Home and company searches share this request code; they are told apart by the SearchType
         * passed alongside, which onEvent compares against.
         */
        private const val INTENT_REQUEST_CODE_FOR_ADDRESS = 100
        /**
         * Preselected in a time picker only when the matching TextView is empty; nothing is
         * written to the view until the user confirms.
         */
        private const val UP_WORK_TIME = "9:00"
        private const val OFF_WORK_TIME = "18:00"
        /**
         * Seat count written into every HitchRoute that createRouteEntity builds.
         */
        private const val PEOPLE_COUNT_DRIVER = 4

        /**
         * Weekdays 1 through 5; the same list instance is passed to both routes, so changing it
         * affects both.
         */
        private val mAlertWeekdays = arrayListOf<Int>().apply {
            add(1)
            add(2)
            add(3)
            add(4)
            add(5)

        }
    }

    /**
     * Created on first use, when itemView already has a context; this holder is passed as the
     * presenter's View.
     */
    private val presenter by lazy {
        HitchRouteAddPresenterImpl(itemView.context, this)
    }


    /**
     * Called from onAddSuccess after the button and loading indicator are reset.
     */
    var saveSuccessCallBack: SaveSuccessCallBack? = null

    /**
     * Whether the holder should be subscribed at all; false after a successful save.
     */
    private var listening = false
    /**
     * True only when the detach listener, not onAddSuccess, removed the subscription, so the next
     * attach knows to restore it.
     */
    private var unregisteredOnDetach = false

    init {
        // Example: after a bind listening is true; scrolling off detaches, unregisters and sets
        // the flag; scrolling back attaches, clears the flag and registers again. Once
        // onAddSuccess sets listening false, a later attach only clears the flag.
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                if (unregisteredOnDetach) {
                    unregisteredOnDetach = false
                    if (listening) register(this@AddCommonListViewHolder)
                }
            }

            override fun onViewDetachedFromWindow(v: View) {
                if (listening) {
                    unregister(this@AddCommonListViewHolder)
                    unregisteredOnDetach = true
                }
            }
        })
    }

    /**
     * getCommonRoute runs on every bind, and initListener sets fresh click listeners that replace
     * those from earlier binds.
     */
    override fun onBindViewHolder(entity: HitchMatchDriverEntity, position: Int) {
        // Registration happens on every bind; detaching the view unregisters until it is attached
        // again. After a successful save, this holder no longer receives AddCommonRoutesEvent.
        register(this)
        listening = true
        unregisteredOnDetach = false

        presenter.getCommonRoute()
        initListener()
    }


    private fun initListener() {
        // Both address rows launch the search screen inside the presenter's coroutine scope,
        // prefilled with the current address text or an empty string. The cast requires the item
        // view to carry an Activity context.
        itemView.findViewById<View>(R.id.includeHome).setOnClickListener {
            presenter.coroutineSupport.launch {
                SearchAddressManager.startFirstPageSearchActivity(itemView.context as Activity, SearchType.HOME.type, itemView.findViewById<TextView>(R.id.tvHomeAddr).text?.toString() ?: "", INTENT_REQUEST_CODE_FOR_ADDRESS, true, source = 2, bizType = 8)
            }
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HOME_DRIV_PLATFORM_DRIVER_MODE_HOMEPAGE_SEEK_LIST)

        }

        itemView.findViewById<View>(R.id.includeCompany).setOnClickListener {
            presenter.coroutineSupport.launch {
                SearchAddressManager.startFirstPageSearchActivity(itemView.context as Activity, SearchType.COMPANY.type, itemView.findViewById<TextView>(R.id.tvCompanyAddr).text?.toString() ?: "", INTENT_REQUEST_CODE_FOR_ADDRESS, true, source = 2, bizType = 8)
            }
            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_COMPANY_DRIV_PLATFORM_DRIVER_MODE_HOMEPAGE_SEEK_LIST)
        }

        itemView.findViewById<TextView>(R.id.tvUpworkTime).setOnClickListener {
            // The first callback and the time callback both open the off-work picker while no
            // off-work time is set, so picking an on-work time leads straight into picking an
            // off-work time.
            HitchDialogUtils.showPickerTimeDialog(
                    itemView.context,
                    itemView.findViewById<TextView>(R.id.tvUpworkTime).text.toString().run { if (isNotEmpty()) this else UP_WORK_TIME },
                    getStringRes(itemView, R.string.hitch_please_select_upwork_time),
                    itemView.context.getString(R.string.hitch_dialog_confirm),
                    {
                        if (itemView.findViewById<TextView>(R.id.tvDownworkTime).text.toString().isEmpty()) {
                            showOffworkTimeDialog()
                        }
                    },
                    { hour, min ->
                        val stringHour = if (hour.length == 2) "0$hour" else hour

                        itemView.findViewById<TextView>(R.id.tvUpworkTime).text = "${
                            stringHour.replace(
                                    itemView.context.getString(R.string.hitch_hour),
                                    ""
                            )
                        }:${
                            min.replace(
                                    getStringRes(itemView, R.string.hitch_min),
                                    ""
                            )
                        }"
                        // Re-evaluates whether Save is enabled now that a time may have been set.
                        checkLimit()



                        if (itemView.findViewById<TextView>(R.id.tvDownworkTime).text.toString().isEmpty()) {
                            showOffworkTimeDialog()
                        }
                    }
            )

            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_GO_WORK_TIME_DRIV_PLATFORM_DRIVER_MODE_HOMEPAGE_SEEK_LIST)
        }

        itemView.findViewById<TextView>(R.id.tvDownworkTime).setOnClickListener {
            showOffworkTimeDialog()

            HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_OFF_WORK_TIME_DRIV_PLATFORM_DRIVER_MODE_HOMEPAGE_SEEK_LIST)
        }

        itemView.findViewById<TextView>(R.id.tvSaveRoute).run {
            // Two guards against double saves: noQuickClick drops taps within 1000 ms, and
            // isLoading blocks any tap until the presenter reports success or failure. Both routes
            // are built with id 0.
            setOnClickListener(noQuickClick(1000L) {

                if (isLoading) { //到这里一般是为了加载中调用了
                    return@noQuickClick
                } else {
                    isLoading = true

                }
                presenter.requestRouteAdd(
                    needFinishActivity = false,
                    routePair = createRouteEntity(0),
                    isFirstAdd = true
                )

            })
        }
    }

    /**
     * Set just before requestRouteAdd and cleared only in onAddFailed and onAddSuccess.
     */
    private var isLoading: Boolean = false


    /**
     * Also reached from the on-work picker; it formats the picked time the same way and writes it
     * to the off-work field.
     */
    fun showOffworkTimeDialog() {
        HitchDialogUtils.showPickerTimeDialog(
                itemView.context,
                itemView.findViewById<TextView>(R.id.tvDownworkTime).text.toString().run { if (isNotEmpty()) this else OFF_WORK_TIME },
                itemView.context.getString(R.string.hitch_please_select_offwork_time),
                itemView.context.getString(R.string.hitch_dialog_confirm)
        ) { hour, min ->

            val stringHour = if (hour.length == 2) "0$hour" else hour

            itemView.findViewById<TextView>(R.id.tvDownworkTime).text = "${
                stringHour.replace(
                        getStringRes(itemView, R.string.hitch_hour),
                        ""
                )
            }:${
                min.replace(
                        getStringRes(itemView, R.string.hitch_min),
                        ""
                )
            }"
            checkLimit()

        }

    }

    /**
     * Save is enabled only when both address texts are non-empty and at least one time is set.
     * Example: both addresses with only an on-work time of 9:00 enables Save, and
     * createRouteEntity then returns an up route paired with null.
     */
    fun checkLimit() {
        val home = itemView.findViewById<TextView>(R.id.tvHomeAddr).text.toString()
        val company = itemView.findViewById<TextView>(R.id.tvCompanyAddr).text.toString()
        val upworkTime = itemView.findViewById<TextView>(R.id.tvUpworkTime).text.toString()
        val downworkTime = itemView.findViewById<TextView>(R.id.tvDownworkTime).text.toString()
        itemView.findViewById<TextView>(R.id.tvSaveRoute).isEnabled =
            home.isNotEmpty() && company.isNotEmpty() && (upworkTime.isNotEmpty() || downworkTime.isNotEmpty())
    }


    /**
     * The tags are cast to non-null HitchRouteAddress, so each address must already have been set
     * by onEvent, showHomeAddr or showCompanyAddr before Save is tapped.
     */
    private fun createRouteEntity(journeyId: Long): Pair<HitchRoute?, HitchRoute?> {

        val home = itemView.findViewById<TextView>(R.id.tvHomeAddr).tag as HitchRouteAddress
        val company = itemView.findViewById<TextView>(R.id.tvCompanyAddr).tag as HitchRouteAddress
        val upworkTime = itemView.findViewById<TextView>(R.id.tvUpworkTime).text.toString()
        val downworkTime = itemView.findViewById<TextView>(R.id.tvDownworkTime).text.toString()
        // The up route runs from home to company at the on-work time. The down route below
        // reverses the endpoints at the off-work time. A side is null when its time field is
        // empty.
        val upRoute = if (upworkTime.isNotEmpty()) {
            HitchRoute(
                    id = journeyId,
                    beginCoordinateForJson = home,
                    endCoordinateForJson = company,
                    travelTimeStart = upworkTime,
                    peopleCount = PEOPLE_COUNT_DRIVER,
                    remark = itemView.context.getString(R.string.hitch_route_go_to_work),
                    alertTimeList = arrayListOf(),
                    alertStatus = 1,
                    alertWeekdaysList = mAlertWeekdays
            )
        } else {
            null
        }

        val downRoute = if (downworkTime.isNotEmpty()) {
            HitchRoute(
                    id = journeyId,
                    beginCoordinateForJson = company,
                    endCoordinateForJson = home,
                    travelTimeStart = downworkTime,
                    peopleCount = PEOPLE_COUNT_DRIVER,
                    remark = itemView.context.getString(R.string.hitch_route_get_off_work),
                    alertTimeList = arrayListOf(),
                    alertStatus = 1,
                    alertWeekdaysList = mAlertWeekdays
            )
        } else {
            null
        }


        return upRoute to downRoute

    }

    /**
     * Runs on the main thread because it writes to views. Types other than HOME and COMPANY change
     * nothing, but the checks below still run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: AddCommonRoutesEvent) {
        val type = event.type
        val info = event.searchHisInfo
        if (type == SearchType.HOME.type) {

            // A null name leaves the text empty while the tag is still set, so checkLimit keeps
            // Save disabled for this address.
            itemView.findViewById<TextView>(R.id.tvHomeAddr).text = info.name ?: ""

            itemView.findViewById<TextView>(R.id.tvHomeAddr).tag = HitchRouteAddress(
                    longitude = info.lng.toString(),
                    latitude = info.lat.toString(),
                    address = info.address,
                    shortAddress = info.name,
                    cityCode = info.cityCode,
                    cityName = info.cityName,
                    cityAdCode = info.adCode,
                    poiID = info.poiId
            )
        } else if (type == SearchType.COMPANY.type) {

            itemView.findViewById<TextView>(R.id.tvCompanyAddr).text = info.name ?: ""

            itemView.findViewById<TextView>(R.id.tvCompanyAddr).tag = HitchRouteAddress(
                    longitude = info.lng.toString(),
                    latitude = info.lat.toString(),
                    address = info.address,
                    shortAddress = info.name,
                    cityCode = info.cityCode,
                    cityName = info.cityName,
                    cityAdCode = info.adCode,
                    poiID = info.poiId
            )
        }

        // Both checks run after either field may have changed, so they see the latest pair of
        // addresses.
        checkLimit()
        checkCrossCity()

    }

    override fun showError(error: String?) {

    }

    /**
     * The tags are cast as nullable here, so a row with no address yet passes null city and short
     * address. crossCity is true only when both tags exist and their city codes differ; for
     * example, home and company in two different cities mark both rows as cross-city.
     */
    private fun checkCrossCity() {
        val home = itemView.findViewById<TextView>(R.id.tvHomeAddr).tag as HitchRouteAddress?
        val company = itemView.findViewById<TextView>(R.id.tvCompanyAddr).tag as HitchRouteAddress?

        val crossCity = home != null && company != null && home.cityCode != company.cityCode

        setCityAddress(
                itemView.findViewById<TextView>(R.id.tvHomeAddr),
                crossCity,
                home?.cityName,
                home?.shortAddress
        )
        setCityAddress(
                itemView.findViewById<TextView>(R.id.tvCompanyAddr),
                crossCity,
                company?.cityName,
                company?.shortAddress
        )

    }

    /**
     * Sets text and tag together so createRouteEntity finds the tag.
     */
    override fun showHomeAddr(homeAddr: HitchRouteAddress) {
        itemView.findViewById<TextView>(R.id.tvHomeAddr).text = homeAddr.shortAddress
        itemView.findViewById<TextView>(R.id.tvHomeAddr).tag = homeAddr
    }

    override fun showCompanyAddr(companyAddr: HitchRouteAddress) {
        itemView.findViewById<TextView>(R.id.tvCompanyAddr).text = companyAddr.shortAddress
        itemView.findViewById<TextView>(R.id.tvCompanyAddr).tag = companyAddr
    }

    override fun hideLoading() {

    }

    /**
     * The button text is cleared while the indicator shows. hideLoading is empty, so the indicator
     * is hidden only by onAddFailed or onAddSuccess.
     */
    override fun showLoading() {
        itemView.findViewById<HitchLoadingIndicatorView>(R.id.loadingView).makeVisible()
        itemView.findViewById<TextView>(R.id.tvSaveRoute).text = ""
    }

    /**
     * Restores the button and clears isLoading so Save can be tapped again.
     */
    override fun onAddFailed(needFinish: Boolean) {
        isLoading = false
        itemView.findViewById<HitchLoadingIndicatorView>(R.id.loadingView).makeGone()
        itemView.findViewById<TextView>(R.id.tvSaveRoute).text = getStringRes(itemView, R.string.hitch_save)

    }

    /**
     * After success the holder stops listening. Setting listening false keeps a later attach from
     * re-registering, so only the next bind subscribes again.
     */
    override fun onAddSuccess() {
        isLoading =false
        showToast(itemView.context, getStringRes(itemView, R.string.hitch_add_success))
        itemView.findViewById<HitchLoadingIndicatorView>(R.id.loadingView).makeGone()
        itemView.findViewById<TextView>(R.id.tvSaveRoute).text = getStringRes(itemView, R.string.hitch_save)
        saveSuccessCallBack?.onSuccess()
        listening = false
        unregister(this)
    }

    /**
     * Implemented by whoever owns the holder and sets saveSuccessCallBack; notified once per
     * successful save.
     */
    interface SaveSuccessCallBack {
        fun onSuccess()
    }
}
