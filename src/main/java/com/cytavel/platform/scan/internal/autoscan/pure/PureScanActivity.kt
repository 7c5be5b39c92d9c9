/*
 * Runs a camera scan page: HelloScanView sends decoded strings and error codes back through
 * callbacks, and a PureScanCoverView overlay sends close and light taps to this activity. A
 * non-empty result is reported to HLScan and tracked, then returned to the caller under
 * "key_code_result" before the activity finishes. An empty result is reported as a cancel and
 * leaves the page open. The activity's lifecycle methods drive the scan view's own, and images
 * picked from the album go through the same result path. A denied camera permission opens a dialog
 * that can lead to the app settings.
 */
package com.cytavel.platform.scan.internal.autoscan.pure

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.gyf.barlibrary.ImmersionBar
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.dialog.EasyBikeDialog
import com.cytavel.hellobikeatlas.R
import com.cytavel.helloscan.OnScanErrorResult
import com.cytavel.helloscan.OnScanSuccessResult
import com.cytavel.helloscan.ScanPermissionListener
import com.cytavel.helloscan.view.HelloScanView
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.BasePointUbtEvent
import com.cytavel.platform.scan.internal.autoscan.base.AlbumSelectProvider
import com.cytavel.platform.scan.track.ScanTrackManager
import com.cytavel.platform.scan.v3.HLScan
import com.cytavel.publicbundle.logger.Logger
import com.cytavel.publicbundle.utils.SystemUtils
import com.iqiyi.android.qigsaw.core.Qigsaw
import com.iqiyi.android.qigsaw.core.splitload.track.SplitTrackManager

class PureScanActivity : BaseActivity(), PureScanCoverView.PureViewClickCallBack {
    private var scanView: HelloScanView? = null
    private val albumSelectProvider: AlbumSelectProvider by lazy { AlbumSelectProvider() }

    private var coverView: PureScanCoverView? = null

    private var dialog: EasyBikeDialog? = null

    /**
     * Keeps the bundle given to onCreate so initScanView can pass it to HelloScanView.onCreate. It
     * is stored before super.onCreate is called.
     */
    private var savedState: Bundle? = null

    override fun getContentView(): Int {
        return R.layout.scan_activity_pure_hello_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        savedState = savedInstanceState
        super.onCreate(savedInstanceState)
    }

    /**
     * Gives Qigsaw the resources on every lookup. If that throws, the exception is tracked and the
     * plain resources are returned, so a lookup does not fail because of the Qigsaw hook.
     */
    override fun getResources(): Resources {
        return try {
            super.getResources().also {
                Qigsaw.onApplicationGetResources(it)
            }
        } catch (tr: Exception) {
            SplitTrackManager.trackResultException(tr)
            super.getResources()
        }
    }

    /**
     * The start event is sent before anything else. Then a new ScanTrackManager session is started
     * and the page is marked created, so the durations later read in trackScanDone are measured
     * from this page. The views are wired last, and the cover view's taps are sent to this
     * activity.
     */
    override fun init() {
        trackScanStart()
        super.init()
        ScanTrackManager.resetSession()
        ScanTrackManager.markPageCreated()
        initImmersionBar()
        initScanView()
        findViewById<PureScanCoverView>(R.id.pureScanCoverView).apply {
            coverView = this
            viewClickCallback = this@PureScanActivity
        }
    }

    override fun onResume() {
        super.onResume()
        ScanTrackManager.markPageResumed()
        scanView?.let { view ->
            view.onResume()
            // Reads the torch state after the scan view resumes, so the light button matches the
            // real torch whatever happened while the page was paused.
            coverView?.showLightStyle(view.isLightOn())
        }
    }

    override fun onPause() {
        super.onPause()
        scanView?.onPause()
    }

    override fun onStart() {
        super.onStart()
        scanView?.onStart()
    }

    override fun onStop() {
        super.onStop()
        scanView?.onStop()
    }

    /**
     * A failure to set up the status bar is logged and not rethrown, so the scan page still opens.
     */
    private fun initImmersionBar() {
        try {
            ImmersionBar.with(this).init()
        } catch (tr: Exception) {
            Logger.fatal("PureScanActivity", "状态栏设置失败", tr)
        }
    }

    private fun initScanView() {
        scanView = findViewById(R.id.scan_code_view)
        scanView?.let { view ->
            view.onScanSuccess = object : OnScanSuccessResult {
                override fun onScanResult(scanResult: String) {
                    this@PureScanActivity.onScanResult(scanResult)
                }
            }
            view.onScanError = object : OnScanErrorResult {
                override fun onScanError(errorCode: Int) {
                    // Only the code changes between error events; the message field always carries
                    // the fixed text "errorMsg".
                    trackScanError("HelloScanView", errorCode, "errorMsg")
                }
            }
            // Either permission outcome first closes any dialog that is showing; a denial then
            // opens the camera-permission dialog.
            view.permissionListener = object : ScanPermissionListener {
                override fun onPermissionGranted() {
                    dismissDialog()
                }

                override fun onPermissionDenied() {
                    dismissDialog()
                    showCameraAuthDialog()
                }
            }
            view.onCreate(this, savedState)
        }
        findViewById<TextView>(R.id.scan_tips_tv)?.text = getString(R.string.scan_pure_tips)

        // 相册
        albumButton = findViewById<ImageView>(R.id.open_album_iv)?.apply {
            // The album button is made visible only when "key_show_album" is true; otherwise it
            // keeps its visibility from the layout. The click listener is attached in both cases.
            if (intent.getBooleanExtra("key_show_album", false)) {
                visibility = View.VISIBLE
            }
            setOnClickListener { onOpenAlbum() }
        }
        // When "key_show_tips" is present, its text replaces the scan view's label.
        intent.getStringExtra("key_show_tips")?.let {
            scanView?.setLabelText(it)
        }
    }

