/*
 * Answers a file-chooser request that expects a ValueCallback<Array<Uri>> with one image URI,
 * taken either from the camera or from the album. startFileChoose stores the callback in a static
 * map under a key built from the accept type and the capture flag, then starts this activity with
 * that key; onCreate moves the callback into the callback field and removes the map entry. The
 * activity either opens the camera at once or shows BifrostChoosePopup, asks for the matching
 * permission, and launches the camera or picker for a result. A successful result passes one URI
 * from onActivityResult, while cancel, denial and failure paths go through goFinish, which passes
 * null.
 */
package com.cytavel.bifrost.provider.filechooser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.webkit.ValueCallback
import android.widget.FrameLayout
import com.efs.sdk.launch.LaunchManager
import com.cytavel.bundlelibrary.permission.OnSettingPermissionListener
import com.cytavel.bundlelibrary.permission.PermissionRationaleHelper
import com.cytavel.bundlelibrary.util.SystemMediaUtils
import com.cytavel.hellobikeatlas.R
import com.cytavel.publicbundle.logger.Logger
import com.umeng.pagesdk.PageManger
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.platform.PlatformPermission
import com.yanzhenjie.platform.PlatformPermissionCallback
import java.util.HashMap
import razerdp.basepopup.BasePopupWindow

class BifrostFileChooseActivity : Activity() {

    /**
     * The pending callback for this instance. It is set to null once a value has been delivered,
     * and goFinish checks for that, so the later paths stop sending values.
     */
    private var callback: ValueCallback<Array<Uri>>? = null
    /**
     * Holds the URI of the file the camera was told to write into. onActivityResult falls back to
     * it when the returned Intent carries no data URI.
     */
    private var mediaUri: Uri? = null
    private var callbackKey: String = ""
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity.
     * onActivityResult uses it to post the delayed finish.
     */
    private val handler: Handler = Handler()

    companion object {
        private const val FILE_CHOOSER_RESULT_CODE = 10000
        private const val CALLBACK_KEY = "CALLBACK_KEY"
        private const val ACCEPT_TYPE = "ACCEPT_TYPE"
        private const val IS_CAPTURE = "IS_CAPTURE"

        // Holds callbacks between startFileChoose and onCreate, because an Intent extra cannot
        // carry one. Two calls with the same accept type and flag share a key, so the second call
        // replaces the first callback in the map.
        private val callbackMap: HashMap<String, ValueCallback<Array<Uri>>> = HashMap()
        private fun addCallback(k: String, v: ValueCallback<Array<Uri>>) {
            this.callbackMap[k] = v
        }

        fun startFileChoose(
            activity: Activity,
            accept: String,
            isCapture: Boolean,
            value: ValueCallback<Array<Uri>>
        ) {
            if (accept.startsWith("image")) {
                val key = "$accept$isCapture"
                addCallback(key, value)
                val intent = Intent(activity, BifrostFileChooseActivity::class.java)
                intent.putExtra(CALLBACK_KEY, key)
                intent.putExtra(ACCEPT_TYPE, accept)
                intent.putExtra(IS_CAPTURE, isCapture)
                // The activity is started with startActivity rather than for a result, because the
                // result travels back through the stored callback instead.
                activity.startActivity(intent)
            } else {
                //不支持
                value.onReceiveValue(null)
            }
        }
    }

    private fun callbackData(data: Array<Uri>?){
        Logger.log("choose","media uri callback data $data")
        callback?.onReceiveValue(data)
    }

    /**
     * Sends null, meaning nothing was chosen, and finishes only while a callback is still pending.
     * When the callback has already been used or cleared, the method does nothing at all, and that
     * includes not finishing.
     */
    internal fun goFinish() {
        if (callback != null) {
            callbackData(null)
            callback = null
            finish()
        }
    }

