/*
 * Routes users into the security center screens and keeps two LiveData streams, a title and a
 * red-hint flag, that screens observe. The open methods choose the order or warning screen when
 * the order status is not -1 (for drivers, also only when a passenger journey matches). Otherwise
 * they choose the main screen, passing user type 1 on passenger paths and 2 on driver paths. The
 * title is derived from login state, the cached passenger sex and the current hour;
 * setPassengerPageInfo and refreshTitle recompute it and post only changes. The red hint is seeded
 * from a preference when observed and cleared by markAudioRecordTipShown.
 */
package com.cytavel.hitch.business.securitycenter

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.im.HitchImManager
import com.cytavel.hitch.business.model.details.model.entity.DriverOrderDetail
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.passenger.entity.HitchPassengerPageInfo
import com.cytavel.hitch.business.securitycenter.model.entity.WarnInfo
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult
import org.joda.time.DateTime

object HitchSecurityCenterManager {

    const val KEY_USER_TYPE = "user_type"
    const val KEY_CURRENT_PAX_GUID = "key_current_pax_guid"
    const val KEY_DRIVER_ORDER_DETAIL = "key_driver_order_detail"
    const val KEY_PASSENGER_ORDER_DETAIL = "key_passenger_order_detail"
    const val KEY_WARNING_INFO = "key_warning_info"

    /**
     * Created lazily; the title stays null until the first refreshTitle posts a value, so
     * observers get nothing before that.
     */
    private val securityCenterTitle by lazy { MutableLiveData<String>() }
    private val securityCenterRedHint by lazy { MutableLiveData<Boolean>() }

    /**
     * Cached across calls; set by setPassengerPageInfo or filled inside buildTitle, which only
     * fetches when this is null.
     */
    private var passengerPageInfo: HitchPassengerPageInfo? = null

