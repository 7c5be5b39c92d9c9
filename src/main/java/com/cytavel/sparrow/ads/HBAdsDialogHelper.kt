/*
 * Loads an interstitial ad into a Dialog and keeps each loaded Dialog in a shared map keyed by ad
 * unit id, so later calls can show, hide or dismiss it by that id. loadInsertAd has to run first:
 * its listener stores the dialog after a successful load and removes it when onCancel fires.
 * showDialog, hideDialog and disposeDialog only look the dialog up in the map. They report any
 * missing id or dialog through their fail callback with HBAdsErrorCode.argumentError. Load results
 * that arrive after the activity is finishing or destroyed are dropped without calling either
 * callback.
 */
package com.cytavel.sparrow.ads

import android.app.Activity
import android.app.Dialog
import android.view.View
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import com.cytavel.ads.ext.logd
import com.cytavel.ads.template.HBDSLTemplate
import com.cytavel.ads.template.manager.HBAdTemplateManager
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView

object HBAdsDialogHelper {
    private val dataMap: HashMap<String, HBAdCreativeBean> = hashMapOf()
    /**
     * Holds at most one dialog per adUnitId, so a second successful load for the same id replaces
     * the earlier entry. Keys are only ever non-null ids that passed the blank check in
     * loadInsertAd.
     */
    val dialogMap: HashMap<String, Dialog> = hashMapOf()
    private val templateManager: HBAdTemplateManager by lazy {
        HBAdTemplateManager().also {
            it.registerTemplate("temp_style", HBDSLTemplate::class.java)
        }
    }

    /**
     * 加载插屏广告
     */
    fun loadInsertAd(
        activity: Activity,
        adUnitId: String?,
        placeHolder: HBAdSourcesBean?,
        extra: Any?,
        success: (Dialog) -> Unit,
        fail: (Int?, String?) -> Unit
    ) {
        logd("Flutter >> loadInterstitial() $adUnitId 开始加载")
        // isNullOrBlank rejects null, empty and whitespace-only ids before any view is built.
        // After this check adUnitId is smart-cast to String, which the map keys inside the
        // listener rely on.
        if (adUnitId.isNullOrBlank()) {
            fail.invoke(HBAdsErrorCode.argumentError, "缺少adUnitId")
            return
        }
        val insertAdView = HBInsertAdView(activity)
        insertAdView.adUnitId = adUnitId
        insertAdView.setOnAdInsertEventListener(object : AdInsertEventListener() {
            // Once a load has succeeded, later failure reports from the same view are ignored, so
            // the caller never gets both success and fail.
            private var hasLoadSuccess: Boolean = false
            private var isClickAdJumpUrl = false

            override fun onAdSuccessToLoad(dialog: Dialog) {
                super.onAdSuccessToLoad(dialog)
                // A dead activity drops the result: the dialog is neither stored nor reported, and
                // hasLoadSuccess stays false.
                if (!checkActivity(activity)) {
                    return
                }
                hasLoadSuccess = true
                // The dialog is stored before success runs, so the success handler can already
                // call showDialog(adUnitId).
                dialogMap[adUnitId] = dialog
                success.invoke(dialog)
            }

            override fun onAdFailedToLoad(error: Int, errorMsg: String?) {
                super.onAdFailedToLoad(error, errorMsg)
                if (hasLoadSuccess) {
                    return
                }
                if (!checkActivity(activity)) {
                    return
                }
                fail.invoke(error, errorMsg)
            }

            override fun onAdClicked(position: Int, data: HBAdCreativeBean) {
                super.onAdClicked(position, data)
                isClickAdJumpUrl = true
            }

            override fun onAdClicked(view: View, position: Int, data: HBAdCreativeBean) {
                super.onAdClicked(view, position, data)
                isClickAdJumpUrl = true
            }

            override fun onAdInnerClick(url: String) {
                super.onAdInnerClick(url)
                isClickAdJumpUrl = true
            }

            private var adsResponseAdapter: IAdsResponseAdapter? = null

            override fun onCancel() {
                super.onCancel()
                // Removing the entry makes later show, hide or dispose calls for this id fail with
                // "dialog不存在" until a new load succeeds.
                if (dialogMap.containsKey(adUnitId)) {
                    logd("$adUnitId 移除弹窗!")
                    dialogMap.remove(adUnitId)
                }
                logd("$adUnitId 弹窗已关闭!")
            }

            override fun onAdInteractiveResult(adsResponseAdapter: IAdsResponseAdapter) {
                super.onAdInteractiveResult(adsResponseAdapter)
                this.adsResponseAdapter = adsResponseAdapter
            }
        })
        // With no placeholder the view loads normally; otherwise it loads from the given
        // HBAdSourcesBean. Both paths pass extra through unchanged.
        if (placeHolder == null) {
            insertAdView.loadAd(extra)
        } else {
            insertAdView.loadPlaceholder(placeHolder, extra)
        }
    }

