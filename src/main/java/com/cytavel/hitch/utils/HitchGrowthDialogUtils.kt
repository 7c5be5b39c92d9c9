/*
 * Shows the driver growth popup while online through the insert loader. The config's style URL and
 * data are loaded, and on success the dialog is shown once the activity is resumed. Its events are
 * forwarded to the caller's listener after an exposure event is logged. Load start and failure are
 * ignored, so the caller hears nothing when loading fails.
 */
package com.cytavel.hitch.utils

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.cytavel.hitch.ubt.HitchExposeUbtLogValues
import com.cytavel.hitch.ubt.HitchUbt
import com.cytavel.magiccube.loader.WKLoaderCenter
import com.cytavel.magiccube.loader.WKLoaderParam
import com.cytavel.magiccube.loader.insert.IWKInsert
import com.cytavel.magiccube.loader.insert.IWKInsertDialogListener
import com.cytavel.magiccube.loader.insert.IWKInsertLoaderListener
import com.cytavel.vehicle.configdata.model.entity.DriverGrowthSystemAlertConfig

object HitchGrowthDialogUtils {
    //在线时弹窗
    fun showDriverGrowthOnlineTipsDialog(
        activity: FragmentActivity,
        config: DriverGrowthSystemAlertConfig,
        dialogListener: IWKInsertDialogListener
    ) {
        var cWkInsert: IWKInsert? = null
        val loadCenterCallBack =
            object : IWKInsertLoaderListener.WKInsertLoaderListenerWrapper() {
                override fun onLoadStart() {}
                override fun onLoadFailed(code: Int, msg: String?) {}
                override fun onLoadSuccess(wkInsert: IWKInsert) {
                    // launchWhenResumed waits until the activity is at least resumed and cancels
                    // the work if its lifecycle is destroyed first, so the dialog is not shown
                    // over a stopped screen.
                    activity.lifecycleScope.launchWhenResumed {
                        // Set before show() so the first onShowing reaches this wrapper.
                        wkInsert.setDialogListener(object : IWKInsertDialogListener {
                            override fun onShowing() {
                                HitchUbt.trackExpose(HitchExposeUbtLogValues.EXPOSE_HITCH_DRIVER_GROWTH_ONLINE_POPUP)
                                dialogListener.onShowing()
                                cWkInsert = wkInsert
                            }

                            override fun onDismiss(byUser: Boolean) {
                                dialogListener.onDismiss(byUser)
                            }
                        })
                        wkInsert.show()
                    }
                }

            }
        WKLoaderCenter.createInsertLoader(activity, loadCenterCallBack).load(
            WKLoaderParam.Builder()
                .setPosition(17)
                .setStyleUrl(config.styleUrl)
                .setData(config.data)
                .build()
        )
    }
}