    private var albumButton: ImageView? = null

    private fun dismissDialog() {
        if (dialog?.isShowing == true) dialog?.dismiss()
    }

    /**
     * Does nothing while the activity is finishing. The builder is set up before the check, but if
     * a dialog is already showing, the return leaves this method (apply is inline), so no second
     * dialog is built and at most one shows.
     */
    private fun showCameraAuthDialog() {
        if (isFinishing) {
            return
        }
        EasyBikeDialog.Builder(this)
            .apply {
                setTitle(getString(R.string.auth_title))
                setMessage(getString(R.string.camera_auth_message))
                setNegativeButton(getString(R.string.scan_pure_cancel), DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                })
                setPositiveButton(getString(R.string.scan_pure_confirm), DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    SystemUtils.openAppSettings(this@PureScanActivity)
                })
                if (dialog?.isShowing == true) {
                    return
                }
                // Replaces the stored dialog with the new one, which is shown in the also block
                // below.
                dialog = build()
            }.also {
                dialog?.show()
            }
    }

    private fun onOpenAlbum() {
        albumSelectProvider.pickImageFromAlbum(this@PureScanActivity)
    }

    /**
     * Success and cancel are told apart only by whether the string is empty. For example, "" from
     * an album decode reports a cancel to HLScan but does not finish the page. Any non-empty
     * string is tracked and returned.
     */
    private fun onScanResult(msg: String) {
        if (msg.isNotEmpty()) {
            HLScan.notifyScanSuccess(this, msg)
            trackScanDone(msg)
            finishWithResult(Bundle().apply {
                putString("key_code_result", msg)
            })
        } else {
            HLScan.notifyScanCancel(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only requestCode 2 with RESULT_OK and non-null data is handled; the picked image is
        // turned into a bitmap by the provider and then decoded.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            decodeBitmap(albumSelectProvider.decodeImageFromIntent(this@PureScanActivity, data))
        }
    }


    private fun decodeBitmap(bitmap: Bitmap?) {
        // A null bitmap ends the method silently, with no toast.
        if (bitmap == null) {
            return
        }
        try {
            // A null decode shows the toast. Any throwable from decoding or from handling the
            // result is logged and shows the same toast, and the page stays open.
            scanView?.decodeWithBitmap(bitmap)?.let { onScanResult(it) } ?: Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show()
        } catch (tr: Throwable) {
            tr.printStackTrace()
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * A null bundle finishes without calling setResult, so the caller gets Android's default
     * RESULT_CANCELED.
     */
    private fun finishWithResult(bundle: Bundle?) {
        if (bundle != null) {
            val data = Intent()
            data.putExtras(bundle)
            setResult(Activity.RESULT_OK, data)
        }
        finish()
    }

    /**
     * Exceptions from tearing down the status bar or the scan view are caught, so super.onDestroy
     * always runs; the scan view reference is cleared after that.
     */
    override fun onDestroy() {
        try {
            ImmersionBar.with(this).destroy()
            scanView?.onDestroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
        scanView = null
    }

    /**
     * Back takes the same cancel path as the close button, so HLScan is told of the cancel in both
     * cases.
     */
    override fun onBackPressed() {
        onClickClose()
    }

    private fun toggleLight() {
        scanView?.apply {
            // Toggles the torch and then reads isLightOn, so the button shows the state the scan
            // view reports, not an assumed flip.
            switchLight()
            coverView?.showLightStyle(isLightOn())
        }
    }


    override fun onClickClose() {
        HLScan.notifyScanCancel(this)
        finishWithResult(null)
    }

    override fun onClickLight() {
        toggleLight()
    }

    private fun trackScanDone(msg: String) {
        val event = BasePointUbtEvent(
            "scan.done",
            "platform").putBusinessInfo("handler", "PureScanActivity")
            .putBusinessInfo("scanType", "HelloScanView")
            .putBusinessInfo("scanResult", msg)
            .putBusinessInfo(
                "illegalDuration",
                if (ScanTrackManager.getScanDuration() > 30 * 1000) 1 else 0
            )
            .putBusinessInfo("isHomeScan", ScanTrackManager.isHomeScan())
            .putBusinessInfo("sessionStartCount", ScanTrackManager.getSessionStartCount())
            .putBusinessInfo("scanDuration", ScanTrackManager.getScanDuration().toString())
            .putBusinessInfo("btnToStartDuration", ScanTrackManager.getBtnToStartDuration().toString())
        HiUBT.getInstance().track(event)
    }

    private fun trackScanError(type: String, code: Int, msg: String) {
        val event = BasePointUbtEvent(
            "scan.error",
            "platform").putBusinessInfo("handler", "PureScanActivity")
            .putBusinessInfo("scanType", type)
            .putBusinessInfo("errorCode", code.toString())
            .putBusinessInfo("errorMsg", msg)
        HiUBT.getInstance().track(event)
    }

    private fun trackScanStart() {
        val event = BasePointUbtEvent("scan.start", "platform").putBusinessInfo("handler", "PureScanActivity")
        HiUBT.getInstance().track(event)
    }
}
