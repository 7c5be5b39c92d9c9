/*
 * Base adapter that turns a router request into a call to a scan-result service. init reads code,
 * type and scanResultString from the Bundle stored in the request's intent-extra field, and stores
 * the request context in one of three host activity fields. The view callbacks forward to
 * whichever host field is set. startScan passes the code, type and this adapter to
 * ScanResultService.handleScanResult and reports any exception as an analytics event.
 */
package com.cytavel.platform.scan.kernal.utils

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.cytavel.hiubt.HiUBT
import com.cytavel.hiubt.event.CustomUbtEvent
import com.cytavel.platform.scan.internal.autoscan.base.BaseScanActivity
import com.cytavel.platform.scan.internal.manual.PlatformManualActivity
import com.cytavel.platform.scan.kernal.intes.IAutoScanView
import com.cytavel.platform.scan.kernal.intes.IResultExtension
import com.cytavel.platform.scan.kernal.result.ScanResultService
import com.cytavel.platform.scan.v2.NewPlatformScanActivity
import com.cytavel.router.HelloUriRequest

abstract class ScanCodeAdapter(request: HelloUriRequest) : IAutoScanView, IResultExtension {


  var code: String? = null
  var type: String? = null
  var scanResultString: String? = null
  var baseScanActivity: BaseScanActivity? = null
  var platformManualActivity: PlatformManualActivity? = null
  var newPlatformScanActivity: NewPlatformScanActivity? = null



  init {
    // If this Bundle is null, code, type and scanResultString all stay null; a missing key falls
    // back to the given default.
    val bundle: Bundle? =
        request.getField(Bundle::class.java, "com.sankuai.waimai.router.activity.intent_extra")

    code = bundle?.getString("code","")
    type = bundle?.getString("type","")
    scanResultString = bundle?.getString("scanResultString","")
    // The chain stores only the first matching type, so at most one host field is non-null; a
    // context of any other type leaves all three null.
    if(request.getContext() is BaseScanActivity){
        baseScanActivity = request.getContext() as BaseScanActivity
    }else if (request.getContext() is PlatformManualActivity) {
        platformManualActivity = request.getContext() as PlatformManualActivity
    }else if (request.getContext() is NewPlatformScanActivity) {
        newPlatformScanActivity = request.getContext() as NewPlatformScanActivity
    }

  }


  override val extraResult: String?
    get() = scanResultString

  /**
   * Only one host field can be set, so each forwarded call reaches at most one activity; the same
   * holds for the other callbacks below.
   */
  override fun onResult(text: Bundle?) {
     baseScanActivity?.onResult(text)
     newPlatformScanActivity?.onResult(text)
     platformManualActivity?.onResult(text)
  }

  open fun startScan(function: ScanResultService) {
    try{
        function.handleScanResult(true, code,type, this,true)
    }catch (e: Exception){
            // The exception message becomes part of the event's name, with scan_exception as its
            // second argument.
            HiUBT.getInstance().track(CustomUbtEvent("scanCodeAdapter: ${e.message}", "scan_exception"))
            e.printStackTrace()
    }

  }


  override fun getHostContext(): Context {
    // Throws IllegalArgumentException from requireNotNull when the context matched none of the
    // three host types.
    return baseScanActivity ?: platformManualActivity ?: requireNotNull(newPlatformScanActivity)
  }

  override fun getHostActivity(): Activity? {
    // Unlike getHostContext, this returns null instead of throwing when no host field is set.
    return baseScanActivity as? Activity ?: platformManualActivity as? Activity ?: newPlatformScanActivity as? Activity
  }

  override fun onScanFinished() {
      baseScanActivity?.onScanFinished()
      newPlatformScanActivity?.onScanFinished()
      platformManualActivity?.onScanFinished()
  }

  /**
   * showLoading, resumeScan, pauseScan and hideLoading forward only to the two auto-scan
   * activities, never to platformManualActivity.
   */
  override fun showLoading() {
      baseScanActivity?.showLoading()
      newPlatformScanActivity?.showLoading()
  }

  override fun resumeScan() {
      baseScanActivity?.resumeScan()
      newPlatformScanActivity?.resumeScan()
  }

  override fun pauseScan() {
     baseScanActivity?.pauseScan()
     newPlatformScanActivity?.pauseScan()
  }

  override fun hideLoading() {
      baseScanActivity?.hideLoading()
      newPlatformScanActivity?.hideLoading()
  }
}
