/*
 * Keeps one trajectory report module per process: startRun builds every component into a shared
 * module context and then marks the module ready, and the public scene and road-type calls all go
 * through runWhenInitialized. Calls made before setup wait in delayedActionQueue and are replayed
 * in order by a coroutine on Dispatchers.Default once the components exist. A call arriving while
 * the module is still uninitialized triggers setup itself, using the application context. Setup
 * runs at most once, and the state only moves forward from UNINITIALIZED through INITIALIZING to
 * INITIALIZED.
 */
package com.cytavel.hlph.trajectoryreport

import android.content.Context
import android.util.Log
import com.blankj.utilcode.util.Utils
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.hlph.trajectoryreport.ab.TrajectoryReportABConfigRepo
import com.cytavel.hlph.trajectoryreport.collector.LocationCollector
import com.cytavel.hlph.trajectoryreport.config.ConfigRepo
import com.cytavel.hlph.trajectoryreport.config.ConfigRepoImpl
import com.cytavel.hlph.trajectoryreport.configsync.UpdateConfigSyncHelper
import com.cytavel.hlph.trajectoryreport.configsync.UpdateConfigSyncHelperImpl
import com.cytavel.hlph.trajectoryreport.lifecycle.BackgroundChangeObserverImpl
import com.cytavel.hlph.trajectoryreport.lifecycle.LoginManager
import com.cytavel.hlph.trajectoryreport.lifecycle.LoginManagerImpl
import com.cytavel.hlph.trajectoryreport.location.TrajectoryLocationManager
import com.cytavel.hlph.trajectoryreport.location.TrajectoryLocationManagerImpl
import com.cytavel.hlph.trajectoryreport.net.TrajectoryRepo
import com.cytavel.hlph.trajectoryreport.network.NetworkChangeReceiverImpl
import com.cytavel.hlph.trajectoryreport.scene.SceneManager
import com.cytavel.hlph.trajectoryreport.scene.SceneManagerImpl
import com.cytavel.hlph.trajectoryreport.storage.LocationStorage
import com.cytavel.hlph.trajectoryreport.storage.LocationStorageImpl
import com.cytavel.hlph.trajectoryreport.tcp.TcpReceiverImpl
import com.cytavel.hlph.trajectoryreport.timer.LocationTimer
import com.cytavel.hlph.trajectoryreport.timer.LocationTimerImpl
import com.cytavel.hlph.trajectoryreport.ubt.TrajectoryTracker
import com.cytavel.hlph.trajectoryreport.ubt.TrajectoryTrackerImpl
import com.cytavel.hlph.trajectoryreport.uploader.ILocationUploader
import com.cytavel.hlph.trajectoryreport.uploader.createLocationUploader
import com.cytavel.hlph.trajectoryreport.util.DelayedActionQueue
import com.cytavel.hlph.trajectoryreport.util.launchInModuleContext
import com.cytavel.map.sctx.HLSCTXConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

class HLPHTrajectoryReportModule private constructor() {
    /**
     * Read without a lock in runWhenInitialized, hence volatile; the switch to INITIALIZING
     * happens under the instance lock in startRun, and INITIALIZED is set only after all
     * components are registered.
     */
    @Volatile
    var mState = InitState.UNINITIALIZED
        private set
    /**
     * If no SceneManager is registered when the action runs, the safe call makes it a no-op.
     */
    fun addNoJourneyScene(sceneName: String, businessType: Int, roleType: Int, backgroundLocationEnable: Boolean) {
        runWhenInitialized {
            moduleContext.getComponent(
                SceneManager::class.java
            )?.addNoJourneyScene(sceneName, businessType, roleType, backgroundLocationEnable)
        }
    }

    fun removeNoJourneyScene(sceneName: String, businessType: Int, roleType: Int) {
        runWhenInitialized {
            moduleContext.getComponent(
                SceneManager::class.java
            )?.removeNoJourneyScene(sceneName, businessType, roleType)
        }
    }

    fun removeAllNoJourneyScene(businessType: Int, roleType: Int) {
        runWhenInitialized(RemoveAllNoJourneySceneAction(this, businessType, roleType))
    }

    fun updateCurrentRoadType(roadType: String?) {
        runWhenInitialized(UpdateCurrentRoadTypeAction(this, roadType))
    }

    fun resetCurrentRoadType() {
        runWhenInitialized(ResetCurrentRoadTypeAction(this))
    }

    /**
     * Runs the action now or defers it according to mState, so that no action looks up a component
     * before startRun has registered it.
     */
    fun runWhenInitialized(action: () -> Unit) {
        when (mState) {
            InitState.UNINITIALIZED -> {
                // Queued first so the drain started by startRun() picks it up
                delayedActionQueue.addDelayedAction(2, action)
                // The check inside startRun means only one caller actually performs setup.
                startRunThis()
            }
            InitState.INITIALIZING -> delayedActionQueue.addDelayedAction(2, action)
            InitState.INITIALIZED -> {
                // Once ready, an action still goes behind any queued ones to keep order: if A was
                // queued during setup and B arrives while A waits, B is appended and runs after A;
                // C, arriving after the drain has emptied the queue, runs at once on the caller's
                // thread.
                val queued = synchronized(delayedActionQueue) {
                    if (delayedActionQueue.isEmpty()) {
                        false
                    } else {
                        delayedActionQueue.addDelayedAction(2, action)
                        true
                    }
                }
                if (!queued) {
                    action()
                }
            }
        }
    }

