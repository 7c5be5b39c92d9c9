/*
 * Opens the driver registration page, either through the mPaaS container or, when that call
 * returns false, as an H5 page. Callers create an instance, set the public fields or chain the
 * setters, then call start, startNewPage, startForResult or openWebRegister. Each of these turns
 * the fields into query parameters. The suspending entry points first fill an empty applyMethod
 * from the driver grey config. They then do the opening work on GlobalScope.
 */
package com.cytavel.hitch.business.main.driver

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.cytavel.bifrost.services.ActivityResultCallback
import com.cytavel.component.logger.Logger
import com.cytavel.hitch.business.main.driver.model.entity.RegisterCarConfig
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.hitch.environment.HitchH5Helper
import com.cytavel.hitch.utils.appendQueryParams
import com.cytavel.hitch.utils.appendUserParams
import com.cytavel.hitchplatform.web.HitchWebStarter
import com.cytavel.mapbundle.LocationManager
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class HitchDriverRegisterPageStarter(val context: Context) {
    companion object {
        /**
         * Same as calling the constructor; the context is kept and used for every page start.
         */
        fun create(context: Context): HitchDriverRegisterPageStarter = HitchDriverRegisterPageStarter(context)
    }

    /**
     * These public fields are read when a start method runs, so set them before calling one. Empty
     * values are still passed to appendQueryParams.
     */
    var authType: String = ""
    var userName: String = ""
    var zmxyFreeResult: String = ""
    var driverApplyInfoGuid: String = ""
    var permit: String = ""
    var applyMethod: String = "" // 不传时内部默认
    var noIntroduce: String = "0" // 不传默认0
    var errorCode: String = ""
    var vehicleInfoGuid:String = ""
    var authSource:String = ""
    // 201拼车 202经济/优选 203 大件
    var bizScene: String = "201"
    var extra: String = ""
    var entrance: String = ""
    var registerType: String = ""
    var fromApp: String = "1"

    /**
     * Setters return this so calls can be chained. Only extra, entrance, registerType and fromApp
     * have setters; the other fields are assigned directly.
     */
    fun extra(extra: String) = apply { this.extra = extra }

    fun entrance(entrance: String) = apply { this.entrance = entrance }

    fun registerType(registerType: String) = apply { this.registerType = registerType }

    fun fromApp(fromApp: String) = apply { this.fromApp = fromApp }


    /**
     * Runs detached on GlobalScope and returns the Job at once. The container gets a hash-route
     * URL for page with user and query params, request code 0 and no callback. If it returns
     * false, the same page is opened from HitchH5Helper.getDriverApplyUrl with the same params.
     */
    private  fun jumpToTwoCarAuth(page: String, params: List<Pair<String, String>>) = GlobalScope.launch {
        val paas = DriverRegisterStartMPaas.create()
        val source = DriverRegisterStartMPaas.create().getVersionIdByEnv()
        val bundle = Bundle()
        val url = "/www/index.html#/$page"
        bundle.putString(
            "url",
            url.appendUserParams().appendQueryParams(params)
        )
        if (!paas.isNeedGoMPaasDriverRegisterPage(context, source, bundle, 0, null)) {
            HitchWebStarter.startUrl(
                context,
                HitchH5Helper.getDriverApplyUrl(page).appendUserParams().appendQueryParams(params)
            )
        }
    }

    /**
     * Maps the numeric scene to the name sent by openWebRegister. For example, "202" gives
     * HITCH_ECONOMIC and "203" gives HITCH_DELIVERY. Anything else, including the default "201",
     * gives HITCH_NORMAL.
     */
    private fun toBizScene(biz:String):String{
        return when(biz){
            "202" -> "HITCH_ECONOMIC"
            "203" -> "HITCH_DELIVERY"
            else -> "HITCH_NORMAL"
        }
    }

    suspend fun startForResult(fragment: Fragment?, requestCode: Int,cityCode:String?,cityName:String?) {
        // Fetches the grey config for scene "201", whatever bizScene is, and only when applyMethod
        // is empty. A null config or a null conversion leaves applyMethod empty, so the next call
        // fetches again.
        if (applyMethod.isEmpty()){

            applyMethod = RegisterCarConfig.convert2Code(HitchDriverRepo.getDriverGreyConfig("201")
                .data?.app)?.toString() ?: ""
        }


        // cityCode and cityName come from the caller and may be null. Unlike startNewPage, extra
        // and entrance are not sent.
        val params = arrayListOf(
            "cityCode" to cityCode,
            "cityName" to cityName,
            "vehicleInfoGuid" to vehicleInfoGuid,
            "errorCode" to errorCode,
            "bizScene" to bizScene,
            "applyMethod" to applyMethod,
            "noIntroduce" to noIntroduce,
            "authSource" to authSource,
            "registerType" to registerType,
            "fromApp" to fromApp)

        // Launched on GlobalScope, so this suspend function can return before the page opens.
        GlobalScope.launch {
            val paas = DriverRegisterStartMPaas.create()
            val source = DriverRegisterStartMPaas.create().getVersionIdByEnv()
            val bundle = Bundle()
            val url = "/www/index.html#/driver-register"
            bundle.putString(
                "url",
                url.appendUserParams().appendQueryParams(params)
            )
            if (!paas.isNeedGoMPaasDriverRegisterPage(
                    context,
                    source,
                    bundle,
                    requestCode,
                    object : ActivityResultCallback {
                        // The result is only logged here.
                        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                            Logger.d("Nebula", "onActivityResult request:" + requestCode + " resultCode:" + resultCode + " dat:" + data)

                        }

                    }
                )) {
                val url2 = HitchH5Helper.getDriverApplyUrl("driver-register").appendUserParams().appendQueryParams(params)
                // The H5 fallback starts only when a fragment was given and is still added;
                // otherwise nothing opens.
                fragment?.takeIf{ it.isAdded }?.let {
                    HitchWebStarter.startUrlForResult(
                        context,
                        url2,
                        requestCode
                    )
                }
            }
        }
    }
    /**
     * Same as startNewPage.
     */
    suspend fun start() {
        startNewPage()
    }

    /**
     * City code and name come from LocationManager at call time rather than from the caller.
     */
    suspend fun startNewPage(){
        if (applyMethod.isEmpty()){

            applyMethod = RegisterCarConfig.convert2Code(HitchDriverRepo.getDriverGreyConfig("201")
                .data?.app)?.toString() ?: ""
        }
        jumpToTwoCarAuth("driver-register", arrayListOf(
            "cityCode" to LocationManager.getInstance().getCityCode(),
            "cityName" to LocationManager.getInstance().getCity(),
            "vehicleInfoGuid" to vehicleInfoGuid,
            "errorCode" to errorCode,
            "bizScene" to bizScene,
            "applyMethod" to applyMethod,
            "noIntroduce" to noIntroduce,
            "authSource" to authSource,
            "extra" to extra,
            "entrance" to entrance,
            "registerType" to registerType,
            "fromApp" to fromApp))
    }

    /**
     * Not suspending and does no grey-config fetch. It opens the main H5 URL directly with its own
     * parameter set. bizScene goes through toBizScene, so "202" is sent as HITCH_ECONOMIC.
     */
    fun openWebRegister() {
        HitchWebStarter.startUrl(
            context, HitchH5Helper.getMainH5Url("driver-register")
                .appendUserParams()
                .appendQueryParams(arrayListOf(
                        "userName" to userName,
                        "zmxyFreeResult" to zmxyFreeResult,
                        "driverApplyInfoGuid" to driverApplyInfoGuid,
                        "authType" to authType,
                        "permit" to permit,
                        "authSource" to authSource,
                        "bizScene" to toBizScene(bizScene)
                )
        ))
    }
}
