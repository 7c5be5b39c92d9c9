/*
 * Singleton entry point for the update SDK: it keeps all settings in the shared InitDataHolder and
 * starts update checks. init must run first because it stores the application context, the config
 * object and the download setup, and update() throws without that context. Most setters write one
 * field of InitDataHolder.appConfig, customUIConfig or defaultUpdateUIConfig and return the same
 * object so calls can be chained. init replaces appConfig as a whole, so appConfig setters called
 * before it write to the object that gets replaced.
 */
package com.cytavel.versionupdate

import android.app.Application
import android.content.Context

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.versionupdate.entity.DownloadStrategy
import com.cytavel.versionupdate.entity.ReportUserBehaviorReq
import com.cytavel.versionupdate.entity.UpdateError
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.init.config.AppUpdateConfig
import com.cytavel.versionupdate.init.config.DefaultTextConfig
import com.cytavel.versionupdate.listener.IAppUpdateShowStatusListener
import com.cytavel.versionupdate.listener.IUILifecycleListener
import com.cytavel.versionupdate.listener.OnCheckUpdateListener
import com.cytavel.versionupdate.listener.OnClickListener
import com.cytavel.versionupdate.listener.OnDownloadUpdateListener
import com.cytavel.versionupdate.listener.OnUpdateFailureListener
import com.cytavel.versionupdate.module.checker.IUpdateChecker
import com.cytavel.versionupdate.module.downloader.db.DBRegisterHelper
import com.cytavel.versionupdate.module.downloader.db.DataBase
import com.cytavel.versionupdate.module.downloader.plug.DownloadConfig
import com.cytavel.versionupdate.module.downloader.plug.DownloadManager
import com.cytavel.versionupdate.module.httpservice.AppUpdateNetService
import com.cytavel.versionupdate.module.manager.UpdateManager
import com.cytavel.versionupdate.module.prompter.BaseUpdatePrompter
import com.cytavel.versionupdate.module.prompter.IUpdatePrompter
import com.cytavel.versionupdate.record.GraynessRecord
import com.cytavel.versionupdate.view.activity.state.AppLifecycleCallbacks
import com.cytavel.versionupdate.view.base.BaseDialogFragment
import com.cytavel.versionupdate.view.base.BaseDownloadProgressFragment

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object HelloAppUpdate {

    /**
     * 下载策略
     */
    fun downLoadStrategy(strategy: DownloadStrategy): HelloAppUpdate {
        // Writes to whichever appConfig is current, so it affects the config passed to init only
        // when called after init.
        InitDataHolder.appConfig.downloadStrategy = strategy
        return this
    }

    /**
     * When the two tags differ, envTag becomes a prefix of the gateway host; for example proTag
     * "prod" and envTag "uat" give the "uat-" host, and equal tags give the host with no prefix.
     */
    fun getGatewayUrl(proTag:String, envTag:String): String{
        // The stand-in backend, where the property points at one, takes the gateway's place.
        System.getProperty("cytavel.backend")?.let { return it }
        return if (proTag != envTag) {
            "https://$envTag-mobileconfig-gateway.example/api"
        } else {
            "https://mobileconfig-gateway.example/api"
        }

    }
    /**
     * 获取更新提示器
     */
    fun getUpdatePrompter(): IUpdatePrompter? {
        // The prompter set through setCustomUpdatePrompter; the return type allows null when no
        // custom prompter is held.
        return InitDataHolder.customUIConfig.updatePrompter
    }

    /**
     * 初始化SDK
     * @param config 应用配置信息
     */
    fun init(context: Context, config: AppUpdateConfig) {
        // Storing the application context rather than the caller's context keeps an Activity from
        // being held; updateWithChecker relies on this value being set.
        InitDataHolder.context = context.applicationContext
        InitDataHolder.appConfig = config
        UpdateError.init(context)
        DBRegisterHelper.register(context)
        // The download manager saves APKs to the config's apkCacheDir and keeps its records in a
        // new DataBase; DB registration runs just before this.
        val builder = DownloadConfig.Builder()
            .setDownloadFolder(config.apkCacheDir)
            .setDownloadDb(DataBase())
            .builder()
        DownloadManager.setConfig(builder)
        (context.applicationContext as Application)
            .registerActivityLifecycleCallbacks(AppLifecycleCallbacks())

    }

    /**
     * 设置是否后台下载
     */
    fun isBackgroundDownload(isBackgroundDownload: Boolean): HelloAppUpdate {
        InitDataHolder.appConfig.isBackgroundDownload = isBackgroundDownload
        return this
    }

    /**
     * 设置是否wifi情况下才下载
     */
    fun isWifiOnly(isWifiOnly: Boolean): HelloAppUpdate {
        InitDataHolder.appConfig.isWifiOnly = isWifiOnly
        return this
    }

    fun param(key: String, value: Any): HelloAppUpdate {
        // Creates the map on first use; a repeated key overwrites the earlier value.
        if(InitDataHolder.appConfig.params == null){
            InitDataHolder.appConfig.params = mutableMapOf()
        }
        InitDataHolder.appConfig.params!![key] = value
        return this
    }

    fun params(params: MutableMap<String, Any?>): HelloAppUpdate {
        // Replaces any map built by param; the caller's map object is stored itself, so later
        // changes to it show up in the config.
        InitDataHolder.appConfig.params = params
        return this
    }

    /**
     * 上报用户对灰度升级弹窗的选择
     */
    fun reportGreyDialogStatus(accept: Boolean) {
        // Returns without reporting when no test id has been recorded.
        val testId = GraynessRecord.fetchTestId(InitDataHolder.context)?:return
        ReportUserBehaviorReq(
            testId,
            if (accept) {
                 1
            } else {
                0
            }
        ).let {
            // Without a Retrofit instance in the config, nothing is sent and no error is raised;
            // the outcome of the call is ignored either way.
            InitDataHolder.appConfig.retrofit?.create(AppUpdateNetService::class.java)
                ?.reportUserBehavior(it)?.enqueue(
                    object : Callback<HiResponse<Any?>?> {
                        // 上报结果无需处理
                        override fun onResponse(
                            call: Call<HiResponse<Any?>?>,
                            response: Response<HiResponse<Any?>?>
                        ) {

                        }

                        override fun onFailure(call: Call<HiResponse<Any?>?>, t: Throwable) {
                        }
                    }
                )

        }
    }

    /**
     * 配置界面本身也处于打开状态，才显示升级弹窗
     */
    fun setCanShowUpdateAct(
        activityName: String,
        maxCheckCanUpdateActRetryCount: Int,
        retryCheckCanUpdateActInterval: Int
    ): HelloAppUpdate {
        // The activity name is both key and value; earlier entries stay, while the retry count and
        // interval overwrite the previous values and so apply to every registered activity.
        InitDataHolder.appConfig.canShowUpdateActs[activityName] = activityName
        InitDataHolder.appConfig.maxCheckCanUpdateActRetryCount = maxCheckCanUpdateActRetryCount
        InitDataHolder.appConfig.retryCheckCanUpdateActInterval = retryCheckCanUpdateActInterval
        return this
    }

    fun setCanShowUpdateActs(
        canShowUpgradeActs: MutableMap<String, String>,
        maxCheckCanUpdateActRetryCount: Int,
        retryCheckCanUpdateActInterval: Int
    ): HelloAppUpdate {
        // Replaces the whole map, dropping activities added earlier through setCanShowUpdateAct.
        InitDataHolder.appConfig.canShowUpdateActs = canShowUpgradeActs
        InitDataHolder.appConfig.maxCheckCanUpdateActRetryCount = maxCheckCanUpdateActRetryCount
        InitDataHolder.appConfig.retryCheckCanUpdateActInterval = retryCheckCanUpdateActInterval
        return this
    }

    /**
     * 自定义下载进度条UI
     */
    fun setCustomDownloadProgressFragment(downloadProgressFragment: BaseDownloadProgressFragment): HelloAppUpdate {
        // Stored in customUIConfig, apart from the defaultUpdateUIConfig listeners set below.
        InitDataHolder.customUIConfig.downloadProgressFragment = downloadProgressFragment
        return this
    }

    /**
     * 自定义更新对话框UI
     */
    fun setCustomUpdateDialogFragment(updateDialogFragment: BaseDialogFragment): HelloAppUpdate {
        InitDataHolder.customUIConfig.updateDialogFragment = updateDialogFragment
        return this
    }

    /**
     * 自定义升级提示器
     */
    fun setCustomUpdatePrompter(updatePrompter: BaseUpdatePrompter): HelloAppUpdate {
        InitDataHolder.customUIConfig.updatePrompter = updatePrompter
        return this
    }

    /**
     * 设置默认进度条UI生命周期监听
     */
    fun setDefaultDownloadUILifecycleListener(listener: IUILifecycleListener): HelloAppUpdate {
        // Lifecycle listener for the default download progress UI, kept separate from the update
        // dialog listener set by setDefaultUpdateUILifecycleListener.
        InitDataHolder.defaultUpdateUIConfig.downloadProgressLifecycleListener=listener
        return this
    }

    /**
     * 设置文字显示
     */
    fun setDefaultTextConfig(textConfig: DefaultTextConfig): HelloAppUpdate {
        // Like the other appConfig setters, this is lost if init later replaces appConfig.
        InitDataHolder.appConfig.textConfig = textConfig
        return this
    }

    /**
     * 设置默认升级界面右上角可关闭按钮点击事件
     */
    fun setDefaultUICloseBtnListener(listener: OnClickListener): HelloAppUpdate {
        InitDataHolder.defaultUpdateUIConfig.closeBtnListener = listener
        return this
    }

    /**
     * 设置默认升级界面显示状态监听
     */
    fun setDefaultUIShowStatusListener(listener: IAppUpdateShowStatusListener): HelloAppUpdate {
        InitDataHolder.defaultUpdateUIConfig.showStatusListener= listener
        return this
    }

    /**
     * 设置默认升级/安装按钮点击事件监听
     */
    fun setDefaultUIUpdateBtnListener(listener: OnClickListener): HelloAppUpdate {
        InitDataHolder.defaultUpdateUIConfig.updateBtnListener = listener
        return this
    }

    /**
     * 设置默认更新UI生命周期监听
     */
    fun setDefaultUpdateUILifecycleListener(listener: IUILifecycleListener): HelloAppUpdate {
        InitDataHolder.defaultUpdateUIConfig.updateDialogLifecycleListener = listener
        return this
    }

    /**
     * 是需要通知栏提醒，参数为appicon资源id
     */
    fun setNotification(appIconRsId: Int): HelloAppUpdate {
        // Takes an icon resource id, stored as the small icon for the default UI.
        InitDataHolder.defaultUpdateUIConfig.appSmallIconId = appIconRsId
        return this
    }

    /**
     * 设置自定义检查更新监听
     */
    fun setOnCheckUpdateListener(listener: OnCheckUpdateListener): HelloAppUpdate {
        // Writes to appConfig, so the same ordering with init applies.
        InitDataHolder.appConfig.onCheckUpdateListener = listener
        return this
    }

    /**
     * 设置自定义下载监听
     */
    fun setOnDownloadUpdateListener(listener: OnDownloadUpdateListener): HelloAppUpdate {
        InitDataHolder.appConfig.onDownloadUpdateListener = listener
        return this
    }

    /**
     * 设置自定义异常监听
     */
    fun setOnUpdateFailureListener(listener: OnUpdateFailureListener): HelloAppUpdate {
        InitDataHolder.appConfig.onUpdateFailureListener = listener
        return this
    }

    /**
     * 开始检查更新
     */
    fun update() {
        // Passes a null checker through to UpdateManager.
        updateWithChecker(null)
    }

    /**
     * Each call builds a new UpdateManager, so no state carries over between checks; it throws
     * IllegalArgumentException when init has not stored a context.
     */
    fun updateWithChecker(updateChecker: IUpdateChecker?) {
        val context = InitDataHolder.context
            ?: throw IllegalArgumentException("please init() first")
        val updateManager = UpdateManager(context).setUpdateChecker(updateChecker)
        updateManager.update()
    }

}