    private fun toCameraImage() {
        // After the permission is granted, the method creates a temporary .jpg named from the
        // current time in milliseconds and passes its URI as EXTRA_OUTPUT, so the camera writes
        // the photo there. When no camera app resolves, or creating the file throws, control falls
        // through to goFinish.
        PlatformPermission.create().requestCamera(
            this,
            object : PlatformPermissionCallback {
                override fun onGranted(data: MutableList<String>?) {
                    try {
                        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        if (takePictureIntent.resolveActivity(packageManager) != null) {
                            val tempFile = SystemMediaUtils.createMediaFile(this@BifrostFileChooseActivity,
                                "IMG_" + System.currentTimeMillis(),
                                ".jpg", Environment.DIRECTORY_PICTURES)
                            mediaUri = SystemMediaUtils.getUriForFile(this@BifrostFileChooseActivity, tempFile)
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mediaUri)
                            startActivityForResult(takePictureIntent, FILE_CHOOSER_RESULT_CODE)
                            // This return skips the goFinish below, so the callback stays pending
                            // until onActivityResult runs.
                            return
                        }
                    } catch (e: java.lang.Exception) {
                    }
                    goFinish()
                }

                override fun onDenied(
                    onAppDetails: Boolean,
                    denied: MutableList<String>?,
                    partiGranted: MutableList<String>?
                ) {
                    // A rationale is shown only when onAppDetails is true and some permissions
                    // were denied. After it returns, the permissions are checked again, and the
                    // method either retries itself or gives up with goFinish. Every other denial
                    // ends in goFinish.
                    if (onAppDetails && !denied.isNullOrEmpty()){
                        PermissionRationaleHelper.showRationale(this@BifrostFileChooseActivity, denied, {
                            // Wraps the denied names as one array inside an outer array, so the
                            // spread passes them as a single group of permission names.
                            val requestPermissionsFlag = arrayOf(denied.toTypedArray())
                            if (AndPermission.hasPermissions(this@BifrostFileChooseActivity, *requestPermissionsFlag)){
                                toCameraImage()
                            }else{
                                goFinish()
                            }

                        }, object : OnSettingPermissionListener{
                            override fun onSettingCancel() {
                                goFinish()
                            }
                        }, false)

                    }else{
                        goFinish()
                    }

                }
            }

        )


    }

    private fun toPickImage() {
        PlatformPermission.create().requestStorage(
            this,
            object : PlatformPermissionCallback {
                override fun onGranted(data: MutableList<String>?) {
                    try {
                        val contentSelectionIntent = Intent(Intent.ACTION_PICK)
                        contentSelectionIntent.type = "image/*"
                        // The picker has no prepared output file, so a RESULT_OK from it with no
                        // data URI delivers null.
                        mediaUri = null
                        val chooserIntent = Intent.createChooser(contentSelectionIntent, getString(R.string.title_select_image))
                        startActivityForResult(chooserIntent, FILE_CHOOSER_RESULT_CODE)
                        return
                    } catch (e: java.lang.Exception) {
                    }
                    goFinish()
                }

                override fun onDenied(
                    onAppDetails: Boolean,
                    denied: MutableList<String>?,
                    partiGranted: MutableList<String>?
                ) {
                    if (onAppDetails && !denied.isNullOrEmpty()){
                        PermissionRationaleHelper.showRationale(this@BifrostFileChooseActivity, denied, {
                            val requestPermissionsFlag = arrayOf(denied.toTypedArray())
                            if (AndPermission.hasPermissions(this@BifrostFileChooseActivity, *requestPermissionsFlag)){
                                toPickImage()
                            }else{
                                goFinish()
                            }

                        }, object : OnSettingPermissionListener{
                            override fun onSettingCancel() {
                                goFinish()
                            }
                        }, false)

                    }else{
                        goFinish()
                    }

                }
            }
        )

    }




    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Any result other than RESULT_OK, including a cancelled camera or picker, delivers
            // null through goFinish.
            if (resultCode != Activity.RESULT_OK) {
                goFinish()
                return
            }
            var results: Uri? = null
            // The URI returned in the Intent takes priority. If data is null or carries no URI,
            // mediaUri is used: for example, a camera result with no data yields the prepared
            // file's URI, while the picker has set mediaUri to null.
            if (data != null) {
                results = data.data
            }
            Logger.log("choose","media uri = $mediaUri, result = $results" )
            if (results == null) {
                results = mediaUri
            }

            if (results != null) {
                val uris = arrayOf<Uri>(results)
                callbackData(uris)
            } else {
                callbackData(null)
            }
            // Clearing the callback here means a later goFinish, such as the one from the popup's
            // dismiss listener, delivers nothing more.
            callback = null
            // The finish is posted half a second later through the handler, after the value has
            // already been delivered.
            handler.postDelayed({
                finish()
            }, 500)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LaunchManager.onTracePage(this, "page_onCreate", true)
        PageManger.onTracePageBegin(this, "onCreate",true)
        super.onCreate(savedInstanceState)
        // The only content is an empty full-screen FrameLayout, so the popup or the launched
        // camera and picker are all the user sees.
        val frameLayout = FrameLayout(this)
        frameLayout.layoutParams =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        setContentView(frameLayout)
        callbackKey = intent.getStringExtra(CALLBACK_KEY) ?: ""
        callback = callbackMap[callbackKey]
        // A missing callback, for example because this key was already used or its entry removed,
        // makes the activity finish without sending anything.
        if (callback == null) {
            finish()
        } else {
            // In capture mode the popup is skipped and the camera flow starts directly.
            if (intent.getBooleanExtra(IS_CAPTURE, false)){
                toCameraImage()
            }else {
                val popup = BifrostChoosePopup(
                    this,
                    object : BifrostChoosePopup.BiFrostChooseListener {
                        override fun onChooseFromCamera() {
                            toCameraImage()
                        }

                        override fun onChooseFromAlbum() {
                            toPickImage()
                        }
                    })
                // Dismissing the popup by cancel, close or an outside touch ends in goFinish.
                // After a result has been delivered, the callback is null, so that call is a
                // no-op.
                popup.setOnDismissListener(object : BasePopupWindow.OnDismissListener() {
                    override fun onDismiss() {
                        goFinish()
                    }
                })
                popup.showPopupWindow()
            }

            // The entry is removed once the field holds the callback, so the static map keeps no
            // reference and a later instance with the same key finds nothing.
            callbackMap.remove(callbackKey)


        }

        PageManger.onTracePageEnd(this, "onCreate",true)
    }


    override fun onPause() {
        // Each lifecycle override brackets its super call with PageManger begin and end traces,
        // and some also report to LaunchManager before or after the call.
        PageManger.onTracePageBegin(this, "onPause",true)
        super.onPause()
        PageManger.onTracePageEnd(this, "onPause",true)
    }

    override fun onRestart() {
        LaunchManager.onTracePage(this, "page_onReStart", true)
        super.onRestart()
    }

    override fun onResume() {
        PageManger.onTracePageBegin(this, "onResume",true)
        super.onResume()
        PageManger.onTracePageEnd(this, "onResume",true)
        LaunchManager.onTracePage(this, "page_onResume", false)
    }

    override fun onStart() {
        LaunchManager.onTracePage(this, "page_onStart", true)
        PageManger.onTracePageBegin(this, "onStart",true)
        super.onStart()
        PageManger.onTracePageEnd(this, "onStart",true)
    }

    override fun onStop() {
        LaunchManager.onTracePage(this, "page_onStop", true)
        super.onStop()
    }
}
