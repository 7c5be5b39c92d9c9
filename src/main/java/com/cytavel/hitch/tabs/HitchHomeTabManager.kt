/*
 * Keeps the home tabs in one LiveData triple and pushes each distinct change of it to
 * RegisterManager through applyStatus. The triple holds the tab config, the user status and the
 * message-read flag. Tab config comes from the network through syncNetData, or from the saved JSON
 * through loadCacheData; a successful network result cancels a pending cache load and is then
 * saved. The status is recomputed by refreshDriverAudit on start, login, logout and auth-status
 * preference changes. The read flag is copied in from HitchHomePageMsgRedPointManager.
 */
package com.cytavel.hitch.tabs

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.annotation.MainThread
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.blankj.utilcode.util.Utils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hitch.net.HitchNetClient
import com.cytavel.hitch.net.modle.HitchHomepageTagConfigReq
import com.cytavel.hitch.utils.getHomePageSpHandle
import com.cytavel.middleware.tablibrary.entity.ShowTypeEnum
import com.cytavel.middleware.tablibrary.entity.TabInfo
import com.cytavel.middleware.tablibrary.entity.TabInfoEntity
import com.cytavel.middleware.tablibrary.manager.RegisterManager
import com.cytavel.networking.http.core.await
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.sp.SPHandle
import com.cytavel.publicbundle.utils.JsonUtils
import com.cytavel.router.HelloRouter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 首页tab管理
 * 司机身份信息 : 从缓存获取。 @see [getDriverAuthStatus]
 */
