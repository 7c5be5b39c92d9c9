package com.cytavel.react.dialog

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.cytavel.react.HRNActivity
import com.cytavel.react.PageParams

/**
 * Shows an RN dialog over the given page: the dialog's shell entry opens in an RN page, with the
 * dialog name and each payload entry as its launch options.
 */
object HRNDialogManager {

    fun show(activity: Activity, config: HRNDialogConfig) {
        val uri = Uri.Builder().scheme("hrn").authority("dialog")
            .appendQueryParameter(PageParams.BIZ, config.biz)
            .appendQueryParameter(PageParams.BUNDLE, config.bundle)
            .appendQueryParameter(PageParams.ENTRY, config.entry)
            .appendQueryParameter("dialogName", config.dialogName)
        config.payload?.forEach { (key, value) -> uri.appendQueryParameter(key, value.toString()) }
        activity.startActivity(Intent(activity, HRNActivity::class.java).setData(uri.build()))
    }
}
