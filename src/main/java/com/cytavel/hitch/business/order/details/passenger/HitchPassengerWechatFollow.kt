/*
 * Shows or hides a WeChat follow banner on the passenger order page, driven by the order detail
 * held in the shared view model. When the order status is 30, 40 or 50, it fetches the notice
 * status once the host is resumed. The banner stays visible unless notices are both active and
 * followed. Clicks either open the mini program or switch notices on, then re-run the same sync so
 * the banner reflects the new state. A per-instance set keeps exposure tracking to one report per
 * distinct status and guid.
 */
package com.cytavel.hitch.business.order.details.passenger

import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.model.details.model.entity.PassengerOrderDetail
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.hitch.business.model.userpage.model.api.UpdateWechatNoticeStatusRequest
import com.cytavel.hitch.business.model.userpage.model.api.WechatNoticeStatusRequest
import com.cytavel.hitch.business.model.userpage.model.entity.WechatNoticeItem
import com.cytavel.hitch.business.order.details.passenger.vm.HitchOrderDetailPassengerViewModel
import com.cytavel.hitch.environment.HitchComponent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.isWeChatInstalled
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.imbundle.ImManager
import com.cytavel.platform.service.common.wxservice.IWXService
import com.cytavel.router.HelloRouter
import com.cytavel.vehicle.activity.AssociateActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Attached to the host activity's lifecycle; it finds every view through hostActivity, so those
 * views must exist in the host layout.
 */
class HitchPassengerWechatFollow(activity: AppCompatActivity) : AssociateActivity(activity) {

    /**
     * Scoped to this component, so it must be the same instance that fills passengerOrderDetail
     * for the observer to fire.
     */
    private val viewModel: HitchOrderDetailPassengerViewModel by lazy {
        ViewModelProvider(this)[HitchOrderDetailPassengerViewModel::class.java]
    }