    private fun isLogin(): Boolean = !TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getUserToken())

    suspend fun startSecurityCenter(context: Context, fm: FragmentManager, userType: Int) {
        context.startActivity<HitchSecurityMainActivity>(KEY_USER_TYPE to userType)
    }

    suspend fun openDriverOrder(context: Context, fm: FragmentManager, orderDetail: DriverOrderDetail?, passengerJourneyGuid: String?) {
        // Null when orderDetail is null, has no journeys, or no journey guid equals
        // passengerJourneyGuid; in each of those cases the main screen opens with the same extras.
        val matchOrder = orderDetail?.paxJourneys?.firstOrNull { it.passengerJourneyGuid == passengerJourneyGuid }
        if (matchOrder != null && matchOrder.orderStatus != -1) {
            context.startActivity<HitchSecurityOrderActivity>(
                KEY_USER_TYPE to 2, KEY_DRIVER_ORDER_DETAIL to orderDetail,
                KEY_CURRENT_PAX_GUID to passengerJourneyGuid
            )
        } else {
            context.startActivity<HitchSecurityMainActivity>(
                KEY_USER_TYPE to 2, KEY_DRIVER_ORDER_DETAIL to orderDetail,
                KEY_CURRENT_PAX_GUID to passengerJourneyGuid
            )
        }
    }

    suspend fun openPassengerOrder(context: Context, fm: FragmentManager, orderDetail: PassengerOrderDetail?) {
        // A status of -1 falls back to the main screen, but the order detail is still passed
        // along.
        if (orderDetail != null && orderDetail.status != -1) {
            context.startActivity<HitchSecurityOrderActivity>(
                KEY_USER_TYPE to 1, KEY_PASSENGER_ORDER_DETAIL to orderDetail
            )
        } else {
            context.startActivity<HitchSecurityMainActivity>(
                KEY_USER_TYPE to 1, KEY_PASSENGER_ORDER_DETAIL to orderDetail
            )
        }
    }

    /**
     * Only the warning screen is started for a result; the fallback uses startActivity, so reqCode
     * gets no result on that path.
     */
    fun openWarning(activity: Activity, orderDetail: PassengerOrderDetail?, warningInfo: WarnInfo, reqCode: Int) {
        if (orderDetail != null && orderDetail.status != -1) {
            activity.startActivityForResult<HitchSecurityWarningActivity>(
                reqCode, KEY_USER_TYPE to 1, KEY_PASSENGER_ORDER_DETAIL to orderDetail,
                KEY_WARNING_INFO to warningInfo
            )
        } else {
            activity.startActivity<HitchSecurityMainActivity>(
                KEY_USER_TYPE to 1, KEY_PASSENGER_ORDER_DETAIL to orderDetail
            )
        }
    }

    fun refreshTitle(context: Context?) {
        val title = buildTitle(context)
        // Posting only on change spares observers redundant callbacks; value holds the last
        // applied value, so a post still pending is not seen here.
        if (title != securityCenterTitle.value) {
            securityCenterTitle.postValue(title)
        }
    }

    fun observeRedHint(context: Context, owner: LifecycleOwner, observer: Observer<Boolean>) {
        val needShowRedHint = shouldShowAudioRecordTip(context)
        // Set synchronously before observing so the observer receives the preference-based value
        // as soon as the owner is active.
        securityCenterRedHint.value = needShowRedHint
        securityCenterRedHint.observe(owner, observer)
    }

    fun setPassengerPageInfo(context: Context?, pageInfo: HitchPassengerPageInfo?) {
        this.passengerPageInfo = pageInfo
        refreshTitle(context)
    }

    fun observeTitle(owner: LifecycleOwner, observer: Observer<String>) {
        securityCenterTitle.observe(owner, observer)
    }

    /**
     * One-shot per device: the first call with status 2 reads false, stores true and returns true;
     * every later call returns false.
     */
    fun shouldShowInsuranceTip(context: Context, status: Int?): Boolean {
        if (isStatusTwo(status)) {
            val shown = HitchSPConfig.getSpHandle(context).getBoolean("hitch_order_detail_show_insurance_tip")
            if (!shown) {
                HitchSPConfig.getSpHandle(context).putBoolean("hitch_order_detail_show_insurance_tip", true)
            }
            return !shown
        }
        return false
    }

    /**
     * A null status yields false.
     */
    fun isStatusTwo(status: Int?): Boolean = status?.toInt() == 2


    fun buildTitle(context: Context?): String {
        if (isLogin()) {
            //乘客需要判断性别
            try {
                // Fetched only when nothing is cached and a context exists; an empty sex is not
                // cached, so the lookup repeats on the next call.
                if (passengerPageInfo == null && context != null) {
                    val userInfo = HitchImManager.getChatUserInfo(context, 1)
                    if (userInfo.sex?.length ?: 0 > 0) {
                        passengerPageInfo =
                            HitchPassengerPageInfo().apply {
                                sex = userInfo.sex
                            }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Sex "2" picks the female title regardless of the hour.
            if ("2" == passengerPageInfo?.sex) {
                return context?.getString(R.string.hitch_safe_center_female) ?: "女性安全助手"
            } else {
                val hour = DateTime.now().hourOfDay
                // Inclusive range: 6:00 through 20:59 gives the day title, while 21:00 or 5:59
                // gives the night title; the literal is used when context is null.
                return if (hour in 6..20) {
                    context?.getString(R.string.hitch_safe_center) ?: "安全中心"
                } else {
                    context?.getString(R.string.hitch_safe_center_night) ?: "夜间安全助手"
                }
            }
        } else {
            // Logged-out users skip the sex check and get only the hour-based title.
            val hour = DateTime.now().hourOfDay
            return if (hour in 6..20) {
                context?.getString(R.string.hitch_safe_center) ?: "安全中心"
            } else {
                context?.getString(R.string.hitch_safe_center_night) ?: "夜间安全助手"
            }
        }
    }

    fun shouldShowAudioRecordTip(context: Context): Boolean {
        // Defaults to false, so the tip shows until markAudioRecordTipShown stores true.
        val hasClicked = HitchSPConfig.getSpHandle(context).getBoolean("hitch_show_audio_record_tip", false)
        return !hasClicked
    }

    fun markAudioRecordTipShown(context: Context) {
        HitchSPConfig.getSpHandle(context).putBoolean("hitch_show_audio_record_tip", true)
        // Posts when the hint is true or still null, and stays silent once it is already false.
        if (securityCenterRedHint.value != false) {
            securityCenterRedHint.postValue(false)
        }
    }


}
