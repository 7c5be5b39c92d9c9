/*
 * Shows the driver authentication guide screen and passes user actions and event bus posts to a
 * lazily built guide presenter, which calls back through the View methods here to show dialogs or
 * update the guide image. onCreate reads the audit result and tab flag from the arguments before
 * onViewCreated wires up the AuthGuideNewView. The fragment calls register in onCreate and
 * unregister in onDestroy, which brackets its event subscription. Page show, hide and click events
 * are tracked with HitchUbt, and most of these calls spread the presenter's guide items in as
 * extra values.
 */
package com.cytavel.hitch.business.main.driver.authnew

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.bundlelibrary.phWeb.hybrid.event.CommonPostEvent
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
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitchplatform.utils.register
import com.cytavel.hitchplatform.utils.unregister
import com.cytavel.vehicleplatform.view.dialog.VehicleAlertDialog
import com.cytavel.vehicleplatform.view.dialog.VehicleIconAlertDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HitchGuideNewFragment : BaseFragment(), HitchGuidePresenter.View {

    companion object {
        /**
         * Argument key for the tab flag. It is read with getBoolean, so a bundle without this key
         * yields false rather than null.
         */
        const val KEY_ECO_DRIVER_TAB_TYPE_DATA = "key_eco_driver_tab_type_data"
    }

    /**
     * Created on first use with the context at that moment. The first use can be onEvent,
     * onFragmentShow or the hideLoading call in onViewCreated.
     */
    private val presenter: HitchGuidePresenter by lazy {
        HitchGuidePresenterImpl(context, this)
    }

    private var driverAudit: DriverAudit? = null
    /**
     * Null only when the fragment has no arguments bundle. Every reader here treats null as false.
     */
    private var tabType: Boolean? = null

    override fun getContentViewId(): Int {
        return R.layout.hitch_include_driver_unauth_new
    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        register(this)
        // The safe cast leaves driverAudit null when the entry is missing or holds another type,
        // instead of throwing.
        driverAudit = arguments?.getSerializable("key_eco_driver_auth_result_data") as? DriverAudit
        tabType = arguments?.getBoolean(KEY_ECO_DRIVER_TAB_TYPE_DATA)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregister(this)
    }

    /**
     * Delivered on the main thread, so the presenter may touch views. The post's data is handed on
     * unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: CommonPostEvent) {
        presenter.showPhotoPage(event.data)
    }

    override fun onFragmentHide() {
        super.onFragmentHide()
        // The spread operator expands the presenter's array into the vararg extra values.
        // onFragmentShow and the click handlers below do the same.
        HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_DRIV_APPLY_RULE_NEW_VERSION, *(presenter.getGuideItems()))
    }

    override fun onFragmentShow() {
        super.onFragmentShow()
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_DRIV_APPLY_RULE_NEW_VERSION, *(presenter.getGuideItems()))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initAuthGuide(driverAudit)
        presenter.hideLoading()
    }

    private fun initAuthGuide(driverAudit: DriverAudit?) {
        val eventBus = EventBus.getDefault()
        // Posts a refresh event with false to the default bus before the guide view is set up.
        eventBus.post(HitchPlatformRefreshEvent(false))
        // initAuthGuideView runs only while an activity is attached. The view is looked up again
        // below, so the listener is still set if this step was skipped.
        getActivity()?.let {
            getView()?.findViewById<AuthGuideNewView>(R.id.authGuideView)?.initAuthGuideView(it)
        }
        getView()?.findViewById<AuthGuideNewView>(R.id.authGuideView)?.apply {
            setTabType(tabType ?: false)
            // A top click asks the presenter for the authing page and then tracks it. A link click
            // is only tracked.
            onPermitSuccessListener = (object : AuthGuideNewView.OnAuthTakeListener {
                override fun onTopClick() {
                    presenter.showAuthingPage()
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_GUIDE_APPLY_NEW_VERSION, *(presenter.getGuideItems()))
                }

                override fun onLinkClick() {
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_GUIDE_APPLY_COMMON_QUESTIONG_NEW_VERSION, *(presenter.getGuideItems()))
                }
            })
        }

    }

    override fun showPhoto(images: PhotoInfo) {

    }

    override fun isTabType(): Boolean {
        return tabType ?: false
    }

    override fun onDriverReregisterInterception(result: DriverReregisterCheckResult) {
        activity?.apply {
            supportFragmentManager?.let {
                // Both strings are format resources. logoutTime fills the first; reRegisterDay and
                // then reRegisterTime fill the second, in that order.
                val titlePrimary = this@HitchGuideNewFragment.getString(R.string.hitch_auth_reregister_logout_time, result.logoutTime)
                val titleSecondary = this@HitchGuideNewFragment.getString(R.string.hitch_auth_reregister_reopen_time, result.reRegisterDay, result.reRegisterTime)
                var tipsAlertDialog = VehicleIconAlertDialog()
                tipsAlertDialog.setTitlePrimary(titlePrimary)
                tipsAlertDialog.setTitleSecondary(titleSecondary)
                tipsAlertDialog.setPositiveButtonText("知道了")
                // The dialog is dismissed before the click is tracked with the user's new id and
                // business type "1".
                tipsAlertDialog.setPositiveButtonListener {
                    tipsAlertDialog.dismiss()
                    HitchUbt.trackClick(
                        HitchClickUbtLogValues.CLICK_HITCH_DRIV_REREGISTER_INTERCEPTION_OK,
                        "newid" to DBAccessor.getInstance().getUserAccessor().getNewId(),
                        "businesstype" to "1"
                    )
                }
                tipsAlertDialog.show(it)
            }
        }

    }

    override fun showRealNameDialog() {
        (context as? FragmentActivity)?.apply {
            supportFragmentManager?.let {
                val mAlertDialog = VehicleAlertDialog.instance1()
                mAlertDialog.setMainTitle("认证车主需要实名认证，将通过支付宝快速认证")
                mAlertDialog.setPositiveButtonText("实名认证")
                mAlertDialog.setShowClose(true)
                mAlertDialog.setPositiveButtonBackground(R.drawable.hitch_shape_gradient_radius_8_main_hitch_btn)
                // Order on confirm: track with auth_status "2", dismiss the dialog, then let the
                // presenter open the register page.
                mAlertDialog.setPositiveButtonListener {
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_ERTIFICATION_RULES_AUTH_SUBMIT_APPLY_NEW, "auth_status" to "2", *(presenter.getGuideItems()))
                    mAlertDialog.dismiss()
                    presenter.showRegisterPage()
                }
                // Cancelling only tracks the event, adding the guid and the presenter's current
                // title as source. It does not reach the presenter.
                mAlertDialog.setOnCancelListener {
                    HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CERTIFICATION_RULES_REALNAME_BACK,
                        "guid" to DBAccessor.getInstance().getUserAccessor().getGuid(), "CertifyChannel" to "1", "source" to presenter.getCurrentTitle(), "businesstype" to "1")
                }
                mAlertDialog.show(it)
                // Tracked right after show, as an exposure of the dialog, separate from the
                // confirm click above.
                HitchUbt.trackClick(HitchClickUbtLogValues.CLICK_CERTIFICATION_RULES_AUTH_FLOAT_APPLY_NEW, "auth_status" to "2", *(presenter.getGuideItems()))
            }
        }
    }

    override fun showImage(photo: ImageInfo) {
        // Forwards the presenter's image result to the guide view. Nothing happens if the fragment
        // has no view yet.
        getView()?.findViewById<AuthGuideNewView>(R.id.authGuideView)?.updateGuideView(photo)
    }

    fun refresh() {

    }
}
