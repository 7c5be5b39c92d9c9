/*
 * Guides a user through becoming a hitch driver or registering a car, turning repository results
 * into view calls, bottom sheets, toasts and page launches. The main path goes from the reregister
 * check through the login and real-name checks to recheckTwoCars. That step loads the user's
 * existing cars and the certify config in parallel, then either offers a car-selection sheet or
 * opens the car-registration page. A chosen car goes through registerCar, whose result code picks
 * a result page, a failure sheet or registration again. certifyType, applyMethod, bizType and
 * cityInfo are set by earlier steps and read by later ones, so tracking pairs and page parameters
 * hold empty or default values until those steps have run.
 */
package com.cytavel.hitch.business.main.driver.presenter

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.cytavel.ads.utils.JsonUtils
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hellobikeatlas.R
import com.cytavel.hitch.business.main.driver.HitchAddDriverInfoPageStarter
import com.cytavel.hitch.business.main.driver.HitchDriverRegisterPageStarter
import com.cytavel.hitch.business.main.driver.auth.EcoAuthLoadingDialog
import com.cytavel.hitch.business.main.driver.authnew.HitchAuthNewVersionManager
import com.cytavel.hitch.business.main.driver.dialog.HitchAuthBottomSheetDialog
import com.cytavel.hitch.business.main.driver.model.api.DriverBaseInfoRequest
import com.cytavel.hitch.business.main.driver.model.entity.AuthingCarInfo
import com.cytavel.hitch.business.main.driver.model.entity.RegisterCarConfig
import com.cytavel.hitch.business.main.driver.model.entity.VehicleInfo
import com.cytavel.hitch.business.model.model.entity.CityInfoWithBizScene
import com.cytavel.hitch.business.model.repo.EconomicRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.event.HitchDriverAuthGuideRefreshEvent
import com.cytavel.hitch.hybrid.model.CommonHybridCityChangeToNativeData
import com.cytavel.hitch.ubt.HitchClickUbtLogValues
import com.cytavel.hitch.ubt.HitchPageOutUbtLogValues
import com.cytavel.hitch.ubt.HitchPageUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitchplatform.utils.showToast
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mapbundle.LocationManager
import com.cytavel.router.HelloRouter
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager
import com.cytavel.user.service.IUserModuleService
import com.cytavel.user.service.services.alipayauth.IAliPayAuthService
import com.cytavel.user.service.services.alipayauth.model.AutonymInfo
import com.cytavel.user.service.services.alipayauth.model.CertScope
import com.cytavel.userbundle.business.login.LoginActivity
import com.cytavel.vehicleplatform.view.dialog.VehicleAliCertificationSuccessDialog

import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

/**
 * The context must be a FragmentActivity or null, because init casts it. Every dialog, toast and
 * string lookup goes through that activity.
 */
class HitchGuidePresenterImpl(context: Context?, mView: HitchGuidePresenter.View) : AbstractMustLoginPresenter(context, mView), HitchGuidePresenter {

    /**
     * The city passed to the registration page. onActivityResult or an H5 audit-city event sets
     * it; while it is null, jumpToRegister uses the current location city.
     */
    private var cityInfo: CityInfoWithBizScene? = null

    /**
     * Holds the one loading dialog, so repeated showLoading4 calls reuse it instead of stacking
     * dialogs. dismissLoading sets it back to null.
     */
    private var loadingDialog: EcoAuthLoadingDialog? = null

    /**
     * Starts as the constructor's view, and setView can replace it. Each callback reads this
     * property when it runs, so a coroutine that is already running reports to whichever view is
     * set at that moment.
     */
    private var view: HitchGuidePresenter.View = mView

    /**
     * The permit status from checkDriverPermit, sent as "permit" by both page starters. Until that
     * check succeeds it stays -1 and is sent as "-1".
     */
    private var bizType: Int = -1
    /**
     * The string form of certifyType, set in recheckTwoCars; for example it becomes "10" when the
     * new version is on. It stays "" before that step or when the code is null, and is used both
     * as CertifyVersion in tracking and as the starter's applyMethod.
     */
    private var applyMethod: String = ""

    fun setView(view: HitchGuidePresenter.View) {
        this.view = view
    }

    fun getView(): HitchGuidePresenter.View {
        return view
    }

    /**
     * A certify code taken from the grey config. getPairs maps it to CertifyChannel, and it is
     * sent as is to twoCarRegister.
     */
    private var certifyType: Int? = null