    /**
     * Returns true only for a non-null activity that is neither finishing nor destroyed.
     */
    fun checkActivity(activity: Activity?): Boolean {
        if (activity == null) {
            return false
        }
        return !activity.isFinishing && !activity.isDestroyed
    }

    fun disposeDialog(adUnitId: String?, success: (Boolean) -> Unit, fail: (Int, String?) -> Unit) {
        // This check uses isNullOrEmpty rather than isNullOrBlank. A blank id such as " " gets
        // past it, then fails with "dialog不存在" because blank ids are never stored.
        if (adUnitId.isNullOrEmpty()) {
            fail.invoke(HBAdsErrorCode.argumentError, "缺少adUnitId")
            return
        }
        // containsKey is checked before get so that a missing key and a key mapped to null get
        // different messages.
        if (!dialogMap.containsKey(adUnitId)) {
            fail.invoke(HBAdsErrorCode.argumentError, "dialog不存在")
            return
        }
        val dialog = dialogMap[adUnitId]
        if (dialog == null) {
            fail.invoke(HBAdsErrorCode.argumentError, "dialog不能为空")
            return
        }
        // dismiss does not remove the map entry here; only the listener's onCancel removes it.
        dialog.dismiss()
        success.invoke(true)
    }

    /**
     * There is no isShowing check, so calling this on a dialog that is already visible still
     * reports success.
     */
    fun showDialog(adUnitId: String?, success: (Boolean) -> Unit, fail: (Int, String?) -> Unit) {
        if (adUnitId.isNullOrEmpty()) {
            fail.invoke(HBAdsErrorCode.argumentError, "缺少adUnitId")
            return
        }
        if (!dialogMap.containsKey(adUnitId)) {
            fail.invoke(HBAdsErrorCode.argumentError, "dialog不存在")
            return
        }
        val dialog = dialogMap[adUnitId]
        if (dialog == null) {
            fail.invoke(HBAdsErrorCode.argumentError, "dialog不能为空")
            return
        }
        dialog.show()
        success.invoke(true)
    }

    /**
     * hide keeps both the dialog and its map entry, so showDialog can show it again later.
     */
    fun hideDialog(adUnitId: String?, success: (Boolean) -> Unit, fail: (Int, String?) -> Unit) {
        if (adUnitId.isNullOrEmpty()) {
            fail.invoke(HBAdsErrorCode.argumentError, "缺少adUnitId")
            return
        }
        if (!dialogMap.containsKey(adUnitId)) {
            fail.invoke(HBAdsErrorCode.argumentError, "dialog不存在")
            return
        }
        val dialog = dialogMap[adUnitId]
        if (dialog == null) {
            fail.invoke(HBAdsErrorCode.argumentError, "dialog不能为空")
            return
        }
        if (!dialog.isShowing) {
            fail.invoke(HBAdsErrorCode.argumentError, "dialog未展示")
            return
        }
        dialog.hide()
        success.invoke(true)
    }

    /**
     * A null key returns false, since only non-null ids are ever stored.
     */
    fun containDialogForKey(key: String?): Boolean {
        return dialogMap.containsKey(key)
    }
}
