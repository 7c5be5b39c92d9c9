/*
 * Fetches module configuration from the server and tracks each module's update state.
 * updateModuleConfig marks the requested modules UPDATING and builds a RequestModel from the
 * locally stored versions. It then calls loadLatestConfig, which enqueues a Retrofit call from an
 * IO coroutine. UpdateModuleConfigListener takes the result, hands each returned module to the
 * repository and sets its state. moduleStates is a concurrent map written from the caller and from
 * network callbacks. A single instance lives in the companion and is created lazily under a lock.
 */
package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.ConfigUpdater.BaseModuleInfo
import com.cytavel.configcenterclient.ConfigUpdater.ConfigUpdateListener
import com.cytavel.configcenterclient.ConfigUpdater.ModuleUpdateState
import com.cytavel.configcenterclient.ConfigUpdater.RequestModel
import com.cytavel.configcenterclient.core.ModuleItem
import com.cytavel.configcenterclient.repository.ConfigRepository
import com.cytavel.configcenterclient.repository.db.DbConfigRepository
import com.cytavel.networking.http.core.HiResponse

import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 模块配置更新器的默认实现类
 */
internal class DefaultConfigUpdater private constructor(private val configuration: Configuration,
                                               private val repository: DbConfigRepository) : ConfigUpdater {

    /**
     * 保存各个队应模块的状态信息
     */
    private val moduleStates = ConcurrentHashMap<String, ModuleUpdateState>()

    /**
     * The map is written before notifyManager runs, so a manager reacting to the notification
     * reads the new state through getModuleState.
     */
    private fun putModuleState(moduleCode: String, moduleUpdateState: ModuleUpdateState) {
        moduleStates[moduleCode] = moduleUpdateState
        notifyManager(moduleCode, moduleUpdateState)
    }

    /**
     * Modules that no update has touched report UN_UPDATED instead of null.
     */
    fun getModuleState(moduleCode: String): ModuleUpdateState {
        return moduleStates[moduleCode] ?: ModuleUpdateState.UN_UPDATED
    }


    /**
     * url appears only in the debug log; the call itself is sent to configuration.configUrl.
     */
    private fun loadLatestConfig(url: String, requestModel: RequestModel,
                                 configUpdateListener: ConfigUpdateListener) {

        // enqueue is asynchronous, so the callbacks below run on the thread Retrofit delivers them
        // on, not inside this coroutine.
        GlobalScope.launch(Dispatchers.IO) {
            val configService = configuration.retrofit.create(ConfigFetchService::class.java)
            configService.fetchModuleConfig(configuration.configUrl, requestModel).enqueue(object : Callback<Any> {
                // Transport or conversion errors land here, and every requested module is marked
                // UPDATE_FAILED through the listener.
                override fun onFailure(call: Call<Any>, t: Throwable) {
                    if (ConfigLogger.isLoggable()) {
                        ConfigLogger.warn(msg = "更新失败 ，exception is =>" + t.localizedMessage)
                    }
                    configUpdateListener.onUpdateFailed(t)
                }

                // An HTTP 2xx still needs a non-null HiResponse with code 0 and non-null data to
                // count as success; each other case reports a failure.
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    if (response.isSuccessful) {
                        val responseData = response.body() as HiResponse<*>?
                        if (responseData == null) {//一般不会走到这个分支
                            val exception = IllegalStateException("更新失败 ，服务端返回了空结果")
                            configUpdateListener.onUpdateFailed(exception)
                        } else {

                            // A code of 0 means success. When data is null, the update is reported
                            // as failed.
                            if (responseData.code == 0) {
                                //表示返回成功
                                @Suppress("UNCHECKED_CAST")
                                val data = responseData.data as Map<String, ModuleItem>?

                                if (data != null) {
                                    configUpdateListener.onUpdateSuccess(data)
                                } else {
                                    configUpdateListener.onUpdateFailed(IllegalStateException("更新失败,服务端返回的结果为 $responseData"))
                                }
                            } else {
                                //请求失败
                                val exception = IllegalStateException("更新失败,服务端返回的结果为 $responseData")
                                configUpdateListener.onUpdateFailed(exception)
                            }
                        }
                    } else {
                        if (ConfigLogger.isLoggable()) {
                            ConfigLogger.warn(msg = "更新失败 ，response is =>${response.code()}")
                        }
                        // A non-2xx status passes a null throwable, so the listener logs the error
                        // without an exception.
                        configUpdateListener.onUpdateFailed(null)
                    }
                }
            })
            // This runs after enqueue, so the log line can appear after a fast callback.
            if (ConfigLogger.isLoggable()) {
                ConfigLogger.debug(msg = "开始获取模块配置数据，url为 =>" + url + " 请求体为 => " + requestModel)
            }
        }

    }

    /**
     * Sets the module code and the current app version on the server item before the repository
     * saves it, so the stored row is keyed by the code it was requested under.
     */
    private fun updateModuleConfigData(moduleCode: String,
                                       moduleInfo: ModuleItem,
                                       clientInfo: ClientInfo,
                                       updateListener: ConfigRepository.UpdateListener?) {

        CoroutineSupport.scope().launch {
            moduleInfo.moduleCode = moduleCode
            moduleInfo.appVersion = clientInfo.appVersion
            getRepository().updateModule(moduleInfo, updateListener)
        }

    }


    /**
     * Batch form of putModuleState: each code is stored and notified in array order.
     */
    private fun putModuleStates(moduleCodeArray: Array<out String>, moduleUpdateState: ModuleUpdateState) {
        moduleCodeArray.forEach {
            moduleStates[it] = moduleUpdateState
            notifyManager(it, moduleUpdateState)
        }
    }

    /**
     * Only the final states reach ConfigCenterManager; UPDATING and UN_UPDATED are not reported.
     */
    private fun notifyManager(moduleCode: String, moduleUpdateState: ModuleUpdateState) {


        when (moduleUpdateState) {
            ModuleUpdateState.UPDATE_SUCCESS -> {
                ConfigCenterManager.getInstance().onModuleUpdated(moduleCode, true)
            }

            ModuleUpdateState.UPDATE_FAILED -> {
                ConfigCenterManager.getInstance().onModuleUpdated(moduleCode, false)
            }
            else -> {
            }
        }
    }

    /**
     * Example: codes ["a","b"], local "a" with appVersion "1.0" and dataVersion 5, no local "b",
     * client appVersion "2.0" gives BaseModuleInfo("a","1.0",5) and ("b","2.0",0).
     */
    override fun updateModuleConfig(moduleCodeArray: Array<String>) {
        putModuleStates(moduleCodeArray, ModuleUpdateState.UPDATING)
        // The repository read runs synchronously on the calling thread.
        val modules = repository.getModuleItems()
        val modulesList = mutableListOf<BaseModuleInfo>()
        val clientInfo = configuration.clientInfo

        moduleCodeArray.forEach {
            val localModule = modules.firstOrNull { localModule ->
                localModule.moduleCode == it
            }
            val appVersion = localModule?.appVersion ?: clientInfo.appVersion
            modulesList.add(BaseModuleInfo(it, appVersion, localModule?.dataVersion
                    ?: 0))
        }
        val requestModel = RequestModel(clientInfo.appName, clientInfo.platform, clientInfo.appVersion, clientInfo.osVersion,
                modulesList)
        loadLatestConfig(configuration.configUrl, requestModel, UpdateModuleConfigListener(this, clientInfo, requestModel, moduleCodeArray))
    }


    companion object {

        /**
         * Volatile lets the unsynchronized first check in getOrCreateInstance see an instance
         * published by another thread.
         */
        @Volatile
        private var instance: DefaultConfigUpdater? = null

        @JvmStatic
        fun getInstance(): DefaultConfigUpdater? = instance

        private fun setInstance(instance: DefaultConfigUpdater?) {
            this.instance = instance
        }

        /**
         * Double-checked locking: once an instance exists, the configuration and repository passed
         * to later calls are ignored.
         */
        fun getOrCreateInstance(configuration: Configuration,
                                repository: DbConfigRepository): DefaultConfigUpdater {
            return getInstance() ?: synchronized(this) {
                var instance = getInstance()
                if (instance == null) {
                    instance = DefaultConfigUpdater(configuration, repository)
                    setInstance(instance)
                }
                // This return exits getOrCreateInstance directly from inside the synchronized
                // block.
                return instance
            }
        }

    }


    fun getConfiguration(): Configuration = configuration

    fun getRepository(): DbConfigRepository = repository


    /**
     * 手动更新某个模块的配置
     *
     * @param moduleCode 模块编码
     */
    fun updateSingleModuleConfig(moduleCode: String) {
        updateModuleConfig(arrayOf(moduleCode))
    }


    /**
     * Keeps the requested codes so that one failed request marks all of them UPDATE_FAILED.
     */
    private class UpdateModuleConfigListener(private val defaultUpdater: DefaultConfigUpdater,
                                             private val clientInfo: ClientInfo,
                                             private val requestModel: RequestModel,
                                             private val moduleCodeArray: Array<out String>) : ConfigUpdateListener {

        override fun onUpdateFailed(t: Throwable?) {
            if (ConfigLogger.isLoggable()) {
                ConfigLogger.error(throwable = t, msg = "模块配置更新失败")
            }
            defaultUpdater.putModuleStates(moduleCodeArray, ModuleUpdateState.UPDATE_FAILED)
        }

        override fun onUpdateSuccess(body: Map<String, ModuleItem>) {
            moduleCodeArray.forEach {

                // A module missing from the response fails on its own, while the others in the
                // same batch can still succeed.
                val latestModule = body[it]
                if (latestModule == null) {
                    defaultUpdater.putModuleState(it, ModuleUpdateState.UPDATE_FAILED)
                } else {
                    // The save is launched with no listener, and UPDATE_SUCCESS is set right after
                    // the launch, before the repository write finishes.
                    defaultUpdater.updateModuleConfigData(it, latestModule, clientInfo, null)
                    defaultUpdater.putModuleState(it, ModuleUpdateState.UPDATE_SUCCESS)
                }
            }
        }
    }


}
