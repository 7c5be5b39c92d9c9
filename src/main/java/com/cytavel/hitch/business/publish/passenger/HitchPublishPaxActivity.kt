package com.cytavel.hitch.business.publish.passenger

import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.cytavel.advertbundle.interact.interfces.IDialogDismissResultAdapter
import com.cytavel.advertbundle.interact.interfces.IOnDialogListener
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.order.details.passenger.HitchOrderDetailPassengerActivityHelper
import com.cytavel.hitch.business.publish.passenger.dialog.model.PaxRemarkItemDetail
import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxMapUIAction
import com.cytavel.hitch.business.publish.passenger.ui.action.HitchPublishPaxUIAction
import com.cytavel.hitch.business.publish.passenger.ui.event.HitchPublishPaxUISingleEvent
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.userbundle.business.login.LoginActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

open class HitchPublishPaxActivity : BaseActivity() {

    // Shows or hides the loading indicator when the host is a BaseActivity
    private class LoadingObserver(private val activity: FragmentActivity) : Observer<Boolean?> {
        override fun onChanged(value: Boolean?) {
            // A null value hides the indicator, just as false does.
            if (value == true) {
                (activity as? BaseActivity)?.showLoading()
            } else {
                (activity as? BaseActivity)?.hideLoading()
            }
        }
    }

    private class ShowRemarkDialogListener(private val activity: HitchPublishPaxActivity) :
        () -> Unit {
        override fun invoke() {
            val uiViewModel = activity.uiViewModel
            uiViewModel.dispatch(HitchPublishPaxUIAction.ShowRemarkDialog)
        }
    }

    /**
     * This holds no state, so one instance serves every dialog.
     */
    private object DismissDialogAction : (EasyBikeDialog) -> Unit {
        override fun invoke(dialog: EasyBikeDialog) {
            dialog.dismiss()
        }
    }

    private fun dialogReadyToLoad(
        dialog: OperationDialog,
        activity: HitchPublishPaxActivity
    ) {
        // If actionDialog is null, nothing is shown and no dismiss listener is attached.
        dialog.actionDialog?.show(activity)
        // Every dismissal refreshes the price aggregate and clears isExiting.
        dialog.actionDialog?.setOnDismissListener { onDialogDismissed(activity, it) }
    }

    private class AdvertLoadedListener(private val activity: HitchPublishPaxActivity) :
        IOnDialogListener {
        override fun onDialogShow() {
        }

        override fun onDialogDismiss(adapter: IDialogDismissResultAdapter) {
            // Only an automatic dismissal refreshes the price aggregate here. A dismissal by the
            // user leaves the price untouched.
            if (adapter.isAutoDismiss) {
                val viewModel = activity.uiViewModel
                viewModel.dispatch(HitchPublishPaxUIAction.RefreshPriceAgg)
            }
        }
    }

    private class LaunchWhenResumedListener(private val activity: HitchPublishPaxActivity) :
        () -> Unit {
        override fun invoke() {
            // The block is suspended until the activity is resumed, so a publish tap is carried
            // out only once the screen is in the foreground again.
            activity.lifecycleScope.launchWhenResumed {
                // The login state is always read on the main thread.
                val isLogin = withContext(Dispatchers.Main) {
                    activity.isLoggedIn()
                }
                // A user who is not logged in is sent to login, and the publish action is not
                // dispatched.
                if (isLogin) {
                    val uiViewModel = activity.uiViewModel
                    uiViewModel.dispatch(HitchPublishPaxUIAction.ClickPublish)
                } else {
                    LoginActivity.startLogin(activity)
                }
            }
        }
    }

    private class RemarkUpdateListener(
        private val activity: HitchPublishPaxActivity,
        private val remarkList: Ref.ObjectRef<List<PaxRemarkItemDetail>>
    ) :
        (ArrayList<PaxRemarkItemDetail>) -> Unit {
        override fun invoke(ret: ArrayList<PaxRemarkItemDetail>) {
            // The shared holder gets the new list before the action is dispatched, so the code
            // that owns the holder reads the latest remarks.
            remarkList.element = ret
            val uiViewModel = activity.uiViewModel
            uiViewModel.dispatch(HitchPublishPaxUIAction.RemarkUpdate(ret))
        }
    }

    private class OpenRealNameAuthListener(private val activity: HitchPublishPaxActivity) :
        () -> Unit {
        override fun invoke() {
            HitchWebStarter.instance.startUrl(
                activity, HitchH5Helper.getMainH5Url("real-name-auth/pax").appendUserParams()
                    .appendQueryParams(listOf("authType" to "5"))
            )
        }

    }

    private class OpenCancelRuleListener(private val activity: HitchPublishPaxActivity) :
        (EasyBikeDialog) -> Unit {
        override fun invoke(dialog: EasyBikeDialog) {
            HitchWebStarter.instance.startUrl(
                activity,
                HitchH5Helper.getPaxCancelRuleUrl(activity.application)
            )
        }
    }

    private class ZoomIntoRouteListener(private val activity: HitchPublishPaxActivity) :
        () -> Unit {
        override fun invoke() {
            activity.mapViewModel
                .dispatch(HitchPublishPaxMapUIAction.ZoomIntoRoute)
        }
    }

    private class OpenBlamedJourneyListener(
        private val activity: HitchPublishPaxActivity,
        private val uiSingleEvent: HitchPublishPaxUISingleEvent
    ) : () -> Unit {
        override fun invoke() {
            HitchOrderDetailPassengerActivityHelper.openOrderDetail(
                activity,
                (uiSingleEvent as HitchPublishPaxUISingleEvent.ShowBlamedDialog).info.paxJourneyGuid,
                -1
            )
        }
    }

    private class ShowTimeDialogListener(private val activity: HitchPublishPaxActivity) :
        () -> Unit {
        override fun invoke() {
            activity.uiViewModel
                .dispatch(HitchPublishPaxUIAction.ShowTimeDialog(false, true))

        }
    }

    private class ShowPeopleDialogListener(private val activity: HitchPublishPaxActivity) :
        () -> Unit {
        override fun invoke() {
            activity.uiViewModel
                .dispatch(HitchPublishPaxUIAction.ShowPeopleDialog)

        }
    }

    private class RefreshPriceListener(private val activity: HitchPublishPaxActivity) :
        () -> Unit {
        override fun invoke() {
            activity.uiViewModel
                .dispatch(HitchPublishPaxUIAction.RefreshPriceAgg)
        }
    }

    private fun onDialogDismissed(
        activity: HitchPublishPaxActivity,
        dlg: DialogInterface
    ) {
        val viewModel = activity.uiViewModel
        viewModel.dispatch(HitchPublishPaxUIAction.RefreshPriceAgg)
        // The price refresh is dispatched before isExiting is cleared.
        activity.isExiting = false
    }

    companion object {

        private object ValuatePageAbLambda : () -> Int {
            override fun invoke(): Int {
                // The stored value is read again on every call and never cached.
                return HitchSp.get().valuatePageAb
            }
        }
    }

}
