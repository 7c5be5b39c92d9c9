/*
 * Reads remote configuration for the hybrid web layer from the config center. The module accessors
 * turn any exception into null. The string getters therefore return null when a module can't be
 * read, and "" when their key is absent, since "" is the default they pass. Boolean switches go
 * through getBooleanConfig, which swallows every failure. getSwitchList collects the current
 * switch values as display models.
 */
package com.cytavel.bundlelibrary.phWeb.util

import com.cytavel.bundlelibrary.phWeb.debug.ConfigModel
import com.cytavel.configcenterclient.AbTweaks
import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.configcenterclient.ModuleConfigAccessor
import com.cytavel.publicbundle.logger.Logger

object WebConfigCenter {

    const val hitchModule = "hitch"
    const val h5OfflineModule = "h5offline"
    const val offlinePreRequestKey = "offline_hybrid_pre_request"
    const val offlinePreRequestConfigKey = "offline_hybrid_pre_request_config_5_66_0"
    const val uploadImageTestKey = "hybrid_upload_image_test"
    const val hybridPagesConfigKey = "hybrid_pages_config_key_HelloChuxingApp"


    /**
     * A failure to get the hitch module yields null, so callers chain with ?. and pass null on.
     */
    private fun getHitchAccessor(): ModuleConfigAccessor? {
        return try{
            ConfigCenterManager.getInstance().getModuleConfig(hitchModule)
        }catch (ignore: Exception){
            null
        }
    }

    private fun getH5OfflineAccessor(): ModuleConfigAccessor? {
        return try{
            ConfigCenterManager.getInstance().getModuleConfig(h5OfflineModule)
        }catch (ignore: Exception){
            null
        }
    }

    private fun getAbTweaks(): AbTweaks?{
        return try{
            ConfigCenterManager.getInstance().getAbTweaks()
        }catch (ignore: Exception){
            null
        }
    }

    /**
     * 根据页面 url 的 MD5 查询页面配置
     *
     * @param url2MD5 String
     * @return String?
     */
    fun getPageConfig(url2MD5: String): String? {
        // Null when the h5offline module can't be read, "" when no entry exists for that MD5 key.
        val hybridPageConfig = getH5OfflineAccessor()?.getString(url2MD5, "")
        Logger.debug("WebConfigCenter", " hybridPageConfig --- $hybridPageConfig")
        return hybridPageConfig
    }

    /**
     * 判断预请求开关是否打开
     *
     * @return Boolean
     */
    fun isOfflinePreRequestEnabled(): Boolean{
        return getBooleanConfig(offlinePreRequestKey)
    }

    fun getBooleanConfig(key : String, default: Boolean = false): Boolean {
        // Starts as false rather than default, so any failure, including a non-Boolean value
        // failing the cast, returns false; for example getBooleanConfig("x", true) returns false
        // if the config center throws.
        var config : Boolean = false
        try {
            val m = ConfigCenterManager.getInstance()

            // default is passed on to getSwitch, and the value is cast to Boolean.
            config = m.getSwitchConfig().getSwitch(key, default).getValue() as Boolean
        } catch (exception: Exception) {
        }
        return config
    }

    /**
     * 预请求配置列表
     *
     * @return String?
     */
    fun getOfflinePreRequestConfig(): String? {
        // Null when the hitch module can't be read, "" when the key is absent.
        val preRequestConfig = getHitchAccessor()?.getString(offlinePreRequestConfigKey, "")
        Logger.debug("WebConfigCenter", " --- $preRequestConfig")
        return preRequestConfig
    }

    /**
     * 判断图片上传白屏功能是否打开
     *
     * @return Boolean
     */
    fun isUploadImageTestEnabled(): Boolean{
        return getBooleanConfig(uploadImageTestKey)
    }

    /**
     * 查询离线页面配置列表
     *
     * @return String?
     */
    fun getHybridPageList(): String? {
        // Null when the h5offline module can't be read, "" when the key is absent.
        val hybridPageList = getH5OfflineAccessor()?.getString(hybridPagesConfigKey, "")
        Logger.debug("WebConfigCenter", " hybridPageList --- $hybridPageList")
        return hybridPageList
    }

    /**
     * 开关列表
     *
     * @return List<ConfigModel>
     */
    fun getSwitchList(): List<ConfigModel>{
        // Each switch is read live when the list is built and shown as "true" or "false"; a switch
        // that can't be read shows "false".
        val list = mutableListOf<ConfigModel>()
        list.add(ConfigModel(offlinePreRequestKey, WebConfigCenter.isOfflinePreRequestEnabled().toString(), "预请求开关"))
        list.add(ConfigModel(uploadImageTestKey, WebConfigCenter.isUploadImageTestEnabled().toString(), "图片是否上传灰度开关"))
        return list
    }
}