    /**
     * Null when the context was null. In that case each dialog, toast and string use is skipped or
     * falls back to "".
     */
    private var activity: FragmentActivity? = null

    /**
     * The car the user confirmed in the selection sheet. registerCar reads it.
     */
    private var registerCarInfo: AuthingCarInfo? = null

    /**
     * Read once, at construction, so later changes to the manager's flag do not affect this
     * presenter. It chooses "2" or "3" in getApplyMethod, forces certifyType to 10, and switches
     * how registerCar handles failure codes.
     */
    private var newVersionEnabled: Boolean? = false

    init {
        // A non-null context that is not a FragmentActivity throws ClassCastException here; a null
        // context leaves activity null.
        activity = context as FragmentActivity?

        val enabled = HitchAuthNewVersionManager.newVersion
        newVersionEnabled = enabled
    }

    /**
     * Only an OK result for REQUEST_CITY_SELECT counts, which is the code jumpToRegister starts
     * the registration page with. The JSON in the "model" extra replaces cityInfo, so the next
     * registration page opens in that city. Any other result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (Activity.RESULT_OK == resultCode) {
            if (data != null && requestCode == REQUEST_CITY_SELECT) {
                data.apply {
                    cityInfo = JsonUtils.fromJson<CityInfoWithBizScene>(
                        getStringExtra("model"),
                        CityInfoWithBizScene::class.java
                    )
                }
            }
        }
    }


    /**
     * A login gate in front of the real-name check. When the user is not logged in, only the login
     * page opens and nothing here resumes the flow afterwards.
     */
    override fun checkTwoCars() {
        if (isLogin()) {
            loadDriverBaseInfo()
        } else {
            LoginActivity.startLogin(context)
        }
    }

    /**
     * An intercepting answer goes to the view, and a non-intercepting one continues to
     * checkTwoCars. A success with null data does nothing. An API failure also continues to
     * checkTwoCars, so a server error does not block the user. A token error opens the login
     * route, and any other failure does nothing.
     */
    override fun getDriverReregisterInterception() {
        coroutine?.launch {
            val result = HitchDriverRepo.getDriverReregisterInterception()
            if (result.isSuccess) {
                result.data?.let {
                    if (it.interceptResult) {
                        view.onDriverReregisterInterception(it)
                    } else {
                        checkTwoCars()
                    }
                }
            } else if (result.isApiFailed) {
                checkTwoCars()
            } else if (result.isTokenError) {
                activity?.let {
                    HelloRouter.navigate(it, "/user/login")
                }
            }
        }
    }

    /**
     * Sent as registerType to both registration starters. It is separate from the applyMethod
     * field, which carries certifyType instead.
     */
    override fun getApplyMethod(): String {
        return if(newVersionEnabled == true){
            "2"
        }else{
            "3"
        }
    }

    /**
     * 查询司机基础信息，已实名则继续检查车辆
     */
    private fun loadDriverBaseInfo() {
        // The raw data is parsed by DriverBaseInfoRequest. A user who has a real name goes on to
        // recheckTwoCars, and any other user is asked by the view for real-name verification. An
        // API failure shows its message if there is one; other failures are silent.
        coroutine?.launch {
            val result = HitchDriverRepo.getDriverBaseInfoResult()
            if (result.isSuccess) {
                result.data?.let {
                    //拿到json 字符串，转换对象
                    val info = DriverBaseInfoRequest.getDriverBaseInfoResp(it)
                    if (info.realed) {
                        onRealNameVerified()
                    } else {
                        view.showRealNameDialog()
                    }
                }

            } else if (result.isApiFailed) {
                result.msg?.let {
                    view.showMessage(it)
                }
            }
        }
    }

    /**
     * 跳转到司机注册流程页面
     */
    private fun jumpToDriverRegister() {
        // Login-gated entry to the car-registration page, using the default scene "201" and the
        // current bizType as permit.
        if (isLogin()) {
            launchAddDriverInfo()
        } else {
            LoginActivity.startLogin(context)
        }
    }

    /**
     * 跳转到补充身份证基本信息页
     */
    private fun jumpToAddDriverInfo() {
        if (isLogin()) {
            openAddDriverInfoPage()
        } else {
            context?.let {
                LoginActivity.startLogin(it)
            }
        }
    }

