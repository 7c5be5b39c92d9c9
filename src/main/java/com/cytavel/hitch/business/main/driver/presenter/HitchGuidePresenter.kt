/*
 * Declares the contract between a driver guide screen and its presenter. The View receives
 * dialogs, images, photos and reregister-check results. The presenter loads guide info, opens the
 * authing, photo and register pages, and shows car-choosing bottom sheets. The companion shares
 * step numbers, request codes and a dialog height limit.
 */
package com.cytavel.hitch.business.main.driver.presenter

import android.content.DialogInterface
import android.content.Intent
import com.cytavel.bundlelibrary.business.presenter.common.ErrorMessageView
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView
import com.cytavel.bundlelibrary.business.presenter.common.MessageView
import com.cytavel.bundlelibrary.business.presenter.inter.BasePresenter
import com.cytavel.hitch.business.economic.common.model.entity.ImageInfo
import com.cytavel.hitch.business.economic.common.model.entity.PhotoInfo
import com.cytavel.hitch.business.main.driver.model.entity.AuthingCarInfo
import com.cytavel.hitch.business.main.driver.model.entity.DriverReregisterCheckResult

interface HitchGuidePresenter: BasePresenter {

    /**
     * Steps run from STEP_NONE at 0 to STEP_SIX at 6. The four request codes are distinct, so
     * activity results can be told apart.
     */
    companion object {
        const val STEP_ONE = 1
        const val STEP_TWO = 2
        const val STEP_THREE = 3
        const val STEP_FOUR = 4
        const val STEP_FIVE = 5
        const val STEP_SIX = 6
        const val STEP_NONE = 0
        const val REQUEST_CODE_A = 2001
        const val REQUEST_CODE_B = 2000
        const val REQUEST_CODE_C = 2003
        const val REQUEST_CODE_D = 2008
        const val DIALOG_MAX_HEIGHT = 2500

    }


    /**
     * Besides its own callbacks, the View inherits error, loading and message display from the
     * three base view interfaces.
     */
    interface View: ErrorMessageView, LoadingView, MessageView {

        fun isTabType(): Boolean
        fun showRealNameDialog()
        fun onDriverReregisterInterception(result: DriverReregisterCheckResult)
        fun showImage(photo: ImageInfo)
        fun showPhoto(images: PhotoInfo)
    }

    /**
     * Lists cars in a bottom sheet; maxSelect defaults to 2 and negativeText to empty, and every
     * callback is optional, so callers pass only what they need.
     */
    fun showBottomSheetDialog(title: String, content: String, positiveText: String, negativeText: String = "", cars: List<AuthingCarInfo>, maxSelect: Int = 2, cancelable: Boolean = true, onLongItemClickListener: ((DialogInterface, AuthingCarInfo) -> Unit)? = null, positiveTap: ((DialogInterface) -> Unit)? = null, negativeTap: ((DialogInterface) -> Unit)? = null, neutralTap: ((DialogInterface) -> Unit)? = null, dismissTap: ((DialogInterface) -> Unit)? = null)

    fun getCurrentTitle(): String

    fun getGuideItems(): Array<Pair<String, String>>

    /**
     * Takes results forwarded from the host screen; data may be null.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun showErrorMessage(errorMessage: String)

    fun showLoading()

    fun hideLoading()

    fun showAuthingPage()

    /**
     * Overloaded below with a version that takes the city-change event from a hybrid page.
     */
    fun showPhotoPage()

    fun showRegisterPage()

    fun checkTwoCars()

    fun getDriverReregisterInterception()

    /** "2" for the new-style guide, "3" otherwise; sent as registerType on the register pages. */
    fun getApplyMethod(): String

    fun gotoUserAliPayCertification()

    fun loadGuideInfo()

    fun loadNewGuideInfo()

    /**
     * Unlike showBottomSheetDialog, it takes a single-button text, a showType defaulting to 1 and
     * a nullable item list, and its confirm callback gets the chosen item, which may be null.
     */
    fun showAuthBottomSheet(
        mainTitle: String,
        posText: String,
        negativeText: String,
        singleButtonText: String = "",
        itemList: List<AuthingCarInfo>? = null,
        showType: Int = 1,
        canCancel: Boolean = true,
        onConfirmClick: ((dialog: DialogInterface, item: AuthingCarInfo?) -> Unit)? = null,
        onCancelClick: ((dialog: DialogInterface) -> Unit)? = null,
        onOtherWay: ((dialog: DialogInterface) -> Unit)? = null,
        onOutSideClick: ((dialog: DialogInterface) -> Unit)? = null,
        onDismissListener: ((dialog: DialogInterface) -> Unit)? = null
    )

    /** Takes the city-change event a hybrid page hands back; the city it names is used for registering. */
    fun showPhotoPage(authCityEvent: String?)
}
