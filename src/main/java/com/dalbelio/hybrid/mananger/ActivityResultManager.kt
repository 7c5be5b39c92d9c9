package com.dalbelio.hybrid.mananger

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.cytavel.bifrost.services.ActivityResultCallback

/**
 * Holds the request code and callback of the H5 page or tiny app last opened for a result; when the
 * page hands its session back to native, the callback gets RESULT_OK with the page's parameters,
 * once.
 */
object ActivityResultManager {
    private var requestCode: Int? = null
    private var callback: ActivityResultCallback? = null

    @JvmStatic
    fun setRequestCodeAndCallback(requestCode: Int?, callback: ActivityResultCallback?, params: Bundle?) {
        this.requestCode = requestCode
        this.callback = callback
    }

    @JvmStatic
    fun interceptEvent(params: Bundle?) {
        val code = requestCode ?: return
        val target = callback ?: return
        requestCode = null
        callback = null
        target.onActivityResult(code, Activity.RESULT_OK, Intent().apply { params?.let { putExtras(it) } })
    }
}
