/*
 * Guides the user toward turning Bluetooth on from a scan screen. showBluetoothTips shows a tips
 * popup under an anchor view; tapping it opens a confirm/cancel popup, and confirming runs the
 * permission check and the enable request. Every outcome reaches the single stored
 * ScanBluetoothCallback through notifyBluetoothState. That happens directly when the adapter is
 * already on, from onActivityResult after the system enable dialog, or from a one-shot listener on
 * the shared ScanBluetoothStateReceiver. The host must forward onActivityResult to this class and
 * call release when it is done.
 */
package com.cytavel.platform.scan.v2.booltooth

import android.app.Activity
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner

import com.cytavel.configcenterclient.ConfigCenterManager
import com.cytavel.hellobikeatlas.R
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.publicbundle.utils.DeviceUtil
import com.cytavel.publicbundle.utils.SystemUtils
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback

/**
 * 蓝牙管理器，负责蓝牙状态检查和权限申请
 */
internal class BluetoothManager(private val application: Application) {
    
    /**
     * The receiver registers itself with the application when it is constructed, so it starts
     * listening as soon as this manager exists; every state listener is attached to it.
     */
    private var stateReceiver: ScanBluetoothStateReceiver? = ScanBluetoothStateReceiver(application)
    private var tipsPopup: PopupWindow? = null
    private var openPopup: PopupWindow? = null
    private var platformPermission: PlatformPermission? = null
    /**
     * Only the callback from the most recent showBluetoothTips call is kept. Popup, permission and
     * state handlers read this field when they fire, not the value it had when they were created.
     */
    private var callback: ScanBluetoothCallback? = null
    /**
     * 是否已经请求过开启蓝牙
     */
    private var enableRequested = false
    
    /**
     * One-shot listener: any broadcast state other than STATE_TURNING_OFF is reported as enabled,
     * so STATE_TURNING_ON gives true. It then clears enableRequested and removes itself, so the
     * next enableBluetooth call can register it again. Removing itself during dispatch is possible
     * because the receiver iterates over a copy of its list.
     */
    private val bluetoothStateListener: (ScanBluetoothState) -> Unit = { state ->
        notifyBluetoothState(state != ScanBluetoothState.STATE_TURNING_OFF)
        enableRequested = false
        unregisterStateListener(bluetoothStateListener)
    }
    
    /**
     * 显示开启蓝牙提示
     */
    fun showBluetoothTips(activity: Activity, anchorView: View, tips: String?, callback: ScanBluetoothCallback?) {
        // Stored before the popups are built or shown, so their dismiss and button handlers report
        // to this caller.
        this.callback = callback
        
        // Both popups are built once and reused. Later calls only show them again, so the tips
        // text and the activity captured in their click listeners come from the first call.
        if (tipsPopup == null) {
            val tipsView = LayoutInflater.from(activity)
                .inflate(R.layout.scan_bluetooth_tips, null)
            val tipsTv = tipsView.findViewById<TextView>(R.id.tipsTv)
            // Null or empty tips fall back to the default string resource.
            tipsTv.text = if (tips.isNullOrEmpty()) tipsTv.context.getString(R.string.scan_bluetooth_tips_default) else tips
            
            tipsView.findViewById<ViewGroup>(R.id.contentView).setOnClickListener {
                // The confirm popup is created lazily, on the first tap of the tips popup.
                if (openPopup == null) {
                    openPopup = createPopupWindow(createOpenView(activity))
                }
                val popup = openPopup
                if (popup != null && !popup.isShowing) {
                    // A finishing activity gets no popup; the attempt is tracked instead.
                    if (activity.isFinishing) {
                        HiUBT.getInstance().track(CustomUbtEvent("open_bluetooth_pop", "scan_bluetooth_exception")
                            .putBusinessInfo("activity", activity.javaClass.canonicalName ?: "className"))
                        return@setOnClickListener
                    }
                    try {
                        // The vertical offset is 51dp.
                        popup.showAsDropDown(anchorView, 0, DeviceUtil.dip2px(tipsView.context, 51.0f))
                    } catch (e: Exception) {
                        // 弹窗展示失败时忽略
                    }
                }
            }
            
            tipsPopup = createPopupWindow(tipsView)
            // Fires whenever the tips popup closes, including when notifyBluetoothState dismisses
            // it after Bluetooth turns on.
            tipsPopup?.setOnDismissListener {
                this@BluetoothManager.callback?.onPopupDismissed()
            }
        }
        val popup = tipsPopup
        if (popup != null && !popup.isShowing) {
            if (activity.isFinishing) {
                HiUBT.getInstance().track(CustomUbtEvent("show_bluetooth_tips_pop", "scan_bluetooth_exception")
                    .putBusinessInfo("activity", activity.javaClass.canonicalName ?: "className"))
                return
            }
            // onPopupShown is reported before showAsDropDown, so it fires even if showing then
            // throws.
            this.callback?.onPopupShown()
            try {
                popup.showAsDropDown(anchorView)
            } catch (e: Exception) {
                // 弹窗展示失败时忽略
            }
        }
    }
    
