/*
 * Builds the request for the marketing.popupWindow action, which queries home-page popups; it
 * carries a business type plus two location codes from LocationManager.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.api

import com.cytavel.mapbundle.LocationManager
import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * Action业务 ：marketing.popupWindow
 * 此接口用来查询首页弹窗
 * @param businessType 业务类型
 */
@ActionValue("marketing.popupWindow")
class HomePageDialogRequest(
        /**
         * 业务类型
         */
        var businessType: Int
) : BaseApiModel() {

    /**
     * Read once when the request is built, so a later location change is not reflected in an
     * existing request.
     */
    val cityCode = LocationManager.getInstance().getCityCode4()

    val adCode = LocationManager.getInstance().getAdCode2()

}