    /**
     * 拼车打开补充证件页
     */
    private fun openAddDriverInfoPage() {
        // Reached only through checkDriverPermit's status 3, so bizType already holds the permit
        // when the page starts. The other values are fixed.
        coroutine?.launch {
            val starter = HitchAddDriverInfoPageStarter.create(context)
            starter.zmxyFreeResult = "0"
            starter.bizScene = "HITCH_ECONOMIC"
            starter.permit = bizType.toString()
            starter.start()
        }
    }

    /**
     * 打开注册车辆页
     */
    private fun launchAddDriverInfo(bizScene: String = "201") {
        // Returns without opening anything when the context is null. Entrance "0", fromApp "1" and
        // an empty extra are fixed; registerType comes from getApplyMethod.
        coroutine?.launch {
            val currentContext = context ?: return@launch
            val starter = HitchDriverRegisterPageStarter.create(currentContext)
            starter.extra("")
            starter.entrance("0")
            starter.bizScene = bizScene
            starter.permit = bizType.toString()
            starter.registerType(getApplyMethod())
            starter.fromApp("1")
            starter.start()
        }
    }

    /**
     * Builds a fresh array on each call, so callers see the current certifyType and applyMethod.
     */
    override fun getGuideItems(): Array<Pair<String, String>> {
        return getPairs()
    }

    /**
     * 埋点公共参数
     */
    private fun getPairs(): Array<Pair<String, String>> {
        // Maps certifyType to a tracking channel. For example, the new version's certifyType 10
        // gives "13", and 0 gives "9". A null or unlisted code gives "".
        var certifyChannel = when (certifyType) {
            2 -> {
                "1"
            }
            3 -> {
                "2"
            }
            1 -> {
                "3"
            }
            4 -> {
                "6"
            }
            5 -> {
                "7"
            }
            0 -> {
                "9"
            }
            10 -> {
                "13"
            }

            else -> {
                ""
            }
        }
        // Falls back to "" when the accessor or the user database is missing.
        val newId = DBAccessor.getInstance()?.getUserDBAccessor()?.getNewId() ?: ""
        return arrayOf(
            Pair("businesstype", "1"),
            Pair("CertifyChannel", certifyChannel),
            Pair("newid", newId),
            Pair("CertifyVersion", applyMethod)

        )
    }

    /**
     * Starts certification with the SFC scope. A certStatus of 1 counts as success whatever
     * resultCode is, and it continues through onAliSuccess. Otherwise resultCode 1 shows the
     * cancel message, and any other outcome is silent. Nothing starts when the context is null.
     */
    override fun gotoUserAliPayCertification() {
        val aliPayAuthService: IAliPayAuthService =
            ModuleManager.getService(IUserModuleService::class.java).getAliPayAuthService()
        context?.let {
            aliPayAuthService.startCertification(it,
                CertScope.SFC) { resultCode: Int, autonymInfo: AutonymInfo? ->
                    if (autonymInfo != null && 1 == autonymInfo.certStatus) {
                        onAliSuccess()
                    } else if (resultCode == 1) {
                        view.showMessage(context.getString(R.string.hitch_user_cancel_auth))
                    }
                }
        }

    }

    /**
     * 查询通行证状态
     * 1、4：跳转车辆注册；2：提示原因；3：补充证件信息；5：通知刷新引导页；6：提示原因并跳转车辆注册
     */
    private fun checkDriverPermit(
    ) {
        // The loading dialog covers only the request. The permit is stored in bizType before
        // branching so that both starters send it. Status 1 or 4 opens registration, 3 opens the
        // add-info page, and 2 and 6 toast the reason, with 6 also opening registration. Status 5
        // broadcasts a refresh event, and any other value does nothing.
        coroutine?.launch {
            showLoading4()
            val response = HitchDriverRepo.getPermitResult("201")
            dismissLoading()
            if (response.isSuccess) {
                val bizAuditResult = response.data.permit
                bizType = bizAuditResult
                val reason = response.data.reason
                when (bizAuditResult) {
                    1, 4 -> {
                        jumpToDriverRegister()
                    }
                    2 -> {
                        showToast(activity, reason)
                    }
                    3 -> {
                        jumpToAddDriverInfo()
                    }
                    5 -> {
                        // Carries the server's reason to any EventBus subscriber of the refresh
                        // event.
                        EventBus.getDefault().post(HitchDriverAuthGuideRefreshEvent(reason))
                    }
                    6 -> {
                        showToast(activity, reason)
                        jumpToDriverRegister()
                    }
                }
            } else if (response.isApiFailed) {
                response.msg?.let { showToast(activity, it) }
            }
        }
    }