    fun hideTips(context: Context?) {
        // Dismisses only when isBluetoothDisabled is true, that is, when the device lacks
        // Bluetooth support or Bluetooth is already on.
        if (tipsPopup != null && isBluetoothDisabled(context))
            dismissPopup(tipsPopup)
    }
    
    /**
     * 设备不支持蓝牙或蓝牙已开启时返回 true，此时无需再显示提示
     */
    fun isBluetoothDisabled(context: Context?): Boolean {
        // A null context gives false, so hideTips leaves the popup showing.
        if (context == null) {
            return false
        }
        return !isBleSupported(context) || isBluetoothEnabled(context)
    }
    
    fun getApplication(): Application = application
    
    /**
     * 注册蓝牙状态监听器
     */
    fun registerStateListener(owner: LifecycleOwner? = null, listener: (ScanBluetoothState) -> Unit) {
        // With an owner, the listener is removed when that owner reaches ON_DESTROY. Without an
        // owner, it stays until unregisterStateListener is called with the same lambda instance.
        if (owner != null) {
            owner.lifecycle?.addObserver(SimpleLifecycleObserver {
                unregisterStateListener(listener)
            })
        }
        stateReceiver?.addListener(listener)
    }
    
    /**
     * 取消蓝牙状态监听器
     */
    fun unregisterStateListener(listener: (ScanBluetoothState) -> Unit) {
        stateReceiver?.removeListener(listener)
    }
    
    /**
     * 释放资源
     */
    fun release() {
        // Dismisses both popups, drops the callback and releases the permission helper.
        dismissPopup(tipsPopup)
        dismissPopup(openPopup)
        callback = null
        platformPermission?.release()
    }
    
    /**
     * Lets the host set or reset the guard that enableBluetooth checks before registering the
     * one-shot state listener.
     */
    fun setEnableRequested(enableRequested: Boolean) {
        this.enableRequested = enableRequested
    }
    
    fun getEnableRequested(): Boolean = enableRequested
    
    private fun createOpenView(activity: Activity): View {
        val openView = LayoutInflater.from(activity)
            .inflate(R.layout.scan_view_open_bluetoolth, null)
        // Confirm dismisses the popup before starting the enable flow; cancel reports onCancelled
        // before dismissing.
        openView.findViewById<TextView>(R.id.confirmTv).setOnClickListener {
            dismissPopup(openPopup)
            requestBluetoothEnable(activity)
        }
        openView.findViewById<TextView>(R.id.cancelTv).setOnClickListener {
            callback?.onCancelled()
            dismissPopup(openPopup)
        }
        return openView
    }
    
    private fun createPopupWindow(view: View): PopupWindow {
        // Full width and content height. Because it is neither focusable nor outside-touchable,
        // touches outside it reach the activity beneath, and it does not take key focus.
        return PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT).apply {
            isClippingEnabled = false
            animationStyle = 0
            isOutsideTouchable = false
            isFocusable = false
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }
    
    private fun dismissPopup(popup: PopupWindow?) {
        // Only a popup that is showing is dismissed; a failure is tracked rather than thrown.
        if (popup?.isShowing == true) {
            try {
                popup.dismiss()
            } catch (e: Exception) {
                HiUBT.getInstance().track(CustomUbtEvent(e.message, "scan_exception"))
            }
        }
    }
    
