/*
 * Ties an Activity hosting an HRN page to the React runtime. It captures the shared ReactContext
 * on create, buffers lifecycle events and emits them to JS once the page's bundle is loaded. It
 * also reports page create and destroy, plus load failure, to HRNEventReporter, and tracks live
 * instances in a weak companion map.
 */
package com.cytavel.react

import android.app.Activity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.blankj.utilcode.util.Utils
import com.facebook.react.ReactInstanceEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.cytavel.react.bundle.state.BundleLocalStorage
import com.cytavel.react.bundle.state.BundleRuntimeState
import com.cytavel.react.monitor.HRNEvent
import com.cytavel.react.monitor.HRNEventReporter
import com.cytavel.react.utils.getQueryParam
import com.cytavel.react.utils.parseHrnUrl
import java.util.WeakHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Because the class implements both interfaces, androidx calls onCreate and onDestroy before
 * onStateChanged for the same event, so reactContext is set before ON_CREATE is buffered.
 */
internal class HRNLifecycleObserver(
    val hrnActivity: Activity,
) : DefaultLifecycleObserver, LifecycleEventObserver {

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)

        val hrnReactNativeHost = HRNReactNativeHost.obtain(Utils.getApp(), false)
        val reactInstanceManager = hrnReactNativeHost.reactInstanceManager
        val currentReactContext = reactInstanceManager.currentReactContext
        // With no context yet, a one-shot listener stores the context when it initializes and then
        // unregisters itself. removeContextListener keeps a handle so onDestroy can drop the
        // listener if the page closes first.
        if (currentReactContext == null) {
            val listener = object : ReactInstanceEventListener {
                override fun onReactContextInitialized(context: ReactContext) {
                    reactContext = context
                    reactInstanceManager.removeReactInstanceEventListener(this)
                    removeContextListener = null
                }
            }
            removeContextListener = { reactInstanceManager.removeReactInstanceEventListener(listener) }
            reactInstanceManager.addReactInstanceEventListener(listener)
        } else {
            reactContext = currentReactContext
        }

        // The value is unused; the weak map serves as a set of live observers, and an entry goes
        // away once its observer is no longer referenced.
        observers[this] = 1

        // Reporting is enabled only when bundle files for the page's cache key are already stored
        // locally.
        HRNEventReporter.setEnabled(!BundleLocalStorage
            .findBundleFiles(hrnUrlLazy.cacheKey)
            .isNullOrEmpty()
        )
        HRNEventReporter.reportEvent(HRNEvent.PAGE_CREATE, mapOf("page_id" to pageIdLazy))
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        owner.lifecycle.removeObserver(this)
        observers.remove(this)
        removeContextListener?.invoke()
        removeContextListener = null

        // A load failure is reported when the page's bundle url is not marked loaded by the time
        // the page is destroyed.
        if (!BundleRuntimeState.isLoadedBundleUrl(hrnUrlLazy)) {
            HRNEventReporter.reportEvent(HRNEvent.BUNDLE_LOAD_FAILED)
        }
        HRNEventReporter.reportEvent(HRNEvent.PAGE_DESTROY, mapOf("page_id" to pageIdLazy))
    }

    private val hrnUrlLazy by lazy {
        hrnActivity.intent?.data.parseHrnUrl()
    }

    private val pageIdLazy by lazy {
        hrnActivity.intent?.data.getQueryParam("hrn_page_id")
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        pendingEvents.add(event)
        // Events stay queued until the bundle for this cache key is loaded; a queued event is sent
        // only when a later lifecycle event arrives and triggers the flush.
        flushPendingEvents(hrnActivity.intent?.data.parseHrnUrl().cacheKey)
    }

    private fun emitJsEvent(event: Lifecycle.Event) {
        val currentReactContext = reactContext ?: return
        // With no context or no active instance, the event is dropped rather than requeued,
        // because flushPendingEvents clears the buffer afterward.
        if (!currentReactContext.hasActiveReactInstance()) {
            return
        }
        val jsEvent = eventNames[event] ?: "UNKNOWN_EVENT"
        HRNLogger.verboseFromCaller("jsEvent = $jsEvent")
        val data = Arguments.createMap().apply {
            putString("hrn_page_id", pageIdLazy)
        }
        currentReactContext.emitDeviceEvent(jsEvent, data)
    }

    private fun flushPendingEvents(cacheKey: String) {
        if (BundleRuntimeState.isLoadedBundle(cacheKey)) {
            for (event in pendingEvents) {
                emitJsEvent(event)
            }
            pendingEvents.clear()
            return
        }
        HRNLogger.verboseFromCaller("$cacheKey is not loaded, lifecycleEvents = $pendingEvents")
    }

    companion object {
        private val eventNames: Map<Lifecycle.Event, String> = mapOf(
            Lifecycle.Event.ON_CREATE to "pageCreate",
            Lifecycle.Event.ON_START to "pageStart",
            Lifecycle.Event.ON_RESUME to "pageResume",
            Lifecycle.Event.ON_PAUSE to "pagePause",
            Lifecycle.Event.ON_STOP to "pageStop",
            Lifecycle.Event.ON_DESTROY to "pageDestroy",
        )
        private val observers = WeakHashMap<HRNLifecycleObserver, Int>()

        fun getObservers(): WeakHashMap<HRNLifecycleObserver, Int> = observers
    }

    private var reactContext: ReactContext? = null
    private var removeContextListener: (() -> Unit)? = null
    /**
     * CopyOnWriteArrayList lets flushPendingEvents iterate over a snapshot while new events are
     * being added.
     */
    private val pendingEvents = CopyOnWriteArrayList<Lifecycle.Event>()
}
