/*
 * Shows a driver's audit result, which arrives as a serialized DriverAudit in the fragment
 * arguments, as either an under-review panel or a failure panel with reasons. The underReview flag
 * it sets decides which page name the show and hide tracking events report. Tapping the edit
 * button on the failure panel sends the user to login or to the register page. fetchPermitResult
 * queries a permit code behind a loading dialog and routes by that code to the register web page,
 * the add-info page, a toast, or a platform refresh.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.config.HitchSPConfig
import com.cytavel.hitch.business.main.driver.HitchAddDriverInfoPageStarter
import com.cytavel.hitch.business.main.driver.HitchDriverRegisterPageStarter
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.model.entity.DriverPermitResp
import com.cytavel.hitch.business.main.view.AuditFailedReasonLv
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.event.PlatformRefreshEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitchplatform.utils.makeGone
import com.cytavel.hitchplatform.utils.makeVisible
import com.cytavel.hitchplatform.utils.runNoQuickClick
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.userbundle.business.login.LoginActivity
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class HitchDriverAuthResultFragment : BaseFragment() {

    companion object {
        // Permit codes returned by the permit query
        private const val PERMIT_AUTH_READY = 1
        private const val PERMIT_REJECT = 2
        private const val PERMIT_ADD_INFO = 3
        private const val PERMIT_AUTH_DONE = 4
        private const val PERMIT_PLATFORM_ENABLED = 5
        private const val PERMIT_EDIT_REASON = 6
    }

    /**
     * Audit info GUID, kept as an empty string when the audit or its info is missing.
     */
    private var infoGuid = ""
    /**
     * Set in onCreate from arguments, defaulting to 0; getSource maps it to the source string sent
     * to pages and tracking.
     */
    private var entrance : Int? = null
    private var driverAudit: DriverAudit? = null
    //审核中
    private var underReview = true
    /**
     * Built lazily by showLoadingDialog and set back to null by dismissLoadingDialog after a
     * dismiss.
     */
    private var loadingDialog : EcoAuthLoadingDialog? = null

    /**
     * Does nothing if the coroutine scope is null or the fragment has no context when the
     * coroutine runs. The permit is passed as text, so 4 becomes "4".
     */
    private fun goHitchAuth(permit: Int) {
        coroutine?.launch {
            context?.let {
                HitchDriverRegisterPageStarter.create(it).apply {
                    userName = ""
                    zmxyFreeResult = "0"
                    bizScene = "201"
                    this.permit = permit.toString()
                    authSource = getSource()
                    openWebRegister()
                }
            }
        }
    }

    /**
     * runNoQuickClick guards against repeated taps. A logged-out user goes to login instead, and
     * nothing resumes the register jump after login here.
     */
    private fun goDriverAuth() {
        runNoQuickClick {
            if (isLogin()) {
                jumpToRegisterIfAttached()
            } else {
                LoginActivity.startLogin(context)
            }
        }
    }

    /**
     * Same guard pattern as goHitchAuth, but it opens the add-info page with the economic business
     * scene via start().
     */
    private fun goAddEcoDriverInfo(permit: Int) {
        coroutine?.launch {
            context?.let {
                HitchAddDriverInfoPageStarter.create(it).apply {
                    userName = ""
                    zmxyFreeResult = "0"
                    this.permit = permit.toString()
                    bizScene = "HITCH_ECONOMIC"
                    start()
                }
            }
        }
    }

    /**
     * Checks context before launching. jumpToRegister checks it again inside the coroutine because
     * the fragment may detach in between.
     */
    private fun jumpToRegisterIfAttached() {
        context?.let {
            jumpToRegister()
        }
    }

    private fun jumpToRegister() {
        coroutine?.launch {
            context?.let {
                HitchDriverRegisterPageStarter.create(it).apply {
                    vehicleInfoGuid = ""
                    errorCode = ""
                    bizScene = "201"
                    noIntroduce = "0"
                    applyMethod = ""
                    authSource = getSource()
                    startNewPage()
                }
            }
        }
    }

    /**
     * Entrance 6 gives "2"; any other value, including the default 0, gives "3".
     */
    private fun getSource(): String {
        return if (entrance == 6) "2" else "3"
    }

    /**
     * The dialog is dismissed right after the request returns, whatever the outcome. A successful
     * result's data is cast to DriverPermitResp. A permit code matching no branch does nothing. An
     * API failure toasts its message only when one is present, and any other failure is silent.
     */
    private fun fetchPermitResult() {
        coroutine?.launch {
            showLoadingDialog()
            val result = HitchDriverRepo.getPermitResult("201")
            dismissLoadingDialog()
            if (result.isSuccess) {
                with(result.data as DriverPermitResp) {
                    // Both done (4) and ready (1) open the register web page, with the received
                    // code passed through.
                    when (permit) {
                        PERMIT_AUTH_DONE,
                        PERMIT_AUTH_READY -> goHitchAuth(permit)
                        PERMIT_REJECT -> toast(reason)
                        PERMIT_ADD_INFO -> goAddEcoDriverInfo(permit)
                        PERMIT_PLATFORM_ENABLED -> {
                            // Navigates nowhere: it stores auth status 1 in shared preferences and
                            // posts a refresh event for subscribers.
                            HitchSPConfig.getSpHandle(mActivity)
                                    .putInt(HitchSPConfig.driverAuthStatusKey, 1)
                            EventBus.getDefault().post(PlatformRefreshEvent())
                        }
                        // Shows the reason first, then opens the register web page with permit
                        // "6".
                        PERMIT_EDIT_REASON -> {
                            toast(reason)
                            goHitchAuth(permit)
                        }

                    }
                }
            } else if (result.isApiFailed) {
                result.msg?.let { toast(it) }
            }
        }
    }

    override fun getContentViewId(): Int = R.layout.hitch_fragment_auth_result

    override fun initView(rootView: View?, savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or wrongly typed argument leaves driverAudit null, and showAuditResult then
        // leaves the layout's default visibility untouched.
        driverAudit = arguments?.getSerializable("key_eco_driver_auth_result_data") as? DriverAudit
        entrance = arguments?.getInt("key_entrance") ?: 0
    }

    /**
     * Picks the under-review or fail page name from underReview; the parameters are the same in
     * both branches.
     */
    override fun onFragmentHide() {
        super.onFragmentHide()
        if (underReview) {
            HitchUbt.trackPageOut(
                HitchPageOutUbtLogValues.PAGE_DRIV_APPLY_MULTIBIZ_UNDERREVIEW,
                "businesstype" to "1",
                "CertifyChannel" to "1",
                "source" to getSource(),
                "newid" to DBAccessor.getInstance().getUserDBAccessor().getNewId()
            )
        } else {
            HitchUbt.trackPageOut(
                HitchPageOutUbtLogValues.PAGE_DRIV_APPLY_MULTIBIZ_FAIL,
                "businesstype" to "1",
                "CertifyChannel" to "1",
                "source" to getSource(),
                "newid" to DBAccessor.getInstance().getUserDBAccessor().getNewId()
            )
        }
    }

    /**
     * Mirrors onFragmentHide, so show and hide events are reported under the same page name.
     */
    override fun onFragmentShow() {
        super.onFragmentShow()
        if (underReview) {
            HitchUbt.trackPage(
                HitchPageUbtLogValues.PAGE_DRIV_APPLY_MULTIBIZ_UNDERREVIEW,
                "businesstype" to "1",
                "CertifyChannel" to "1",
                "source" to getSource(),
                "newid" to DBAccessor.getInstance().getUserDBAccessor().getNewId()
            )
        } else {
            HitchUbt.trackPage(
                HitchPageUbtLogValues.PAGE_DRIV_APPLY_MULTIBIZ_FAIL,
                "businesstype" to "1",
                "CertifyChannel" to "1",
                "source" to getSource(),
                "newid" to DBAccessor.getInstance().getUserDBAccessor().getNewId()
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called here rather than in onCreate because showAuditResult uses requireView, which
        // throws before the view exists.
        showAuditResult(driverAudit)
    }

    private fun showAuditResult(audit: DriverAudit?) {
        audit?.let {
            infoGuid = it.hitchAuditInfo?.infoGuid ?: ""
            // Status 0 and any other value, including null, show the ongoing panel; only 2 shows
            // the failure panel. For example, status 1 shows ongoing and keeps underReview at its
            // current value.
            when (it.hitchAuditInfo?.auditStatus) {
                0 -> {
                    requireView().findViewById<View>(R.id.authOngoing).makeVisible()
                    requireView().findViewById<View>(R.id.authFail).makeGone()
                    underReview = true
                }
                2 -> {
                    underReview = false
                    requireView().findViewById<View>(R.id.authOngoing).makeGone()
                    requireView().findViewById<View>(R.id.authFail).makeVisible()
                    // The reason list is filled only when fail nodes are non-null; the safe call
                    // also skips a missing list view.
                    it.hitchAuditInfo?.auditFailNodes?.let { nodes->
                        requireView().findViewById<View>(R.id.authFail)
                            .findViewById<AuditFailedReasonLv>(R.id.auditReasonLv)
                            ?.setContent(nodes)
                    }
                    // The edit button is wired only in the failed state, so under review it has no
                    // listener from this code.
                    requireView().findViewById<TextView>(R.id.gotoEditTv)
                        .setOnClickListener { onModifyClick(it) }
                }
                else -> {
                    requireView().findViewById<View>(R.id.authOngoing).makeVisible()
                    requireView().findViewById<View>(R.id.authFail).makeGone()
                }
            }
        }
    }

    private fun onModifyClick(view: View) {
        goDriverAuth()
        HitchUbt.trackClick(
            HitchClickUbtLogValues.CLICK_MULTIBIZ_FAIL_INFO_MODIFY,
            "businesstype" to "1",
            "CertifyChannel" to "1",
            "newid" to DBAccessor.getInstance().getUserDBAccessor().getNewId())
    }

    private fun showLoadingDialog() {
        // When a dialog is already showing, show is called again only if the activity is still
        // alive. Otherwise a new cancelable dialog replaces any old reference.
        if (loadingDialog?.isShowing == true) {
            val activity = mActivity ?: return
            if (activity.isDestroyed || activity.isFinishing) return
            loadingDialog?.show()
        } else {
            val activity = mActivity ?: return
            val builder = EcoAuthLoadingDialog.Builder(activity)
            builder.withTipWord("车主认证中，请稍后")
            loadingDialog = builder.createDialog()
            loadingDialog?.setCanceledOnTouchOutside(true)
            loadingDialog?.setCancelable(true)
            // Checked after building, so a dialog can be created but never shown for a finishing
            // activity.
            if (activity.isDestroyed || activity.isFinishing) return
            loadingDialog?.show()
        }
    }

    private fun dismissLoadingDialog() {
        // A dialog the user cancelled by touching outside is no longer showing, so it is not
        // nulled here; the next showLoadingDialog replaces it.
        if (loadingDialog != null && loadingDialog?.isShowing == true) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    /**
     * The driver apply URL from the helper gets user parameters first, then the given query pairs.
     * Nothing opens when the fragment has no context.
     */
    private fun openWebPage(url: String, params: List<Pair<String, String>>) {
        context?.let {
            val mUrl = HitchH5Helper.getDriverApplyUrl(url).appendUserParams().appendQueryParams(params)
            HitchWebStarter.startUrl(it, mUrl)
        }
    }
}