    private fun requestBluetoothEnable(activity: Activity) {
        try {
            checkAndEnableBluetooth(activity)
        } catch (e: Exception) {
            HiUBT.getInstance().track(CustomUbtEvent(e.message, "scan_exception"))
            // The fallback depends on the config flag. On Android 12 and later, only a message
            // containing "Permission" (any case) shows a toast and cancels; other messages do
            // nothing more. Below 12, the system enable activity is started. With the flag off,
            // nothing further happens.
            if (isPermissionPromptEnabled()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (e.message?.contains("Permission", true)==true) {
                        // 用toast提示用户，终止蓝牙开启流程
                        Toast.makeText(activity, "请先确认已经在设置中心打开蓝牙权限!",Toast.LENGTH_LONG).show()
                        callback?.onCancelled()
                    }
                } else {
                    startEnableActivity(activity)
                }
            }
        }
    }
    
    private fun startEnableActivity(activity: Activity) {
        // The result comes back through the host's onActivityResult with REQUEST_ENABLE_BLUETOOTH.
        activity.startActivityForResult(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BLUETOOTH)
    }
    
    private fun checkAndEnableBluetooth(activity: Activity) {
        val bluetoothAdapter = SystemUtils.getBluetoothAdapter(activity)
        // From Android 12 (S), both the CONNECT and SCAN runtime permissions are needed before the
        // adapter is used. If either is missing, PlatformPermission prompts the user and continues
        // the same enable path when they are granted. Earlier versions go straight to the adapter
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (ContextCompat.checkSelfPermission(activity, PERMISSION_BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, PERMISSION_BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED) {
                if (bluetoothAdapter.isEnabled) {
                    notifyBluetoothState(true)
                } else {
                    enableBluetooth(bluetoothAdapter)
                }
            } else {
                // The permission helper is created once and reused; release frees it.
                if (platformPermission == null) {
                    platformPermission = PlatformPermission.create()
                }
                platformPermission?.request(activity, 
                    activity.getString(R.string.permission_title_bluetooth),
                    activity.getString(R.string.permission_desc_bluetooth),
                    object : PlatformPermissionCallback {
                        override fun onDenied(hasPermanentDenied: Boolean, deniedPermissions: List<String>, grantedPermissions: List<String>) {
                            super.onDenied(hasPermanentDenied, deniedPermissions, grantedPermissions)
                            // A denial ends the flow with onCancelled; no enable attempt is made.
                            callback?.onCancelled()
                        }
                        
                        override fun onGranted(permissions: List<String>) {
                            super.onGranted(permissions)
                            // After the grant, isEnabled is rechecked, since no broadcast arrives if it is already on.
                            if (bluetoothAdapter.isEnabled) {
                                notifyBluetoothState(true)
                            } else {
                                enableBluetooth(bluetoothAdapter)
                            }
                        }
                    },
                    PERMISSION_BLUETOOTH_CONNECT,
                    PERMISSION_BLUETOOTH_SCAN)
            }
        } else {
            if (bluetoothAdapter.isEnabled) {
                notifyBluetoothState(true)
            } else {
                enableBluetooth(bluetoothAdapter)
            }
        }
    }
    
    private fun enableBluetooth(bluetoothAdapter: BluetoothAdapter) {
        // When enable() is refused, the system enable dialog is shown instead. The outcome arrives
        // later through the state broadcast.
        if (!bluetoothAdapter.enable()) {
            // The application is not an activity, so starting an activity from it requires
            // FLAG_ACTIVITY_NEW_TASK.
            application.startActivity(Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        // The guard keeps the one-shot listener registered at most once while a request is
        // pending; the listener clears the guard on the next state broadcast.
        if (!enableRequested) {
            enableRequested = true
            // 当前方法无生命周期
            registerStateListener(null, bluetoothStateListener)
        }
    }
    
    private fun notifyBluetoothState(enabled: Boolean) {
        if (enabled) {
            // Dismissing the tips popup here also triggers onPopupDismissed through its dismiss
            // listener.
            dismissPopup(tipsPopup)
            callback?.onBluetoothStateChanged(true)
        } else {
            callback?.onBluetoothStateChanged(false)
        }
    }
    
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other request codes are ignored. RESULT_OK reports enabled; any other result, such as
        // RESULT_CANCELED, reports disabled.
        if (REQUEST_ENABLE_BLUETOOTH == requestCode) {
            notifyBluetoothState(resultCode == Activity.RESULT_OK)
        }
    }
    
    /**
     * 读取云控配置 scan_permission_opt，默认开启
     */
    private fun isPermissionPromptEnabled(): Boolean {
        // The elvis operator turns a null config result into true, so a missing value keeps the
        // fallback prompt enabled.
        return ConfigCenterManager.getInstance().getModuleConfig("Platform").getBoolean("scan_permission_opt", true) ?: true
    }
    
    companion object {
        /**
         * The host forwards results carrying this code, so it must not collide with the host's
         * other request codes.
         */
        const val REQUEST_ENABLE_BLUETOOTH = 1000
        private const val PERMISSION_BLUETOOTH_CONNECT = "android.permission.BLUETOOTH_CONNECT"
        private const val PERMISSION_BLUETOOTH_SCAN = "android.permission.BLUETOOTH_SCAN"
    }
}
