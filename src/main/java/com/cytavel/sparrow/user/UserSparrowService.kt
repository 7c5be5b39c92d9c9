/*
 * Serves the "user" service. getUserInfo gathers login data from the user database, plus an
 * optional nickname and the local city, into a reply map. login reports whether the user is, or
 * becomes, logged in, and setUserInfo stores a city map sent by the caller. Services are looked up
 * through HelloRouter on each call, except the user-info cache service, which is kept in a field
 * once it is found. CONST holds the key names shared by the reply maps and the incoming params, so
 * setUserInfo reads localCityInfo under the same key that getUserInfo writes.
 */
package com.cytavel.sparrow.user

import android.content.Context

import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter
import com.cytavel.sparrow_annotation.SparrowMethod
import com.cytavel.sparrow_annotation.SparrowService
import com.cytavel.sparrow_gateway.bases.BaseSparrowService
import com.cytavel.sparrow_gateway.entity.ServiceEntity
import com.cytavel.user.service.services.cache.IUserInfoCacheService
import com.cytavel.user.service.services.localcity.ILocalCityInfoService

@SparrowService("user")
class UserSparrowService : BaseSparrowService() {

    /**
     * Key names for the reply and param maps. They are vars, so reassigning one changes the key
     * for every later call.
     */
    object CONST {
        var userGuid = "userGuid"
        var userToken = "userToken"
        var userName = "userName"
        var lastLoginAccount = "lastLoginAccount"
        var ticket = "ticket"
        var key = "key"
        var extend = "extend"


        var localCityInfo = "localCityInfo"
    }


    /**
     * Looked up on the first getUserInfo call that has a non-blank guid, then reused. It stays
     * null if the router returns none, so the lookup is tried again on the next call.
     */
    private var cacheService: IUserInfoCacheService? = null

    /**
     * Returns null when the router has no city service or the service returns no city. Otherwise
     * it flattens the five fields into a map keyed cityCode, cityName, adCode, adName and
     * sourceType.
     */
    private fun getLocalCityInfo(context: Context): Map<String, Any?>? {
        val service = HelloRouter.getService(ILocalCityInfoService::class.java)
        val localCityInfo = service?.getLocalCityInfo(context)
        if (localCityInfo != null) {
            return mapOf(
                "cityCode" to localCityInfo.cityCode,
                "cityName" to localCityInfo.cityName,
                "adCode" to localCityInfo.adCode,
                "adName" to localCityInfo.adName,
                "sourceType" to localCityInfo.sourceType
            )
        }
        return null
    }

    /**
     *获取用户信息
     *getUserInfo
     */
    @SparrowMethod("getUserInfo")
    fun getUserInfo(serviceEntity: ServiceEntity) {
        val outParams = HashMap<String, Any?>()
        val db = DBAccessor.getInstance().userDBAccessor
        // The cache is read only when the user guid is non-blank. Otherwise userName is "".
        if (!db.userGuid.isNullOrBlank()) {
            if (cacheService == null) cacheService =
                HelloRouter.getService(IUserInfoCacheService::class.java)
            val userInfo = cacheService?.getMineInfoCache(serviceEntity.applicationContext)
            outParams[CONST.userName] = userInfo?.nickName ?: ""
        } else {
            outParams[CONST.userName] = ""
        }
        // Missing values become "", so these keys always hold strings.
        outParams[CONST.userGuid] = db.userGuid ?: ""
        outParams[CONST.userToken] = db.userToken ?: ""

        // The last login account, ticket and key go under the nested extend map, not at the top
        // level.
        val extend = HashMap<String, Any?>()
        extend[CONST.lastLoginAccount] = db.lastLoginAccount ?: ""
        extend[CONST.ticket] = db.userTicket ?: ""
        extend[CONST.key] = db.userKey ?: ""

        // May be null, and in that case the key is present with a null value.
        extend[CONST.localCityInfo] = getLocalCityInfo(serviceEntity.applicationContext)

        outParams[CONST.extend] = extend

        serviceEntity.callback.onCallback(outParams)
    }

    /**
     * Both login outcomes send code 0, so only data (false here, true on success) tells them
     * apart.
     */
    internal fun onLoginFailed(
        rst: HashMap<String, Any?>,
        serviceEntity: ServiceEntity
    ) {
        rst["code"] = 0
        rst["data"] = false
        rst["msg"] = "登陆失败"
        serviceEntity.callback.onCallback(rst)
    }

    internal fun onLoginSuccess(
        rst: HashMap<String, Any?>,
        serviceEntity: ServiceEntity
    ) {
        rst["code"] = 0
        rst["data"] = true
        rst["msg"] = "登陆成功"
        serviceEntity.callback.onCallback(rst)
    }

    /**
     *登陆
     * login
     */
    @SparrowMethod("login")
    fun login(serviceEntity: ServiceEntity) {
        // With no activity the login screen cannot be started, so the reply is code -1001 straight
        // away.
        val outParams = HashMap<String, Any?>()
        if (null == serviceEntity.activity) {
            outParams["code"] = -1001
            outParams["data"] = false
            outParams["msg"] = "未知错误"
            serviceEntity.callback.onCallback(outParams)
            return
        }
        val service = HelloRouter.getService(IAccountService::class.java)
        if (service != null) {
            // A user who is already logged in is answered at once, without the login screen.
            if (service.isLogin) {
                onLoginSuccess(outParams, serviceEntity)
            } else {
                // Each observer method unregisters itself first, so only the first login event
                // answers this request. A logout also counts as a failure.
                service.registerObserver(object : IAccountService.Observer {
                    override fun onLoginCancel() {
                        service.unregisterObserver(this)
                        onLoginFailed(outParams, serviceEntity)
                    }

                    override fun onLoginFailure() {
                        service.unregisterObserver(this)
                        onLoginFailed(outParams, serviceEntity)
                    }

                    override fun onLoginSuccess() {
                        service.unregisterObserver(this)
                        onLoginSuccess(outParams, serviceEntity)
                    }

                    override fun onLogout() {
                        service.unregisterObserver(this)
                        onLoginFailed(outParams, serviceEntity)
                    }
                })
                // The observer is registered before startLogin, so events raised once login starts
                // reach it.
                service.startLogin(serviceEntity.activity)
            }
        }

    }

    /**
     *更新用户信息到原生
     *  setUserInfo
     */
    @SparrowMethod("setUserInfo")
    fun setUserInfo(serviceEntity: ServiceEntity) {
        // Only a Map value is saved; a missing key or any other type is ignored. The map is cast
        // to String keys without a check.
        val localCityInfo = serviceEntity.params[CONST.localCityInfo]
        if (localCityInfo is Map<*, *>) {
            val service = HelloRouter.getService(ILocalCityInfoService::class.java)
            service?.saveLocalCityInfo(
                serviceEntity.applicationContext,
                localCityInfo as Map<String, Any?>
            )
        }
    }
}
