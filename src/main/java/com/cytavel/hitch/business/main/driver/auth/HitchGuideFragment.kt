/*
 * Shows the guide screen for a driver who is not yet authenticated and acts as the view side of
 * the guide presenter. onCreate reads the audit and tab flag from the arguments and creates the
 * presenter. onViewCreated then wires the AuthGuideView and asks the presenter to show loading.
 * After that, the presenter drives the screen through showPhoto, onDriverReregisterInterception
 * and showRealNameDialog, and a permit success in the guide view goes back to the presenter.
 * Dialog buttons record tracking clicks tagged with the current user's ids.
 */
package com.cytavel.hitch.business.main.driver.auth

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.economic.common.model.entity.ImageInfo
import com.cytavel.hitch.business.economic.common.model.entity.PhotoInfo
import com.cytavel.hitch.business.main.driver.model.entity.DriverAudit
import com.cytavel.hitch.business.main.driver.model.entity.DriverReregisterCheckResult
import com.cytavel.hitch.business.main.driver.presenter.HitchGuidePresenter
import com.cytavel.hitch.business.main.driver.presenter.HitchGuidePresenterImpl
import com.cytavel.hitch.event.HitchPlatformRefreshEvent
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.vehicleplatform.view.dialog.VehicleAlertDialog
import com.cytavel.vehicleplatform.view.dialog.VehicleIconAlertDialog
import org.greenrobot.eventbus.EventBus

class HitchGuideFragment : BaseFragment(), HitchGuidePresenter.View {

    companion object {
        const val KEY_ECO_DRIVER_TAB_TYPE_DATA = "key_eco_driver_tab_type_data"
    }

    private var driverAudit: DriverAudit? = null
    /**
     * Null only when there are no arguments, because getBoolean gives false for a missing key.
     * Every reader falls back to false.
     */
    private var tabType: Boolean? = null

    /**
     * Lazy, so the presenter is built on first use in onCreate, when the fragment is already
     * attached and context is available.
     */
    private val presenter by lazy {
        HitchGuidePresenterImpl(context, this)
    }

    override fun getContentViewId(): Int {
        return R.layout.hitch_include_driver_unauth
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing value or one of another type gives null rather than an exception.
        driverAudit = arguments?.getSerializable("key_eco_driver_auth_result_data") as? DriverAudit
        tabType = arguments?.getBoolean(KEY_ECO_DRIVER_TAB_TYPE_DATA)
        presenter.let {
            setPresenter(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run here and not in onCreate, because every lookup goes through view, which is null
        // until the view is created.
        setupAuthGuide(driverAudit)
        presenter.showLoading()
    }

    private fun setupAuthGuide(audit: DriverAudit?) {
        // Sends a refresh event with false each time the guide is set up.
        EventBus.getDefault().post(HitchPlatformRefreshEvent(false))
        // The guide view is initialised with the host activity, and this is skipped when the
        // fragment is detached.
        activity?.let {
            val guide = view?.findViewById<AuthGuideView>(R.id.authGuideView)
            guide?.initAuthGuideView(it)
        }
        val guide = view?.findViewById<AuthGuideView>(R.id.authGuideView)
        guide?.run {
            // A missing tab flag counts as false, matching isTabType.
            setTabType(tabType ?: false)
            // A successful permit in the guide view makes the presenter move to the authing page.
            onPermitSuccessListener = (object : AuthGuideView.OnAuthTakeListener {
                override fun onPermitSuccess() {
                    presenter.showAuthingPage()
                }
            })
        }
    }

    override fun showImage(photo: ImageInfo) {

    }

    override fun showPhoto(images: PhotoInfo) {
        // The view is looked up on every call, so a presenter callback after the view is destroyed
        // does nothing.
        val guide = view?.findViewById<AuthGuideView>(R.id.authGuideView)
        guide?.updateGuideView(images)
    }

    override fun onDriverReregisterInterception(result: DriverReregisterCheckResult) {
        activity?.let { activity ->
            val fragmentManager = activity.supportFragmentManager ?: return@let
            // Fills the format strings with the logout time and with the re-register day and time
            // from the check result.
            val logoutTimeStr = getString(R.string.hitch_auth_reregister_logout_time,
                result.logoutTime)
            val reopenStr = getString(R.string.hitch_auth_reregister_reopen_time,
                result.reRegisterDay,
                result.reRegisterTime)
            val dialog = VehicleIconAlertDialog()
            dialog.setTitlePrimary(logoutTimeStr)
            dialog.setTitleSecondary(reopenStr)
            dialog.setPositiveButtonText("知道了")
            // Dismisses first, then records the click with the user's newid and business type 1.
            dialog.setPositiveButtonListener {
                dialog.dismiss()
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_HITCH_DRIV_REREGISTER_INTERCEPTION_OK, "newid" to DBAccessor.getInstance().getUserAccessor().getNewId(), "businesstype" to "1")
            }
            dialog.show(fragmentManager)
        }
    }

    override fun isTabType(): Boolean {
        return tabType ?: false
    }

    override fun showRealNameDialog() {
        (this.context as? FragmentActivity)?.run {
            // This runs only when the context is a FragmentActivity; otherwise no dialog appears
            // and no exposure is logged.
            val fragmentManager = supportFragmentManager ?: return@run
            val dialog = VehicleAlertDialog.instance1()
            dialog.setMainTitle("注册车主需要实名认证，请前往支付宝进行认证")
            dialog.setPositiveButtonText("去认证")
            dialog.setShowClose(true)
            dialog.setPositiveButtonBackground(R.drawable.hitch_shape_gradient_radius_8_main_hitch_btn)
            // Records the click with guid, channel and the presenter's current title, then hands
            // off to the presenter's register page.
            dialog.setPositiveButtonListener {
                //实名认证浮窗弹窗去认证点击
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CERTIFICATION_RULES_AUTH_FLOAT_APPLY, "guid" to DBAccessor.getInstance().getUserAccessor().getGuid(), "CertifyChannel" to "1", "source" to presenter.getCurrentTitle(), "businesstype" to "1")
                dialog.dismiss()
                presenter.showRegisterPage()
            }

            // Cancelling the dialog records a separate back click with the same tags.
            dialog.setOnCancelListener {
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CERTIFICATION_RULES_REALNAME_BACK, "guid" to DBAccessor.getInstance().getUserAccessor().getGuid(), "CertifyChannel" to "1", "source" to presenter.getCurrentTitle(), "businesstype" to "1")
            }

            // The exposure is logged right after show, once each time the dialog is shown.
            dialog.show(fragmentManager)
            //实名认证浮窗曝光
            HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_CERTIFICATION_RULES_AUTH_FLOAT, "CertifyChannel" to "1", "guid" to DBAccessor.getInstance().getUserAccessor().getGuid(), "source" to presenter.getCurrentTitle(), "businesstype" to "1")
        }
    }

    fun onPlaceholderShown() {

    }

}
