/*
 * Configures and opens the user-details and own-details H5 pages through a fluent builder. Callers
 * get an instance from create and chain setters, which only store values in fields. They then call
 * start/openViewDetails or startIfLogin/openYourDetails, which read those fields once to build the
 * page URL and hand it to HitchWebStarter. The user type is narrowed twice: setUserType stores 3
 * as 2, and the open methods turn every stored value except 1 and 5 into 2. The channel type
 * decides both the "sfs" channel value and which URL is checked against the offline list.
 */
package com.cytavel.hitch.business.userpage

import android.text.TextUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.router.HelloRouter
import android.content.Context
import com.cytavel.hitch.business.main.common.config.HitchConfigCenter
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.environment.h5.HitchH5Config
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitchplatform.web.HitchWebStarter

class UserPageStarter private constructor(var context: Context) {

    /**
     * Sent as orderStatus; the default 0 sends an empty string instead of a status.
     */
    private var extraId: Int = 0
    private var userId: String = ""
    private var orderGuid: String = ""
    private var userType: Int = USER_TYPE_FIRST
    private var userGuid: String = ""


    companion object {

        const val USER_TYPE_NONE = 0
        const val USER_TYPE_FIRST = 1
        const val USER_TYPE_SECOND = 2

        /**
         * The constructor is private, so this is the way to get a starter; each call returns a
         * fresh builder holding the default field values.
         */
        fun create(context: Context): UserPageStarter {
            return UserPageStarter(context)
        }
    }

    fun setExtraId(extraId: Int): UserPageStarter {
        this.extraId = extraId
        return this
    }

    fun setUserId(userId: String): UserPageStarter {
        this.userId = userId
        return this
    }

    private var driverGuid = ""

    fun setOrderGuid(orderGuid: String): UserPageStarter {
        this.orderGuid = orderGuid
        return this
    }

    fun setDriverGuid(driverGuid: String): UserPageStarter {
        this.driverGuid = driverGuid
        return this
    }

    fun setUserGuid(userGuid: String): UserPageStarter {
        this.userGuid = userGuid
        return this
    }

    /**
     * Stays -1 until setSourceType or setSource is called, and is passed unchanged as the page's
     * source parameter.
     */
    private var sourceType = -1
    fun setSourceType(sourceType: Int): UserPageStarter {
        this.sourceType = sourceType
        return this
    }

    /**
     * Alias of setSourceType that writes the same field.
     */
    fun setSource(source: Int): UserPageStarter = setSourceType(source)

    // Tab the page opens on and the journey type of the order; both go into the page's query.
    private var tabIndex: Int? = null
    fun setTabIndex(tabIndex: Int): UserPageStarter {
        this.tabIndex = tabIndex
        return this
    }

    private var journeyType: Int? = null
    fun setJourneyType(journeyType: Int): UserPageStarter {
        this.journeyType = journeyType
        return this
    }

    /**
     * The setters must be called before this, since the fields are read only when the page is
     * opened.
     */
    fun start() = openViewDetails()

    /**
     * Only the value 2 changes anything: it selects the "sfs" channel and the main H5 URL for the
     * offline check, and every other value behaves like the default 1.
     */
    private var channelType = 1
    fun setChannelType(channelType: Int): UserPageStarter {
        this.channelType = channelType
        return this
    }

    fun setUserType(userType: Int): UserPageStarter {
        // Type 3 is stored as 2, so setUserType(3) later gives realUserType 2; other values are
        // stored as given.
        this.userType =
            if (userType == 3) 2 else userType
        return this
    }

    fun openViewDetails() {
        // Only 1 and 5 count as the first type; a stored 5 gives 1, while a stored 2 or 0 gives 2.
        val realUserType =
            if (this.userType == 1 || this.userType == 5) 1 else 2
        // An empty userId is only logged as an event; the page still opens with an empty guid.
        if (userId.isEmpty()) {
            HitchUbt.onEvent(context, HitchClickUbtLogValues.CLICK_PAX_USERPAGE_USERID_EMPTY)
        }
        val offlineUrls = HitchConfigCenter.getOfflineUrls()
        // Channel 2 gives "sfs" and anything else gives ""; the channel argument below makes the
        // same choice again.
        val mainRouter = if (channelType != 2) "" else "sfs"
        // tabIndex and journeyType are appended only when set, because listOfNotNull drops the
        // null pairs; with only tabIndex 1 set, just tabIndex=1 is added.
        val targetRouter = HitchH5Config.buildViewDetailsUrl(
            userType = realUserType,
            guid = userId,
            orderId = orderGuid,
            userGuid = userGuid,
            orderStatus = if (extraId != 0) extraId.toString() else "",
            source = sourceType,
            channel = if (channelType != 2) "" else "sfs"
        ).appendQueryParams(listOfNotNull(
            tabIndex?.let { "tabIndex" to it.toString() }, journeyType?.let { "journeyType" to it.toString() }
        ))
        // The third argument is whether the matching page URL is in the configured offline list.
        // For non-sfs channels this is the pre-render URL, chosen by whether the stored type
        // equals USER_TYPE_FIRST before the 5 mapping; for sfs it is the main H5 URL.
        HitchWebStarter.startPhUrl(
            context,
            targetRouter,
            offlineUrls.contains(
                if (mainRouter.isEmpty()) HitchH5Helper.getPreRenderUrl(
                    "view-details",
                    this.userType == USER_TYPE_FIRST
                ) else HitchH5Helper.getMainH5Url("view-details")
            )
        )
    }

    /**
     * 已登录时打开自己的详情页，未登录时去登录
     */
    fun startIfLogin() {
        // An empty or null user token counts as logged out, so the user is routed to the login
        // page instead of the details page.
        if (TextUtils.isEmpty(DBAccessor.getInstance().getUserDBAccessor().userToken)) {
            HelloRouter.navigate(context, "/user/login")
        } else {
            openYourDetails()
        }
    }

    /**
     * Unlike openViewDetails, no user id, order, tab or journey parameters are passed; only the
     * narrowed type, source and channel go into the URL.
     */
    fun openYourDetails() {
        val realUserType =
            if (this.userType == 1 || this.userType == 5) 1 else 2
        val offlineUrls = HitchConfigCenter.getOfflineUrls()
        val mainRouter = if (channelType != 2) "" else "sfs"
        val targetRouter = HitchH5Config.buildYourDetailsUrl(
            realUserType,
            sourceType,
            if (channelType == 2) "sfs" else ""
        )
        // The offline check uses the v2 your-details URL for non-sfs channels and the main H5 URL
        // otherwise.
        HitchWebStarter.startPhUrl(
            context, targetRouter,
            offlineUrls.contains(
                if (mainRouter.isEmpty()) HitchH5Helper.getYourDetailsUrl("your-details-v2") else HitchH5Helper.getMainH5Url(
                    "your-details"
                )
            )
        )
    }
}