object HitchHomeTabManager : IAccountService.Observer, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * MainScope runs on the main dispatcher, so every LiveData value set inside these coroutines
     * happens on the main thread.
     */
    private val mMainScope by lazy {
        MainScope()
    }
    /**
     * Triple is (tab config, status, message read). Status is -1 when logged out, 1 when the
     * stored auth status is 1, else 0. It starts as an empty config, -1 and false.
     */
    private val mDataLiveData by lazy {
        MutableLiveData<Triple<TabInfoEntity, Int, Boolean>>(
                Triple(
                        TabInfoEntity(tabInfoList = emptyList()),
                        -1,
                        false
                )
        )
    }
    /**
     * applyStatus runs only when the new triple is not equal to the last one emitted here.
     */
    private val dataLiveData by lazy {
        Transformations.distinctUntilChanged(mDataLiveData)
    }
    private val mAccountService by lazy {
        HelloRouter.getService(IAccountService::class.java)
    }
    /**
     * Stays null if Utils.getApp throws. Then applyStatus, save, load, the preference listener and
     * getDriverAuthStatus all do nothing, and load returns an empty config.
     */
    private val mApplication by lazy {
        try {
            Utils.getApp()
        } catch (e: Exception) {
            null
        }
    }
    /**
     * Each job is kept so that starting the same work again cancels the earlier run.
     */
    private var syncJob: Job? = null
    private var loadCacheJob: Job? = null
    private var refreshAuditJob: Job? = null

    /**
     * Runs on first access of the object, launched on the main scope.
     */
    init {
        mMainScope.launch {
            mAccountService?.registerObserver(this@HitchHomeTabManager)
            dataLiveData.observeForever { (tabInfo, status, isRead) ->
                applyStatus(tabInfo, status, isRead)
            }
            // Only the read flag is replaced; nothing happens while the value is null.
            HitchHomePageMsgRedPointManager.observeForever { isRead ->
                mDataLiveData.value?.let {
                    mDataLiveData.value = it.copy(third = isRead)
                }
            }
            mApplication?.getSharedPreferences(
                    "CytaVelHitch",
                    Context.MODE_PRIVATE
            )
                    ?.registerOnSharedPreferenceChangeListener(this@HitchHomeTabManager)
            // Sets the first status, so the tabs leave the initial -1 state once login is known.
            refreshDriverAudit()
        }
    }

    /**
     * A login changes both the config the server returns and the status, so both are refreshed.
     */
    override fun onLoginSuccess() {
        syncNetData()
        refreshDriverAudit()
    }

    override fun onLoginFailure() {
    }

    override fun onLoginCancel() {
    }

    override fun onLogout() {
        refreshDriverAudit()
    }

    override fun onSharedPreferenceChanged(
            sharedPreferences: SharedPreferences?,
            key: String?
    ) {
        // Matches the per-user keys "sp_driver_auth_status_<userGuid>" that getDriverAuthStatus
        // reads from the same "CytaVelHitch" file.
        if (key?.startsWith(
                        "sp_driver_auth_status"
                ) == true
        ) {
            refreshDriverAudit()
        }
    }

    @MainThread
    fun applyStatus(
            tabInfoEntity: TabInfoEntity?,
            status: Int,
            isMsgRead: Boolean
    ) {
        // With no application, no tab info is pushed at all.
        val app = mApplication ?: return
        val manager = RegisterManager.getInstance()
        val data = tabInfoEntity?.let { entity ->
            val tabInfoList = entity.tabInfoList?.map {
                // Only the driver tab whose suffix matches the current status is renamed. With
                // status 1, "HitchDriver#1" becomes "HitchDriver", while "HitchDriver#0" keeps its
                // suffixed type.
                when (it.tabType) {
                    "HitchDriver#$status" -> it.copy(tabType = "HitchDriver")
                    "HitchMsg" -> it.copy(
                        showType = if (isMsgRead && status != -1) {
                            ShowTypeEnum.RED_POINT.name
                        } else {
                            ShowTypeEnum.PICTURE.name
                        }
                    )
                    else -> it
                }
            }?.toMutableList()?.also { list ->
                // 没有消息tab时补一个
                if (list.none { "HitchMsg" == it.tabType }) {
                    // Appended after the other tabs, so their order is kept.
                    list.add(
                        TabInfo(
                            tabType = "HitchMsg",
                            showType = if (isMsgRead && status != -1) {
                                ShowTypeEnum.RED_POINT.name
                            } else {
                                ShowTypeEnum.PICTURE.name
                            }
                        )
                    )
                }
            } ?: emptyList<TabInfo>()
            // A null tab list gives an empty list, and no message tab is added to it.
            entity.copy(tabInfoList = tabInfoList)
        } ?: TabInfoEntity(tabInfoList = emptyList())
        // A null entity pushes an empty config.
        manager.updateTabInfo(app, data)
    }

    @MainThread
    fun applyTabConfig(
            tabInfoEntity: TabInfoEntity
    ) {
        // The value is set from the start, so this return only stops work if it has been cleared.
        val oldValue = mDataLiveData.value ?: return
        // Empty picture URLs become null. For example, a checkedPicUrl of "" is stored as null,
        // while a non-empty URL is kept.
        val tabInfoList = tabInfoEntity.tabInfoList?.map {
            it.copy(
                    checkedPicUrl = if (TextUtils.isEmpty(it.checkedPicUrl)) null else it.checkedPicUrl,
                    uncheckedPicUrl = if (TextUtils.isEmpty(it.uncheckedPicUrl)) null else it.uncheckedPicUrl
            )
        }
        // Keeps the current status and read flag, replacing only the config.
        mDataLiveData.value = oldValue.copy(
            first = tabInfoEntity.copy(
                    tabInfoList = tabInfoList
            )
        )
    }

    /**
     * JSON is built on Default and written from the caller's thread. A null JSON result saves
     * nothing.
     */
    @MainThread
    suspend fun save(data: TabInfoEntity) {
        val json = withContext(Dispatchers.Default) {
            JsonUtils.toJson(data)
        }
        json?.let {
            mApplication?.let { app ->
                getHomePageSpHandle(app).putString("homePageTabConfig", it)
            }
        }
    }

    /**
     * Falls back to an empty config when nothing is stored, there is no application, or parsing
     * yields null.
     */
    @MainThread
    suspend fun load(): TabInfoEntity {
        val json = withContext(Dispatchers.IO) {
            mApplication?.let {
                getHomePageSpHandle(it).getString("homePageTabConfig")
            }
        }
        return json?.let {
            withContext(Dispatchers.Default) {
                JsonUtils.fromJson(it, TabInfoEntity::class.java)
            }
        } ?: TabInfoEntity(tabInfoList = emptyList())
    }

    /**
     * Maps the internal status for callers: 0 gives 1, 1 gives 2, and -1 or any other value gives
     * 0.
     */
    @MainThread
    fun getTabStatus(): Int {
        val tabInfo = mDataLiveData.value ?: return 0
        return when (tabInfo.second) {
            0 -> 1
            1 -> 2
            else -> 0
        }
    }

    /** The user's tab status as getTabStatus gives it, for the tab click tracking. */
    val tabState: Int
        @MainThread get() = getTabStatus()

    /**
     * net仅仅是tab配置信息，不包含用户状态。
     */
    @MainThread
    fun syncNetData() {
        // Cancelling the earlier fetch means only the latest request can apply its result.
        syncJob?.cancel()
        syncJob = null
        syncJob = mMainScope.launch {
            val res = HitchNetClient.homePageService.fetchTagConfig(
                    HitchHomepageTagConfigReq()
            ).await()
            // Stops a fetch that was cancelled during await from applying a stale result.
            ensureActive()
            if (res.isSuccess) {
                val tabInfoEntity = res.data ?: TabInfoEntity(tabInfoList = emptyList())
                // 网络数据已返回，取消缓存加载
                loadCacheJob?.cancel()
                loadCacheJob = null
                // Applied before it is saved, so the tabs update without waiting for the write.
                applyTabConfig(tabInfoEntity)
                save(tabInfoEntity)
            }
        }
    }

    @MainThread
    fun loadCacheData() {
        loadCacheJob = mMainScope.launch {
            val tabInfoEntity = load()
            applyTabConfig(tabInfoEntity)
        }
    }

    fun refreshAndLoad() {
        mMainScope.launch {
            // Both calls run in this one main-thread coroutine, so loadCacheJob is set before the
            // network coroutine can finish. A network success can therefore cancel a cache load
            // that is still running.
            syncNetData()
            loadCacheData()
        }
    }

    /**
     * Logged in means the stored user token is not empty; it is read on IO.
     */
    suspend fun isLogin(): Boolean {
        return withContext(Dispatchers.IO) {
            !TextUtils.isEmpty(
                    DBAccessor.getInstance().getUserInfo().userToken
            )
        }
    }

    /**
     * The key is per user, from the userGuid read on IO. A missing key gives 0, and null comes
     * back only without an application.
     */
    suspend fun getDriverAuthStatus(): Int? {
        val app = mApplication ?: return null
        return SPHandle.getInstance(
                app,
                "CytaVelHitch"
        ).getInt(
                "sp_driver_auth_status_${withContext(
                        Dispatchers.IO
                ) {
                    DBAccessor.getInstance().getUserInfo().userGuid
                }}", 0)
    }

    @MainThread
    fun refreshDriverAudit() {
        refreshAuditJob?.cancel()
        refreshAuditJob = null
        refreshAuditJob = mMainScope.launch {
            // Logged out gives -1. Logged in with a stored auth status of 1 gives 1. Any other
            // case, including a null result, gives 0.
            val status = when {
                !isLogin() ->
                    -1
                getDriverAuthStatus() == 1 -> 1
                else -> 0
            }
            // A refresh cancelled by a newer one stops here and does not overwrite the status.
            ensureActive()
            val oldValue = mDataLiveData.value
            if (oldValue != null) {
                // Changing only the status makes the triple differ, so applyStatus reruns with the
                // new value.
                mDataLiveData.value = oldValue.copy(second = status)
            }
        }
    }
}
