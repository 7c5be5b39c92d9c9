package com.cytavel.hitch.business.main.driver.presenter

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import com.cytavel.hitch.business.base.presenter.HitchBaseMapPresenterImpl
import com.cytavel.hitch.business.model.model.entity.HitchExpressionOptimizeConfig
import com.cytavel.hitch.business.model.repo.HitchCommonRepo
import com.cytavel.publicbundle.logger.Logger
import java.io.Serializable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@FlowPreview
class HitchDriverSuccessPresenterImplV2(
    private val context: Context
) : HitchBaseMapPresenterImpl(),
    HitchDriverSuccessPresenterNewV2 {

        companion object

        private lateinit var cacheTag: String
        private lateinit var routeAddressLiveData: MutableLiveData<HitchRouteAddress>

        private var cancelJob: Job? = null
        private var refreshJob: Job? = null

        private var autoPublishPending = false

        enum class PublishSource {
            NORMAL_PUBLISH,
            ONE_KEY_PUBLISH
        }

        /**
         * 给司机 tab 配置接口加一个轻量防重，已标记或请求进行中时不再重复请求。
         */
        fun loadDriverTabConfigIfNeeded() {
            // Once the flag is set, or while the previous request job is still active, this
            // returns without requesting again.
            if (autoPublishPending || cancelJob?.isActive == true) return
            autoPublishPending = true
            cancelJob = coroutine?.launch {
                try {
                    val tabConfigResponse = HitchCommonRepo.getDriverTabConfig()
                    val tabConfigData = tabConfigResponse.data
                    // Read before the success check, so applyDriverTabConfig gets whatever config
                    // came back even when isSuccess is false; handleDriverTabConfig and
                    // setExpressionOptimizeConfig run only on success.
                    val expressionOptimizeConfig: HitchExpressionOptimizeConfig? = tabConfigData?.expressionOptimizeConfig
                    if (tabConfigResponse.isSuccess) {
                        handleDriverTabConfig(tabConfigData)
                        setExpressionOptimizeConfig(expressionOptimizeConfig)
                    }
                    onDriverTabConfigLoaded(true)
                    withContext(Dispatchers.Main) {
                        applyDriverTabConfig(expressionOptimizeConfig)
                    }
                } catch (e: Exception) {
                    // A failure in the request or in handling is logged and shown as an error on
                    // the main dispatcher.
                    Logger.d("HitchDriverTabConfig", "loadDriverTabConfig failed: ${e.message}")
                    onDriverTabConfigLoaded(true)
                    withContext(Dispatchers.Main) {
                        showDriverTabConfigError()
                    }
                } finally {
                    onDriverTabConfigLoaded(true)
                }
            }
        }

        /**
         * 需要校验手机号时先等待校验结果，校验通过后再执行回调。
         */
        fun withPhoneVerification(needCheckPhone: Boolean, callback: () -> Unit) {
            // Without a check the callback runs at once on the caller's thread; otherwise it runs
            // later and only when verify returns true.
            if (!needCheckPhone) {
                callback.invoke()
            } else {
                coroutine?.launch {
                    view.showLoading()
                    val phoneVerification = createPhoneVerification()
                    // 没有校验任务时视为已通过
                    val checkSuccess = phoneVerificationTask?.await() ?: true
                    val success = phoneVerification.verify(checkSuccess)
                    if (success) {
                        callback.invoke()
                    }
                    // Loading is hidden whether or not the callback ran.
                    view.hideLoading()
                }
            }
        }

        class LastSelectedTabCache : Serializable {
            var tabIndex: Int? = null
            /**
             * Defaults to the creation time in epoch milliseconds, stored as a string.
             */
            var timestamp: String? = System.currentTimeMillis().toString()
        }

        class LastAddressCache : Serializable {
            var address: HitchRouteAddress? = null
            var timestamp: String? = System.currentTimeMillis().toString()
        }

        class LastStartTimeCache : Serializable {
            var startTime: String? = null
            var timestamp: String? = System.currentTimeMillis().toString()
        }
    }
