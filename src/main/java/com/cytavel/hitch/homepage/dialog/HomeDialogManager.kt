/*
 * Decides when the home page's dialog chain starts, combining readiness signals kept in a
 * HomeDialogTrigger with location state. loadDialogs builds a fixed pair of entities and hands
 * them to HomeDialogChainHandler, which asks this class, as its handler provider, for the handler
 * of each scene id. showIfEligible and showOnRestart both go through the trigger's one-shot
 * tryAcquire, so they load the list at most once. showOnStart and showOnFocus only dispatch
 * entities that are already loaded. Pause, resume and destroy are forwarded to the chain and to
 * HomePageLifeCycle.
 */
package com.cytavel.hitch.homepage.dialog

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleCoroutineScope
import com.cytavel.hitch.homepage.dialog.handler.LocationServiceDialogHandler
import com.cytavel.hitch.homepage.dialog.handler.MessageSettingHandler
import com.cytavel.mapbundle.LocationManager
import com.cytavel.publicbundle.utils.SystemUtils
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialog
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogChainHandler
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogTracker
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandlerProvider
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeDialogManager(
    val context: Context,
    private val coroutineScope: LifecycleCoroutineScope
) : IHomeDialogHandlerProvider {

    private val trigger = HomeDialogTrigger()

    private var dialogEntities: List<HomeDialogEntity>? = null

    // set when showing waits for the base location callback
    private var pendingShow = false

    private var chainHandler = HomeDialogChainHandler(context).apply {
        setHandlerProvider(this@HomeDialogManager)
    }

    /**
     * Declared after chainHandler because property initializers run in order and this one needs
     * the chain as its listener. When context is not an AppCompatActivity, no lifecycle is
     * observed.
     */
    private var lifeCycle = HomePageLifeCycle(
        context as? AppCompatActivity, chainHandler
    )

    override fun provideHandler(sceneId: String): IHomeDialogHandler? {
        return when (sceneId) {
            "locationPermission" -> LocationServiceDialogHandler()
            "msgSetting" -> MessageSettingHandler()
            else -> null
        }
    }

    fun loadDialogs(
        sceneKeyGroup: Array<String>? = null,
        isUpdate: Boolean = false
    ) {
        // The chain is reset before the entities are replaced. An exception thrown while building
        // or dispatching is printed and swallowed, and a failure during building keeps the
        // previous dialogEntities.
        chainHandler.reset()
        try {
            HomeDialogTracker.reportRequestStart()
            dialogEntities = mutableListOf(
                HomeDialogEntity().apply {
                    setPopupWindowType("msgSetting")
                    setWeight(350)
                    setShowIfExist(true)
                },
                HomeDialogEntity().apply {
                    setPopupWindowType("locationPermission")
                    setWeight(2100)
                    setShowIfExist(true)
                }
            )
            dispatchEntities(isUpdate)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun deferOrShow() {
        if (SystemUtils.isLocationEnabled(context)) {
            pendingShow = true
        } else {
            showIfEligible()
        }
    }

    fun destroy() {
        lifeCycle.destroy()
        chainHandler.destroy()
    }

    fun onPause() {
        chainHandler.setResumed(false)
        lifeCycle.notifyPageHide()
    }

    fun onResume() {
        chainHandler.setResumed(true)
    }

    fun markDialogShown() {
        lifeCycle.suppressNextHide()
    }

    /**
     * Returns early while the list is still null, that is before loadDialogs. Updates bypass the
     * trigger. A normal dispatch needs isEligible and then sets suppressed, so later non-update
     * dispatches from showOnStart or showOnFocus are refused.
     */
    fun dispatchEntities(isUpdate: Boolean) {
        val entities = dialogEntities ?: return
        if (isUpdate) {
            chainHandler.startWith(entities)
            return
        }
        if (trigger.isEligible()) {
            trigger.setSuppressed(true)
            chainHandler.startWith(entities)
        }
    }

    fun showIfEligible() {
        if (!HomeDialog.canShow(context)) {
            return
        }
        // tryAcquire also needs pageReady, which only showOnRestart sets, so this succeeds only
        // once both have been called. Whichever of the two comes second loads the dialogs.
        if (trigger.withDataReady().tryAcquire()) {
            loadDialogs()
            // Makes HomePageLifeCycle skip its hide report at the next stop.
            markDialogShown()
        }
    }

    fun onBaseLocationSuccess() {
        if (pendingShow) {
            pendingShow = false
            showIfEligible()
        } else {
            // With no pending show, a non-zero longitude shows at once. A longitude of exactly 0.0
            // with location on waits 10 ms, then shows only if deferOrShow has not set pendingShow
            // in the meantime; if it has, the next base location callback takes over.
            val curLatLng = LocationManager.getInstance().getCurLatLng()
            if (0.0 != curLatLng.longitude) {
                showIfEligible()
            } else {
                if (SystemUtils.isLocationEnabled(context)) {
                    coroutineScope.launch {
                        delay(10)
                        if (!pendingShow) {
                            showIfEligible()
                        }
                    }
                } else {
                    showIfEligible()
                }
            }
        }
    }

    fun showOnRestart() {
        if (!HomeDialog.canShow(context)) {
            return
        }
        if (trigger.withPageReady().tryAcquire()) {
            loadDialogs()
            markDialogShown()
        }
    }

    fun showOnStart() {
        // The user flag stays set even when this check fails, so a later showOnFocus can succeed
        // on its own.
        if (trigger.withUserReady().isEligible()) {
            dispatchEntities(false)
        }
    }

    fun showOnFocus() {
        if (trigger.withPermissionReady().isEligible()) {
            dispatchEntities(false)
        }
    }

    companion object
}
