/*
 * Stores a user's home, company and starred addresses as JSON in FlutterSharedPreferences and
 * syncs them with the server through HitchRepo. A type-1 gray config decides the direction: when
 * it reports showSynchronize true and isUploadAddress false, setCommonAddress skips the server and
 * obtainCommonAddress answers from the local cache; otherwise saves also reach the server and
 * reads come from it. Every key is built from DBAccessor's current user id at the moment it is
 * used, so switching users changes which entries are touched.
 */
package com.cytavel.middle.poi_bundle.utils

import android.content.Context
import androidx.core.content.edit
import com.blankj.utilcode.util.Utils
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.middle.poi_bundle.manager.model.repo.HitchRepo
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressInfo
import com.cytavel.middle.poi_bundle.searchaddress.model.PoiCommonAddressResponse
import com.cytavel.middle.poi_bundle.searchaddress.model.SearchType
import com.cytavel.middle.poi_bundle.searchaddress.model.api.PoiCommonAddressRequest
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.launch

/**
 * 类描述：地址管理类
 */
class PoiAddressManager {
    /**
     * Created on first use. obtainCommonAddress launches into it, so that work is not bound to the
     * caller's coroutine and outlives the call.
     */
    private val coroutine by lazy {
        CoroutineSupport(null)
    }

    /**
     * Writes each requested type locally and then may upload them in one call. Returns true only
     * when the upload ran and succeeded; the local writes are not reflected in the result. With a
     * null response nothing is written and the result is false.
     */
    suspend fun setBatchCommonAddress(
        response: PoiCommonAddressResponse?, //常用地址最新数据
        types: List<SearchType>, //常用地址数据类型
        isUpload: Boolean?
    ): Boolean {
        var ret = false
        var isAgg = false
        // isAgg needs a non-null flag that the type-2 gray result echoes back, and a null isUpload
        // skips that request. Example: isUpload false with gray isUploadAddress false gives isAgg
        // true, yet the upload still needs isUpload true.
        isUpload?.let {
            if (HitchRepo.loadAddressGray(2, it).data?.isUploadAddress == isUpload) {
                isAgg = true
            }
        }
        // Server codes of the written types: home "1", company "2", starred "3". Types that were
        // not requested are neither written nor listed.
        val typeStrList = arrayListOf<String>()
        response?.let {
            Utils.getApp().applicationContext.apply {
                // The file name and the 'flutter.' key prefix match the layout used by Flutter's
                // shared_preferences plugin on Android. Each edit block applies on its own.
                val preferences = getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                if (types.contains(SearchType.HOME)) {
                    preferences.edit {
                        putString(
                            "flutter.${DBAccessor.getInstance().userAccessor.userId}$HOME_KEY",
                            JsonUtils.toJson(it.homeAddress)
                        )
                    }
                    typeStrList.add("1")
                }
                if (types.contains(SearchType.COMPANY)) {
                    preferences.edit {
                        putString(
                            "flutter.${DBAccessor.getInstance().userAccessor.userId}$COMPANY_KEY",
                            JsonUtils.toJson(it.companyAddress)
                        )
                    }
                    typeStrList.add("2")
                }
                if (types.contains(SearchType.STAR_ADDRESS)) {
                    preferences.edit {
                        putString(
                            "flutter.${DBAccessor.getInstance().userAccessor.userId}$COMMON_KEY",
                            JsonUtils.toJson(it.collectedAddressList)
                        )
                    }
                    typeStrList.add("3")
                }
                if (isAgg && isUpload == true) {
                    ret = HitchRepo.setAddressAgg(it, typeStrList).isSuccess
                }
            }
        }
        return ret && isAgg
    }

    /**
     * These are key suffixes appended to 'flutter.' plus the user id; for example, user 42's home
     * entry is 'flutter.42ph-address-home'. ONCE_KEY holds "1" once a server fetch has been
     * cached.
     */
    companion object {
        const val HOME_KEY = "ph-address-home"
        const val COMPANY_KEY = "ph-address-company"
        const val COMMON_KEY = "ph-address-common"
        const val ONCE_KEY = "ph-address-once"
    }

