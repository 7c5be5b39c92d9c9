/*
 * Drives the scan page's side work: on create it subscribes the activity to pushed messages for
 * the scan scheme URL and reports a scan event, and on destroy it undoes both and releases the
 * bluetooth helper. loadGitCard fetches gift card data and hands its DSL to the view, unless
 * checkBluetooth has already set requestedBluetooth by asking for the bluetooth tip. That shared
 * flag is read only after the gift response arrives, so a tip requested later does not stop the
 * card. The companion functions register the gift-loading callback and mark its two condition
 * names under one ConditionTrigger scene.
 */
package com.cytavel.platform.scan.internal.autoscan

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Toast
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.bundlelibrary.util.ClientIdUtils
import com.cytavel.dbbundle.accessor.DBAccessor
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.messagekit.view.HLMessagePusher
import com.cytavel.networking.http.core.await
import com.cytavel.platform.scan.internal.manual.model.api.ScanEventRequest
import com.cytavel.platform.scan.internal.net.ScanCodeService
import com.cytavel.platform.scan.internal.net.ScanNetClient
import com.cytavel.platform.scan.kernal.action.ScanPageActionHandler
import com.cytavel.platform.scan.presenter.IScanBusinessPresenter
import com.cytavel.platform.scan.v2.booltooth.BluetoothManager
import com.cytavel.platform.scan.v2.booltooth.ScanBluetoothCallback
import com.cytavel.platform.scan.v2.booltooth.isBleSupported
import com.cytavel.platform.scan.v2.booltooth.isBluetoothEnabled
import com.cytavel.platform.scan.v2.request.GiftCardRequest
import com.cytavel.routerprotocol.service.homepage.tools.ConditionTrigger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ScanBusinessPresenter(
    private val coroutineSupport: CoroutineSupport?,
    val activity: BaseActivity,
    var view: IScanBusinessPresenter.IView?
) : IScanBusinessPresenter {
    /**
     * Created lazily in checkBluetooth; until then the null-safe calls in onResume,
     * onActivityResult and onDestroy do nothing.
     */
    private var bluetoothManager: BluetoothManager? = null

    // Set once the bluetooth tip is requested; the gift card is then not shown
    private var requestedBluetooth: Boolean = false

    override fun loadGitCard() {
        // Nothing is requested when coroutineSupport is null.
        coroutineSupport?.launch(Dispatchers.Main) {
            val call = ScanNetClient.scanNetClient.getService(ScanCodeService::class.java)
                .getGiftCard(GiftCardRequest())
            val resp = call.await()
            // The flag is checked after the await, so only a tip requested before the response
            // arrives suppresses the card.
            withContext(Dispatchers.Main) {
                //用户未开蓝牙，不显示礼品卡展示
                if (requestedBluetooth) {
                    HiLogger.debug("gitCard", "--显示蓝牙提示，不显示礼品卡")
                    trackAbortGiftTip()
                    return@withContext
                }
                if (resp.isSuccess) {
                    // The whole map goes to the view alongside its "showDsl" entry; a non-map body
                    // gives null for both.
                    val giftCardMap = resp.data as? Map<String, Any>
                    // The view may already be null, in which case the result is dropped.
                    view?.loadMagicBox(giftCardMap?.get("showDsl") as String?, giftCardMap)
                }
            }

        }
    }

    override fun onCreate() {
        receiveMessage()
        uploadScanEvent()
    }

    override fun onDestroy() {
        // Releases the gift scene so a registered gift callback is not kept past the page.
        ConditionTrigger.release(GIFT_SCENE)
        bluetoothManager?.release()
        HLMessagePusher.getInstance().unregisterReceiver(activity)
        HLMessagePusher.getInstance().unregisterListener()
    }

    override fun onLowMemory() {
    }

    override fun onPause() {
    }

    override fun onResume() {
        // Hides any bluetooth tip when the page comes back to the foreground.
        bluetoothManager?.hideTips(activity)
    }

    override fun onStop() {
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards results so the helper can react to its own requests.
        bluetoothManager?.onActivityResult(requestCode, resultCode, data)
    }

    fun resetScanPage(context: Context) {
        ScanPageActionHandler.resetScanPage(context)
    }

    fun leaveScanPage(context: Context) {
        ScanPageActionHandler.leaveScanPage(context)
    }

    /**
     * Shows nothing unless logging is debuggable, a context is given and the text is non-empty.
     */
    fun showDebugToast(activity: Context?, string: String?) {
        if (!HiLogger.isDebuggable()) {
            return
        }
        if (activity == null) {
            return
        }
        if (string.isNullOrEmpty()) {
            return
        }
        Toast.makeText(activity, string, Toast.LENGTH_LONG).show()
    }

    fun checkBluetooth(enterBluetooth: Boolean, tipsView: View?, callback: ScanBluetoothCallback) {
        // Needs all three: BLE supported, bluetooth currently off, and the caller asking for it.
        if (isBleSupported(activity) && !isBluetoothEnabled(activity) && enterBluetooth) {
            // Set before the tip is shown, so it holds even when tipsView is null and no tip
            // appears.
            requestedBluetooth = true
            if (bluetoothManager == null) {
                bluetoothManager = BluetoothManager(activity.application)
            }

            // Posting runs the tip from the view's message queue rather than inside this call.
            tipsView?.post { showBluetoothTipsDelayed(tipsView, callback) }
        }
    }

    private fun showBluetoothTipsDelayed(view: View, callback: ScanBluetoothCallback) {
        // The activity may finish between the post and this run; an event is tracked instead of
        // showing the tip.
        if (activity.isFinishing) {
            HiUBT.getInstance().track(CustomUbtEvent("NewPlatformScanActivity", "scan_bluetooth_exception"))
            return
        }
        bluetoothManager?.showBluetoothTips(activity, view, "", callback)
    }

    fun leaveScanPageByBack(activity: Context) {
        ScanPageActionHandler.leaveScanPage(activity)
    }

    fun resetScanPageByBack(activity: Context) {
        ScanPageActionHandler.resetScanPage(activity)
    }

    fun enterScanPage(activity: Context) {
        ScanPageActionHandler.enterScanPage(activity)
    }

    private fun trackEvent(label: String) {
        val event = BasePointUbtEvent(label, "platform_scan")
        HiUBT.getInstance().track(event)
    }

    private fun trackAbortGiftTip() {
        val event = BasePointUbtEvent("abort_gift_blue_tooth_tip_show", "platform_scan")
        HiUBT.getInstance().track(event)
    }

    private fun receiveMessage() {
        HLMessagePusher.getInstance().receiveMessageTCP(
            activity,
            SCAN_SCHEME_URL
        )
    }

    private fun uploadScanEvent() {
        coroutineSupport?.launch(Dispatchers.Main) {
            // A missing id becomes an empty string and is handled like an empty one.
            val scanIdentity: String = DBAccessor.getInstance().getUserAccessor().getUserNewId() ?: ""
            if (scanIdentity.isEmpty()) {
                // With no id the event is tracked and no request is sent.
                trackEvent("serNewId_isnull")
                return@launch
            }
            // The second value is the id, "+", and epoch seconds, e.g. "u1" at 1700000000123 ms
            // gives "u1+1700000000".
            val call = ScanNetClient.scanNetClient.getService(ScanCodeService::class.java)
                .reportScanType(
                    ScanEventRequest(
                        scanIdentity,
                        scanIdentity + "+" + (System.currentTimeMillis() / 1000).toInt()
                    ).apply {
                        clientId = ClientIdUtils.getClientId(activity)
                    }
                )
            // The response is awaited but not inspected.
            call.await()
        }
    }

    companion object {
        const val PLATFORM_TAG = "platform"
        private const val GIFT_SCENE = "platform_scan_gift"
        private const val PERMISSION_READY = "permissionReady"
        private const val GIFT_VIEW_READY = "giftViewReady"

        /**
         * One of the two condition names registered in setLoadGiftCondition.
         */
        fun markPermissionReady() {
            ConditionTrigger.addCondition(GIFT_SCENE, PERMISSION_READY)
        }

        /**
         * Registers run under GIFT_SCENE with both condition names; onDestroy releases this scene.
         */
        fun setLoadGiftCondition(run: () -> Unit) {
            ConditionTrigger.register(
                GIFT_SCENE,
                arrayOf(PERMISSION_READY, GIFT_VIEW_READY)
            ) {
                run()
            }
        }

        /**
         * The other condition name, paired with PERMISSION_READY.
         */
        fun markGiftViewReady() {
            ConditionTrigger.addCondition(GIFT_SCENE, GIFT_VIEW_READY)
        }

        /**
         * The URL receiveMessage listens on.
         */
        const val SCAN_SCHEME_URL = "cytavel://cytavel.com/platform_scan"
    }
}
