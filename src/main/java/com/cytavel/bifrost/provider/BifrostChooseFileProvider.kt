/*
 * Intercepts web file-chooser requests and routes them to native pickers. needIntercept accepts a
 * request only when its first accept type starts with "image". openFileChooser dispatches on that
 * same first type: image types go to BifrostFileChooseActivity, video types to camera video
 * capture, and anything else to a general file chooser. The chooser initializer is created on the
 * first openFileChooser call and then reused by this provider instance.
 */
package com.cytavel.bifrost.provider

import android.app.Activity
import android.net.Uri
import android.webkit.ValueCallback
import com.alipay.mobile.nebula.webview.APFileChooserParams
import com.alipay.mobile.nebulacore.web.MPH5OpenFileChooserProvider
import com.cytavel.bifrost.provider.filechooser.BifrostFileChooseActivity
import com.cytavel.bifrost.provider.filechooser.BifrostImageChooserInitializer

class BifrostChooseFileProvider : MPH5OpenFileChooserProvider {

    /**
     * Created on the first openFileChooser call and kept, so it stays bound to the activity passed
     * in that first call.
     */
    private var onImageChooserListener: BifrostImageChooserInitializer? = null

    override fun needIntercept(
        activity: Activity,
        callback: ValueCallback<*>?,
        array: Boolean,
        fileChooserParams: APFileChooserParams?
    ): Boolean {
        val acceptTypes = fileChooserParams?.acceptTypes
        if (!acceptTypes.isNullOrEmpty()) {
            val type = acceptTypes[0]
            return type.startsWith("image")
        }
        return false
    }

    override fun openFileChooser(
        activity: Activity,
        callback: ValueCallback<*>,
        array: Boolean,
        fileChooserParams: APFileChooserParams
    ) {
        if (onImageChooserListener == null) {
            onImageChooserListener = BifrostImageChooserInitializer(activity)
        }
        val acceptTypes = fileChooserParams.acceptTypes
        @Suppress("UNCHECKED_CAST")
        val valueCallback2 = callback as ValueCallback<Array<Uri>>
        // With no accept types nothing is opened and the callback is never called.
        if (!acceptTypes.isNullOrEmpty()) {
            val type = acceptTypes[0]
            // Uses contains rather than the startsWith in needIntercept. When both "image" and
            // "video" appear in the type, image wins.
            if (type.contains("image")) {
                BifrostFileChooseActivity.startFileChoose(
                    activity,
                    type,
                    fileChooserParams.isCaptureEnabled,
                    valueCallback2
                )
            } else if (type.contains("video")) {
                // Passes null for the single-Uri callback, so results come back only through the
                // array callback.
                onImageChooserListener?.openCameraVideoActivity(null, valueCallback2)
            } else {
                onImageChooserListener?.openFileChooserActivity(null, valueCallback2)
            }
        }
    }


    /**
     * Each method takes both a single-Uri callback and an array-of-Uri callback, so an
     * implementation can answer either callback style.
     */
    interface OnImageChooserListener {
        fun openFileChooserActivity(
            valueCallback: ValueCallback<Uri>?, filePathCallback: ValueCallback<Array<Uri>>?
        )

        fun openImageChooserActivity(
            valueCallback: ValueCallback<Uri>?, filePathCallback: ValueCallback<Array<Uri>>?
        )

        fun openImageAndVideoChooserActivity(
            valueCallback: ValueCallback<Uri>?, filePathCallback: ValueCallback<Array<Uri>>?
        )

        fun openCameraVideoActivity(
            valueCallback: ValueCallback<Uri>?, filePathCallback: ValueCallback<Array<Uri>>?
        )

        fun openCameraActivity(
            valueCallback: ValueCallback<Uri>?, filePathCallback: ValueCallback<Array<Uri>>?
        )
    }


}