    /**
     * Saves one address to the server when the gray config allows it, and to the local cache.
     * Returns true if either the server call succeeded or a local entry was written. A null info
     * returns false with no side effects.
     */
    suspend fun setCommonAddress(type: SearchType, info: PoiCommonAddressInfo?): Boolean {
        var ret = false
        if (null == info) return ret

        // A null gray result counts as allowed, because the let yields null and null != false. The
        // upload is skipped only when showSynchronize is not false and isUploadAddress is not
        // true.
        if (HitchRepo.loadAddressGray(1).data?.let { it.showSynchronize == false || it.isUploadAddress == true } != false) {
            // STAR_ADDRESS and any other type are sent as 4 here, while setBatchCommonAddress
            // lists starred addresses as "3".
            val typeInt = when (type) {
                SearchType.HOME -> 1
                SearchType.COMPANY -> 2
                else -> 4
            }
            ret = HitchRepo.addCommonAddress(typeInt, info).isSuccess
        }

        Utils.getApp().applicationContext?.apply {
            val preferences = getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
            var key = ""
            var value = ""
            when (type) {
                SearchType.HOME -> {
                    key = "flutter.${DBAccessor.getInstance().userAccessor.userId}$HOME_KEY"
                    value = JsonUtils.toJson(info)
                }
                SearchType.COMPANY -> {
                    key = "flutter.${DBAccessor.getInstance().userAccessor.userId}$COMPANY_KEY"
                    value = JsonUtils.toJson(info)
                }
                // Reads the stored list and prepends the new entry, so the newest comes first. A
                // null parse result starts a fresh list, and equal entries are not merged.
                SearchType.STAR_ADDRESS -> {
                    key = "flutter.${DBAccessor.getInstance().userAccessor.userId}$COMMON_KEY"
                    val oldList: ArrayList<PoiCommonAddressInfo>? = JsonUtils.fromJsonList(
                        preferences.getString(key, ""),
                        PoiCommonAddressInfo::class.java
                    )
                    value = JsonUtils.toJson((oldList ?: arrayListOf()).also {
                        it.add(0, info)
                    })
                }
                else -> {}
            }
            // Types other than the three handled ones leave key empty and skip the write. A
            // successful local write forces true even if the upload failed or was skipped; a null
            // context leaves ret as the server result.
            if (key.isNotEmpty() && value.isNotEmpty()) {
                preferences.edit {
                    putString(key, value)
                }
                ret = true
            }
        }
        return ret
    }

    /**
     * Returns as soon as the job is launched, so callers cannot await the result. The result
     * arrives through callback from inside the launched coroutine.
     */
    suspend fun obtainCommonAddress(callback: ((PoiCommonAddressResponse?) -> Unit)?) {
        coroutine.launch {
            val context = Utils.getApp().applicationContext
            // True until a fetch has succeeded for this user. False when no context is available.
            val isObtainOnce = context?.let {
                val preferences = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                preferences.getString("flutter.${DBAccessor.getInstance().userAccessor.userId}$ONCE_KEY", "") != "1"
            } ?: false
            // The flag is stored only after a successful fetch has refreshed the cache.
            //1：如果展示并且没有上传
            if (HitchRepo.loadAddressGray(1).data?.let { it.showSynchronize == true && it.isUploadAddress == false } == true) {
                // The cache path needs a context and never contacts the server. Without a context,
                // control falls through to the fetch below, and because isObtainOnce is then false
                // nothing is cached.
                context?.let {
                    val preferences = it.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                    val homeStr = preferences.getString("flutter.${DBAccessor.getInstance().userAccessor.userId}$HOME_KEY", "")
                    val companyStr =
                        preferences.getString("flutter.${DBAccessor.getInstance().userAccessor.userId}$COMPANY_KEY", "")
                    val commonStr =
                        preferences.getString("flutter.${DBAccessor.getInstance().userAccessor.userId}$COMMON_KEY", "")
                    val homeInfo: PoiCommonAddressInfo? = JsonUtils.fromJson(homeStr, PoiCommonAddressInfo::class.java)
                    val companyInfo: PoiCommonAddressInfo? = JsonUtils.fromJson(companyStr, PoiCommonAddressInfo::class.java)
                    val commonInfo: ArrayList<PoiCommonAddressInfo>? = JsonUtils.fromJsonList(
                        commonStr,
                        PoiCommonAddressInfo::class.java
                    )
                    callback?.invoke(PoiCommonAddressResponse().apply {
                        this.collectedAddressList = commonInfo
                        this.homeAddress = homeInfo
                        this.companyAddress = companyInfo
                    })
                    return@launch
                }
            }

            //2：如果未展示或者已上传，去获取常用地址列表
            val response = HitchRepo.getCommonAddress(PoiCommonAddressRequest())
            // Overwrites all three cached entries only on the first successful fetch per user.
            // Later fetches leave the local cache as it is.
            if (response.isSuccess && isObtainOnce) {
                context?.let {
                    val preferences =
                        it.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
                    preferences.edit {
                        putString(
                            "flutter.${DBAccessor.getInstance().userAccessor.userId}$HOME_KEY",
                            JsonUtils.toJson(response.data?.homeAddress)
                        )
                    }
                    preferences.edit {
                        putString(
                            "flutter.${DBAccessor.getInstance().userAccessor.userId}$COMPANY_KEY",
                            JsonUtils.toJson(response.data?.companyAddress)
                        )
                    }
                    preferences.edit {
                        putString(
                            "flutter.${DBAccessor.getInstance().userAccessor.userId}$COMMON_KEY",
                            JsonUtils.toJson(response.data?.collectedAddressList)
                        )
                    }
                    // ONCE_KEY is written after the three address entries, so it is set only once
                    // they have been queued.
                    preferences.edit {
                        putString("flutter.${DBAccessor.getInstance().userAccessor.userId}$ONCE_KEY", "1")
                    }
                }
            }
            // Invoked whether or not the request succeeded; response.data is passed as-is and may
            // be null.
            callback?.invoke(response.data)
        }
    }
}