    /**
     * Holds hash codes of exposure maps, and lives only as long as this instance.
     */
    private val cacheExposeMap by lazy { HashSet<String>() }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        hostActivity.findViewById<AppCompatTextView>(R.id.tv_follow_title)?.setText("关注“示例出行”服务号，领取乘客福利")
        // Starts hidden so nothing shows before the first successful sync.
        hostActivity.findViewById<View>(R.id.hitchWechatFollow)?.visibility = View.GONE
        viewModel.passengerOrderDetail.observe(owner, observer)
    }

    /**
     * Any status other than 30, 40 or 50 hides the banner.
     */
    private val observer = Observer<PassengerOrderDetail> { detail ->
        detail?.also {
            when(it.status) {
                // Waits until the host is resumed, so a status change that arrives in the
                // background is synced on return.
                30, 40, 50 -> activity.lifecycleScope.launchWhenResumed {
                    syncWeChatNoticeStatus(it.status)
                }
                else -> hostActivity.findViewById<View>(R.id.hitchWechatFollow)?.visibility = View.GONE
            }
        }
    }

    private suspend fun syncWeChatNoticeStatus(status: Int) {
        val guid = withContext(Dispatchers.IO) {
            // A missing guid becomes an empty string, so the exposure map always has both keys.
            DBAccessor.getInstance().getUserAccessor().getGuid() ?: ""
        }
        val exposeValue = hashMapOf<String, String>(
            "pass_journey_status" to status.toString(),
            "guid" to guid
        )

        // Each distinct exposure is reported only once
        val exposed = cacheExposeMap.contains(exposeValue.hashCode().toString())

        // Always asks for type 1, matching the type sent when notices are switched on.
        val result = withContext(Dispatchers.Default) {
            HitchCommonRepo.getWeChatNoticeStatus(WechatNoticeStatusRequest().also {
                it.type = 1
            })
        }
        if (result.isSuccess) {
            // The banner is hidden only when both flags are true, and shown in every other
            // successful case.
            if (result.data.activeStatus && result.data.followStatus) {
                hostActivity.findViewById<View>(R.id.hitchWechatFollow)?.visibility = View.GONE
            } else {
                if (!exposed) {
                    HitchUbt.trackExposeHash(HitchExposeUbtLogValues.EXPOSE_HITCH_PAX_WECHAT_TOP_NOTIFICATION, exposeValue)
                    cacheExposeMap.add(exposeValue.hashCode().toString())
                }
                hostActivity.findViewById<View>(R.id.hitchWechatFollow)?.visibility = View.VISIBLE

                // If not followed, the title and the button both open the mini program. Each sync
                // sets the listeners again, replacing the previous ones.
                if (!result.data.followStatus) {
                    hostActivity.findViewById<AppCompatTextView>(R.id.tv_follow_title)?.setOnClickListener {
                        runNoQuickClick {
                            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_PAX_WECHAT_TOP_NOTIFICATION, exposeValue)
                            openMiniProgram(result.data, status)
                        }
                    }
                    hostActivity.findViewById<LinearLayout>(R.id.ll_go_follow)?.setOnClickListener {
                        runNoQuickClick {
                            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_PAX_WECHAT_TOP_NOTIFICATION, exposeValue)
                            openMiniProgram(result.data, status)
                        }
                    }
                } else {
                    // If followed but not active, only the button is wired, and it switches
                    // notices on instead of opening the mini program.
                    hostActivity.findViewById<LinearLayout>(R.id.ll_go_follow)?.setOnClickListener {
                        runNoQuickClick {
                            HitchUbt.trackClickHash(HitchClickUbtLogValues.CLICK_HITCH_PAX_WECHAT_TOP_NOTIFICATION, exposeValue)
                            lifecycleScope.launchWhenResumed {
                                (activity as? BaseActivity)?.showLoading()
                                // Sets activeStatus to 1 for the same type 1, between the
                                // showLoading and hideLoading calls.
                                val response = HitchCommonRepo.updateWeChatNoticeStatus(UpdateWechatNoticeStatusRequest().also {
                                    it.type = 1
                                    it.activeStatus = 1
                                })
                                (activity as? BaseActivity)?.hideLoading()
                                if (response.isSuccess) {
                                    activity.showToast(requireActivity().getString(R.string.hitch_wechat_open_success))
                                    // Re-reads the latest status rather than the captured one, so
                                    // an order that has since left 30, 40 or 50 is not re-synced.
                                    val passengerOrderStatus = viewModel.passengerOrderDetail.value?.status
                                    when(passengerOrderStatus) {
                                        30, 40, 50 -> syncWeChatNoticeStatus(viewModel.passengerOrderDetail.value!!.status)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // A failed status request hides the banner rather than keeping a stale state.
            hostActivity.findViewById<View>(R.id.hitchWechatFollow)?.visibility = View.GONE
        }
    }

    /**
     * Delegates without adding anything, so both click paths share one launch routine.
     */
    private fun openMiniProgram(data: WechatNoticeItem, status: Int) {
        openWechatMiniProgram(data, status)
    }

    private var loadJob: Job? = null
    private fun openWechatMiniProgram(data: WechatNoticeItem, status: Int) {
        // Without WeChat, only a toast is shown and no re-check is scheduled.
        if (isWeChatInstalled(requireActivity().application)) {
            HelloRouter.getService(IWXService::class.java)?.launchMiniProgram(
                activity,
                data.miniProgramId,
                data.getMiniProgramPath(
                    2,
                    ImManager.getUserNewId(),
                    1,
                    status / 10
                ),
                if (HitchComponent.getEnvironmentTag() == "pro") 0 else 2
            )
            // Cancels any pending re-check, so repeated taps leave at most one waiting job.
            loadJob?.cancel()
            // Re-check the follow status shortly after returning from the mini program
            loadJob = lifecycleScope.launchWhenResumed {
                // Runs only after the host resumes, then waits a further 100 ms before reading the
                // order status again.
                delay(100)
                when (viewModel.passengerOrderDetail.value?.status) {
                    30, 40, 50 -> syncWeChatNoticeStatus(viewModel.passengerOrderDetail.value!!.status)
                }
            }
        } else {
            activity.showToast(requireActivity().getString(R.string.hitch_wechat_not_install))
        }
    }

}