    /**
     * The success dialog's dismiss listener runs onRealNameVerified. The car check therefore
     * starts once the dialog closes, whether the user closes it or the code here dismisses it
     * after 1500 ms.
     */
    private fun onAliSuccess() {
        coroutine.launch {
            val dialog = buildDialog { onRealNameVerified() }
            activity?.supportFragmentManager?.let { dialog.show(it) }
            delay(1500)
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }

    }

    /**
     * 已实名，继续检查可用车辆
     */
    private fun onRealNameVerified() {
        // The shared continuation for both real-name paths: a base-info result that has a real
        // name, and a successful Alipay certification.
        recheckTwoCars()
    }

    /**
     * With a null listener, no dismiss listener is set here.
     */
    private fun buildDialog(dismissListener: ((dialog: DialogInterface) -> Unit)? = null): VehicleAliCertificationSuccessDialog {
        val dialog = VehicleAliCertificationSuccessDialog.instance()

        dismissListener?.let { listener ->
            dialog.setOnDismissListener { listener(it) }
        }
        return dialog
    }

    /**
     * A new dialog is built only when there is none or the current one is not showing. When the
     * activity is finishing or destroyed, the dialog is built but not shown. Touching outside it
     * or pressing back can cancel it.
     */
    private fun showLoading4() {
        val currentActivity = activity ?: return
        if (loadingDialog == null || !loadingDialog!!.isShowing) {
            val builder = EcoAuthLoadingDialog.Builder(currentActivity)
            builder.withTipWord("")
            loadingDialog = builder.createDialog()
            loadingDialog?.setCanceledOnTouchOutside(true)
            loadingDialog?.setCancelable(true)
        }
        if (currentActivity.isDestroyed || currentActivity.isFinishing) {
            return
        }
        loadingDialog?.show()
    }