    /**
     * Enables the two business switches in HLSCTXConfig; called as the last step of startRun.
     */
    fun configureSctx(trajectoryTracker: TrajectoryTracker) {
        HLSCTXConfig.setBizEnabled("biz_hitch", true)
        HLSCTXConfig.setBizEnabled("biz_eco", true)
    }

    fun startRun(context: Context) {
        // The check and the switch to INITIALIZING share one lock, so only one caller builds the
        // components; any later call, even after setup has finished, just logs a warning and
        // returns.
        synchronized(this) {
            if (mState != InitState.UNINITIALIZED) {
                HiLogger.warn(TAG, "HLPHTrajectoryReportModule已经(或曾经)运行了，无法再次开启")
                return
            }
            mState = InitState.INITIALIZING
        }
        HiLogger.debug(TAG, "如果您不想看到轨迹组件Log，请通过表达式「-tag:TRAJ」屏蔽相关Tag")
        HiLogger.info(TAG, "如果您不想看到轨迹组件Log，请通过表达式「-tag:TRAJ」屏蔽相关Tag")
        HiLogger.warn(TAG, "如果您不想看到轨迹组件Log，请通过表达式「-tag:TRAJ」屏蔽相关Tag")

        //添加context
        moduleContext.registerComponent(Context::class.java) { context }
        // Keeps an active Job already in the context, otherwise installs a new SupervisorJob,
        // whose children fail independently of one another.
        if (moduleContext.getComponent(Job::class.java)?.isActive != true) {
            moduleContext.putComponent(Job::class.java, SupervisorJob())
        }
        moduleContext.registerComponent(LocationStorage::class.java) {
            LocationStorageImpl(moduleContext)
        }
        moduleContext.registerComponent(UpdateConfigSyncHelper::class.java) {
            UpdateConfigSyncHelperImpl(moduleContext)
        }
        moduleContext.registerComponent(TrajectoryLocationManager::class.java) {
            TrajectoryLocationManagerImpl(moduleContext)
        }
        // registerComponent returns the registered instance, kept here for the calls at the end of
        // startRun.
        val sceneManager: SceneManager = moduleContext.registerComponent(SceneManager::class.java) {
            SceneManagerImpl(moduleContext)
        }
        moduleContext.registerComponent(ILocationUploader::class.java) { createLocationUploader(moduleContext) }
        moduleContext.registerComponent(LocationCollector::class.java) {
            LocationCollector(moduleContext)
        }
        moduleContext.registerComponent(LocationTimer::class.java) { LocationTimerImpl(moduleContext) }
        moduleContext.registerComponent(TrajectoryRepo::class.java) { TrajectoryRepo() }
        val trajectoryTracker: TrajectoryTracker = moduleContext.registerComponent(
            TrajectoryTracker::class.java
        ) { TrajectoryTrackerImpl(moduleContext) }
        moduleContext.registerComponent(
            TrajectoryReportABConfigRepo::class.java
        ) { TrajectoryReportABConfigRepo(context) }
        moduleContext.registerComponent(ConfigRepo::class.java) { ConfigRepoImpl(moduleContext) }
        moduleContext.registerComponent(LoginManager::class.java) { LoginManagerImpl(moduleContext) }
        moduleContext.registerComponent(TcpReceiverImpl::class.java) { TcpReceiverImpl(moduleContext) }
        moduleContext.registerComponent(NetworkChangeReceiverImpl::class.java) {
            NetworkChangeReceiverImpl(moduleContext)
        }
        moduleContext.registerComponent(BackgroundChangeObserverImpl::class.java) {
            BackgroundChangeObserverImpl(moduleContext)
        }

        // Set only after every component is registered, so direct calls from runWhenInitialized
        // find them; from here on, new actions still join the queue while it holds items.
        mState = InitState.INITIALIZED
        HiLogger.info(TAG, "startRun() 轨迹模块组件创建完毕，开始初始化")
        moduleContext.launchInModuleContext(Dispatchers.Default) {
            while (true) {
                // Polls under the queue lock, the same one runWhenInitialized takes, but runs each
                // action outside it; the loop stops at the first null poll, and an item without an
                // action is skipped.
                val next = synchronized(delayedActionQueue) { delayedActionQueue.poll() } ?: break
                next.action?.invoke()
            }
        }
        trajectoryTracker.trackNormalLog("APP生命周期:开启")
        sceneManager.setRunning(true)
        configureSctx(trajectoryTracker)
    }

    /**
     * Reached when a caller uses the module before setup; the exception only records the call
     * stack in the log before initializing with Utils.getApp().
     */
    fun startRunThis() {
        val exception = Exception("未初始化时调用此模块")
        Log.e(TAG, "startRunThis() 在未初始化时调用此模块，开始初始化", exception)
        startRun(Utils.getApp())
    }

    fun stopRun() {
        // No teardown is performed.
    }

    val delayedActionQueue = DelayedActionQueue()
    val moduleContext = PHTrajectoryReportModuleContext(this)

    enum class InitState {
        UNINITIALIZED, INITIALIZING, INITIALIZED
    }

    companion object {
        private const val TAG = "TRAJECTREP-MODULE"
        @Volatile
        private var instance: HLPHTrajectoryReportModule? = null

        fun getInstance(): HLPHTrajectoryReportModule {
            // Double-checked locking: the volatile field is read once without a lock, then re-read
            // under the companion lock so only one instance is created.
            var module = instance
            if (module == null) {
                synchronized(this) {
                    module = instance
                    if (module == null) {
                        module = HLPHTrajectoryReportModule()
                        instance = module
                    }
                }
            }
            return module!!
        }
    }
}
