package com.cytavel.platform.scan.kernal.result

import android.app.Activity
import android.content.Intent
import com.cytavel.platform.scan.internal.manual.model.entity.CheckBikeNo
import com.cytavel.platform.scan.kernal.intes.IAutoScanView

/**
 * Hands a scan page's results on: codes to the page, bike numbers back to a caller that asked for the
 * number itself (isInstantResult).
 */
object ScanResultHandler {

    /** An empty code restarts the scanner; any other goes to the page. */
    @JvmStatic
    fun handleScanResult(type: Int, result: String?, scanView: IAutoScanView, scanId: String?) {
        if (result.isNullOrEmpty()) {
            scanView.restartScan()
            return
        }
        scanView.onScanResult(type, result)
    }

    /**
     * True when the page was opened for the number alone: it ends with the number, its bike type and
     * the scan id.
     */
    @JvmStatic
    fun handleCheckBikeNo(checkBikeNo: CheckBikeNo, bikeNo: String, scanView: IAutoScanView, scanId: String?): Boolean {
        val activity = scanView.activity
        if (!activity.intent.getBooleanExtra("isInstantResult", false)) {
            return false
        }
        activity.setResult(
            Activity.RESULT_OK,
            Intent().putExtra("bikeNo", bikeNo).putExtra("bikeType", checkBikeNo.bikeType).putExtra("scan_id_k", scanId)
        )
        activity.finish()
        return true
    }
}
