/*
 * Keeps economic-type city grey-release flags and registration photo config in HitchSp. Background
 * IO coroutines refresh them from the repositories without being awaited, and the suspend readers
 * parse them back on the IO dispatcher. Until a refresh has stored JSON, the checks answer false
 * and getEcoRegisterConfig returns an empty PhotoInfo.
 */
package com.cytavel.hitch.business.economic.common.config

import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.cytavel.hitch.HitchHomeModule
import com.cytavel.hitch.business.config.HitchSp
import com.cytavel.hitch.business.economic.common.model.entity.CityGreyResult
import com.cytavel.hitch.business.economic.common.model.entity.PhotoInfo
import com.cytavel.hitch.business.model.repo.EconomicRepo
import com.cytavel.hitch.business.model.repo.HitchDriverRepo
import com.cytavel.publicbundle.utils.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object EconomicConfigManager {
    private const val ECONOMIC_CAR_KEY = "economicCar"
    private const val ECONOMIC_CAR_TIME_KEY = "economicCarTime"

    suspend fun checkCityTarget(cityCode: String): Boolean {
        // An empty code returns false without reading storage. Otherwise the first cached entry
        // whose greyKey equals cityCode decides, so a missing cache, a failed parse or an
        // unmatched city all yield false.
        if (cityCode.isEmpty()) return false
        return withContext(Dispatchers.IO) {
            JsonUtils.fromJson(
                HitchSp.economicBizSp.economicCityResult,
                CityGreyResult.Result::class.java
            )?.find {
                cityCode == it.greyKey
            }?.greyResult ?: false
        }
    }

    fun updateCityGreyResult() {
        CoroutineScope(Dispatchers.IO).launch {
            // Both keys are sent in one comma-joined request, and the response carries value and
            // timeValue, one for each cache.
            val result = EconomicRepo.getCityGreyResult("$ECONOMIC_CAR_KEY,$ECONOMIC_CAR_TIME_KEY")
            val context = HitchHomeModule.context
            // A failed result or a null module context leaves both caches unchanged.
            if (result.isSuccess && context != null) {
                with(result.data ?: return@launch) {
                    val value = JsonUtils.toJson(this.value)
                    // Each cache is overwritten only when its serialized part is non-empty, so an
                    // empty part keeps the previously stored JSON.
                    if (value.isNotEmpty()) {
                        HitchSp.economicBizSp.economicCityResult = value
                    }
                    val timeValue = JsonUtils.toJson(this.timeValue)
                    if (timeValue.isNotEmpty()) {
                        HitchSp.economicBizSp.economicCityTimeResult = timeValue
                    }
                }
            }
        }
    }

    suspend fun checkCityTimeTarget(cityCode: String): Boolean {
        // This works the same way as checkCityTarget, but it reads the time cache that
        // updateCityGreyResult writes from timeValue.
        if (cityCode.isEmpty()) return false
        return withContext(Dispatchers.IO) {
            JsonUtils.fromJson(
                HitchSp.economicBizSp.economicCityTimeResult,
                CityGreyResult.Result::class.java
            )?.find {
                cityCode == it.greyKey
            }?.greyResult ?: false
        }
    }

    /**
     * 经济型用户清除缓存信息
     */
    fun clearCityGreyResult(){
        // Only the city result is cleared, and economicCityTimeResult keeps its stored value.
        HitchSp.economicBizSp.economicCityResult = ""
    }

    /**
     * 缓存的经济型城市灰度结果，没有时返回空串
     */
    fun getCityGreyResult() :String{
        return HitchSp.economicBizSp.economicCityResult ?: ""
    }

    fun getEcoRegisterConfigResult() {
        CoroutineScope(Dispatchers.IO).launch {
            val ecoRegisterConfigResult = EconomicRepo.getEcoRegisterConfigResult()
            if (ecoRegisterConfigResult.isSuccess) {
                val context = HitchHomeModule.context ?: return@launch
                val data = ecoRegisterConfigResult.data ?: return@launch
                val hitch = data.hitchPhotos ?: return@launch
                // The guide image is preloaded on the main dispatcher with full disk caching
                // before the config is saved, and a null guideUrl skips the preload.
                withContext(Dispatchers.Main) {
                    hitch.guideUrl?.let {
                        Glide.with(context).load(it)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .preload()
                    }
                }
                // Only hitchPhotos is persisted, and getEcoRegisterConfig reads it back as
                // PhotoInfo.
                JsonUtils.toJson(data.hitchPhotos).run {
                    if (!TextUtils.isEmpty(this)) {
                        HitchSp.economicBizSp.ecoRegisterConfigResult = this
                    }
                }
            }
        }
    }

    suspend fun getEcoRegisterConfig(): PhotoInfo {
        return withContext(Dispatchers.IO) {
            // When nothing is cached or parsing yields null, a default PhotoInfo is returned
            // instead.
            JsonUtils.fromJson(
                HitchSp.economicBizSp.ecoRegisterConfigResult,
                PhotoInfo::class.java
            ) ?: PhotoInfo()
        }
    }

    fun getDriverAuditStatus() {
        CoroutineScope(Dispatchers.IO).launch {
            val result = HitchDriverRepo.getDriverAuditStatus()
            if (result.isSuccess && HitchHomeModule.context != null) {
                with(result.data ?: return@launch) {
                    val localResult = JsonUtils.toJson(this@with)
                    if (localResult.isNotEmpty()) {
                    }
                }
            }
        }
    }
}