    /**
     * Acts only on a showing dialog. A dialog that was never shown stays in the field until the
     * next showLoading4 replaces it.
     */
    private fun dismissLoading() {
        if (loadingDialog != null && loadingDialog!!.isShowing) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    /**
     * The base presenter's loading hooks share the same single dialog as checkDriverPermit.
     */
    override fun showLoading() {
        showLoading4()
    }

    override fun hideLoading() {
        dismissLoading()
    }

    /**
     * Forwards the text to the view's error display unchanged.
     */
    override fun showErrorMessage(errorMessage: String) {
        view.showError(errorMessage)
    }

    /** The apply entry: a driver who left the service is told when he may register again, others go on to the car check. */
    override fun showAuthingPage() {
        getDriverReregisterInterception()
    }

    /**
     * Skips the reregister and real-name checks and goes straight to the login-gated registration
     * page.
     */
    override fun showRegisterPage() {
        jumpToDriverRegister()
    }

    /** The tracking source of the guide: "1" on the platform tab, "3" elsewhere. */
    override fun getCurrentTitle(): String {
        return if (view.isTabType()) "1" else "3"
    }

    /**
     * The call without an argument loads the guide photos from the register config.
     */
    override fun showPhotoPage() {
        loadGuideInfo()
    }

    /**
     * Adapts the general sheet call to showAuthBottomSheet. It passes the title, the button texts,
     * the cars and cancelable, with showType 0 and no single-button text. The positive tap is
     * given only the dialog, never the selected car.
     */
    override fun showBottomSheetDialog(
        title: String,
        content: String,
        positiveText: String,
        negativeText: String,
        cars: List<AuthingCarInfo>,
        maxSelect: Int,
        cancelable: Boolean,
        onLongItemClickListener: ((DialogInterface, AuthingCarInfo) -> Unit)?,
        positiveTap: ((DialogInterface) -> Unit)?,
        negativeTap: ((DialogInterface) -> Unit)?,
        neutralTap: ((DialogInterface) -> Unit)?,
        dismissTap: ((DialogInterface) -> Unit)?
    ) {
        showAuthBottomSheet(
            title, positiveText, negativeText, "", cars, 0, cancelable,
            { dialog, _ -> positiveTap?.invoke(dialog) }, negativeTap, neutralTap, null, dismissTap
        )
    }

    /**
     * A failed request, or a config without photos, leaves the view unchanged.
     */
    override fun loadGuideInfo() {
        coroutine.launch {
            val result = EconomicRepo.getEcoRegisterConfigResult()
            if (result.isSuccess) {
                result.data?.let {
                    it.hitchPhotos?.let { photos -> view.showPhoto(photos) }
                }
            }
        }
    }

    /**
     * Same pattern as loadGuideInfo, but it uses the new config and its hitchGuide image.
     */
    override fun loadNewGuideInfo() {
        coroutine.launch {
            val result = EconomicRepo.getEcoRegisterConfigNewResult()
            if (result.isSuccess) {
                result.data?.let {
                    it.hitchGuide?.let { guide -> view.showImage(guide) }
                }
            }
        }
    }

    /**
     * Builds a HitchAuthBottomSheetDialog for the given showType and wires each callback onto it.
     * Nothing is shown when the activity is null. A dismiss listener is attached only when one is
     * given.
     */
    override fun showAuthBottomSheet(
    mainTitle: String,
    posText: String,
    negativeText: String,
    singleButtonText: String,
    itemList: List<AuthingCarInfo>?,
    showType: Int,
    canCancel: Boolean,
    onConfirmClick: ((dialog: DialogInterface, item: AuthingCarInfo?) -> Unit)?,
    onCancelClick: ((dialog: DialogInterface) -> Unit)?,
    onOtherWay: ((dialog: DialogInterface) -> Unit)?,
    onOutSideClick: ((dialog: DialogInterface) -> Unit)?,
    onDismissListener: ((dialog: DialogInterface) -> Unit)?
    ) {
        activity?.supportFragmentManager?.let { manager ->
            val dialog = HitchAuthBottomSheetDialog.newInstance(showType)
            dialog.carList = itemList
            dialog.infoText = mainTitle
            dialog.positiveText = posText
            dialog.negativeText = negativeText
            dialog.singleButtonText = singleButtonText
            dialog.isCancelable = canCancel
            dialog.onPositiveClick = onConfirmClick
            dialog.onNegativeClick = onCancelClick
            dialog.onSingleButtonClick = onOtherWay
            dialog.onCloseClick = onOutSideClick
            onDismissListener?.let { listener ->
                dialog.setOnDismissListener { listener(it) }
            }
            dialog.show(manager)
        }
    }

    /**
     * Handles city-change JSON sent from H5. Only the action "auditCityChanged" with bizScene
     * "201" replaces cityInfo. Null or empty input, a null parse result and any other event are
     * ignored.
     */
    override fun showPhotoPage(authCityEvent: String?) {
        if (authCityEvent.isNullOrEmpty()) {
            return
        }
        val cityEvent = JsonUtils.fromJson(authCityEvent, CommonHybridCityChangeToNativeData::class.java)
        if (cityEvent != null) {
            if (cityEvent.action == "auditCityChanged") {
                if (cityEvent.data?.bizScene == "201") {
                    cityInfo = cityEvent.data
                }
            }
        }
    }

    /**
     * 认证失败弹框
     */
    private fun showAuthFailedDialog(
        errorCode: Int,
        msg: String,
        submsg: String,
        applymethod: String,
        itemList: List<AuthingCarInfo>?,
        btn: String = activity?.getString(R.string.hitch_passenger_check_order) ?: ""
    ) {
        // Clears select on every car before the sheet gets the list.
        itemList?.forEach {
            it.select = false
        }
        //打点记录
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_CAR_SELECT_FAIL_FLOAT, *getPairs())
        // The sheet text is submsg, while msg appears only as failcause in tracking. Confirm
        // reopens registration with the first car in the list and this errorCode, ignoring the
        // item the sheet passes. Cancel only dismisses, and both clicks and the dismissal are
        // tracked.
        showAuthBottomSheet(
            submsg,
            btn,
            activity?.getString(R.string.hitch_im_back).orEmpty(),
            itemList = itemList,
            onConfirmClick = { dialog: DialogInterface, item: AuthingCarInfo? ->
                if (!itemList.isNullOrEmpty()) {
                    itemList.firstOrNull()?.let {
                        jumpToRegister(it, errorCode, applymethod)
                    }
                }
                dialog.dismiss()
                //打点记录
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_SELECT_FAIL_INFO,
                    *getPairs().toList().plus(
                        arrayOf(
                            Pair("failcause", msg), Pair("showtype", "1")
                        )
                    ).toList().toTypedArray()
                )
            },
            onCancelClick = { dialog: DialogInterface ->
                dialog.dismiss()
                //打点记录
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_SELECT_FAIL_IKNOW,
                    *getPairs().toList().plus(arrayOf(Pair("failcause", msg))).toList().toTypedArray()
                )
            },
            onDismissListener = { dialog: DialogInterface ->
                //打点记录
                HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_CAR_SELECT_FAIL_FLOAT, *getPairs())

            }
        )
    }

    /**
     * 跳转到注册车辆页
     */
    private fun jumpToRegister(it: AuthingCarInfo?, errorCode: Int, applymethod: String) {
        // A null car gives an empty guid, and errorCode 0 marks a fresh registration. The view is
        // passed as the result host only when it is a Fragment. The page starts with
        // REQUEST_CITY_SELECT and with the city from cityInfo, or else the current location city.
        coroutine?.launch {
            val currentContext = context ?: return@launch
            val starter = HitchDriverRegisterPageStarter.create(currentContext)
            starter.vehicleInfoGuid = it?.carGuid ?: ""
            starter.errorCode = errorCode.toString()
            starter.bizScene = "201"
            starter.fromApp("1")
            starter.applyMethod = applymethod
            starter.registerType(getApplyMethod())
            starter.startForResult(
                if (view is Fragment) {
                    view as Fragment
                } else {
                    null
                },
                REQUEST_CITY_SELECT,
                cityInfo?.cityCode ?: LocationManager.getInstance().curCityCode,
                cityInfo?.cityName ?: LocationManager.getInstance().curCity
            )
        }
    }

    /**
     * 显示车辆认证弹窗
     */
    private fun showAuthDialog(itemList: List<AuthingCarInfo>?) {

        //打点记录---页面
        HitchUbt.trackPage(HitchPageUbtLogValues.PAGE_CARS_SELECT_FLOAT, *getPairs())

        // Each string falls back to "" without an activity; the sheet is then skipped anyway.
        val title = activity?.getString(R.string.hitch_text_two_car_business_info) ?: ""
        val positiveBtn = activity?.getString(R.string.hitch_dialog_confirm) ?: ""
        val negativeBtn = activity?.getString(R.string.hitch_text_do_not_use) ?: ""
        // The sheet cannot be cancelled. "Do not use" opens registration without a car. Confirm
        // registers only when an item is chosen, and the confirm click is tracked either way.
        showAuthBottomSheet(
            title,
            positiveBtn,
            negativeBtn,
            itemList = itemList,
            showType = 1,
            canCancel = false,
            onConfirmClick = { dialog: DialogInterface, item: AuthingCarInfo? ->
                if (null != item) {
                    // Stores the chosen car before registerCar, because registerCar reads it from
                    // this field rather than from a parameter.
                    this.registerCarInfo = item
                    registerCar()
                    dialog.dismiss()
                }
                //打点记录
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_CARS_SELECT_FLOAT_CONFIRM, *getPairs()
                )
            },
            onCancelClick = {
                jumpToRegister(null, 0, applyMethod)
                it.dismiss()
                //打点记录
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_CARS_SELECT_FLOAT_NONUSE, *getPairs()
                )
            },
            onOtherWay = {
                //打点记录
                HitchUbt.trackClick(
                    HitchClickUbtLogValues.CLICK_HITCH_CARS_SELECT_FLOAT_CANCEL, *getPairs()
                )
            },
            onDismissListener = { dialog: DialogInterface ->
                //打点记录
                HitchUbt.trackPageOut(HitchPageOutUbtLogValues.PAGE_CARS_SELECT_FLOAT, *getPairs())
            }

        )
    }

    /**
     * 跳转到司机资格认证结果H5页
     */
    private fun openH5Page(event: String, list: List<Pair<String, String>>) {
        // Builds the driver-apply URL for the event, adds user parameters and then the given
        // pairs, and opens it in the hitch web page.
        val url =
            HitchH5Helper.getDriverApplyUrl(event).appendUserParams().appendQueryParams(list)
        HitchWebStarter.start(context, url)
    }

    /**
     * 拉取已有车辆及认证方式，有车辆则弹出选择框，否则跳转注册车辆页
     */
    private fun recheckTwoCars() {
        // Fetches the cars and the grey config in parallel and waits for both before deciding.
        // With the new version on, certifyType becomes 10, applyMethod "10" and CertifyChannel
        // "13". A failed car request and an empty car list both open registration without a car.
        coroutine.launch {
            val deferredDriverCar = async {
                // Parses "201" to the integer 201, the same scene code the other calls send as a
                // string.
                HitchDriverRepo.getOthersCars(Integer.parseInt("201"))
            }
            val deferredApplyMethod = async {
                HitchDriverRepo.getDriverGreyConfig("201")
            }
            val driverCarResult = deferredDriverCar.await()
            val resConfig = deferredApplyMethod.await()
            certifyType = RegisterCarConfig.convert2Code(resConfig.data?.app)
            val newVersionCache = newVersionEnabled==true
            if(newVersionCache){
                certifyType = 10
            }
            applyMethod = certifyType?.toString().orEmpty()
            if (driverCarResult.isSuccess) {
                val driverCarEntity = driverCarResult.data
                val itemList = driverCarEntity?.vehicleInfoList?.takeIf {
                    it.isNotEmpty()
                }?.map { VehicleInfo.convertToAuthingCarInfo(it) }
                if(!itemList.isNullOrEmpty()){
                    showAuthDialog(itemList)
                }else{
                    jumpToRegister(null, 0, applyMethod)
                }
            } else {
                jumpToRegister(null, 0, applyMethod)
            }
        }
    }

    /**
     * Does nothing unless a car has been chosen in the selection sheet.
     */
    private fun registerCar() {
        registerCarInfo?.let { twoCarInfo ->
            coroutine.launch {
                val result = HitchDriverRepo.twoCarRegister("201",
                    certifyType, twoCarInfo.carGuid)
                val newVersionCache = newVersionEnabled
                // In the new version, any code from 2000 to 2500 shows the failure sheet with the
                // server message as both text and failcause, then returns before the table below.
                // For example, 2008 shows this sheet here, while without the new version it opens
                // registration directly.
                if(newVersionCache==true){
                    when(result.code){
                        in 2000..2500 -> {
                            registerCarInfo?.let { currentCar ->
                                val tmpList = mutableListOf<AuthingCarInfo>()
                                tmpList.add(currentCar)
                                showAuthFailedDialog(result.code, result.msg.orEmpty(), result.msg.orEmpty(), applyMethod, tmpList)
                            }
                            return@launch
                        }
                    }
                }
                // when checks its branches in order, so 2000, 2003 and 2008 take their own
                // branches before the range. For example, 2005 shows the warning text followed by
                // the server message.
                when (result.code) {
                    0 -> { //成功后跳转审核结果页
                        // A success sends bizScene, applyMethod, fromApp and the returned vehicle
                        // guid (or "") to the submit-success H5 page.
                        val pairs = arrayOf(Pair("bizScene", "201"),
                            Pair("applyMethod", applyMethod),
                            Pair("fromApp", "1"),
                            Pair("vehicleInfoGuid",
                                result.data?.vehicleInfoGuid ?: ""))
                        openH5Page("submit-success", pairs.toList())
                    }
                    2000 -> {    //二注审核失败
                        showAuthFailedDialog(result.code,
                            result.msg.orEmpty(),
                            activity?.getString(R.string.hitch_text_two_car_failed_info) ?: "",
                            applyMethod,
                            mutableListOf(twoCarInfo))
                    }
                    // The car-taken text goes in as the sixth argument, which is btn, the confirm
                    // label. The server message becomes the sheet text.
                    2003 -> {  //二注的车被注册
                        val submsg = activity?.getString(R.string.hitch_text_do_car_taken).orEmpty()
                        showAuthFailedDialog(result.code,
                            result.msg.orEmpty(),
                            result.msg.orEmpty(),
                            applyMethod,
                            mutableListOf(twoCarInfo),
                            submsg)
                    }
                    2008 -> {
                        jumpToRegister(twoCarInfo, result.code, applyMethod)
                    }
                    in 2001..2500 -> {
                        val submsg = activity?.getString(R.string.hitch_text_two_car_warn_info) + result.msg
                        showAuthFailedDialog(result.code,
                            result.msg.orEmpty(),
                            submsg,
                            applyMethod,
                            mutableListOf(twoCarInfo))
                    }
                    else -> {
                        // Any other code, including a failure outside 2000 to 2500, passes the raw
                        // server message to the view's error display.
                        view.showError(result.msg)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * One request code that both starts the registration page and filters the results in
         * onActivityResult.
         */
        const val REQUEST_CITY_SELECT = 100
    }
}
