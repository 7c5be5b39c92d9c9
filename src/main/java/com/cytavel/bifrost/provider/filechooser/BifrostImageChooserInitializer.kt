/*
 * Bridges WebView file-chooser requests to system camera and picker activities and hands the
 * chosen URIs back to the page. Each open override stores the single-Uri and Uri-array callbacks,
 * then asks SystemMediaUtils.startMedia for an intent. On success that intent is launched with one
 * of the companion request codes; on failure the stored callback is answered with null at once.
 * The host activity must forward its onActivityResult here, where the array callback is preferred
 * over the single one and each callback is cleared after one delivery.
 */
package com.cytavel.bifrost.provider.filechooser

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import com.cytavel.bifrost.provider.BifrostChooseFileProvider
import com.cytavel.bundlelibrary.util.SystemMediaUtils
import java.io.File

/**
 * Tracks one pending request at a time, because every open call overwrites both callback fields.
 */
internal class BifrostImageChooserInitializer(var activity: Activity) :
    BifrostChooseFileProvider.OnImageChooserListener {

    //文件选择上下文
    var uploadMessage: ValueCallback<Uri>? = null
    /**
     * Array-form callback; when it is set, the result and failure paths answer it instead of
     * uploadMessage.
     */
    var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null

    //拍照、拍摄视频后的本地文件
    var imageUri: Uri? = null
    var videoUri: Uri? = null

    override fun openImageChooserActivity(
        uploadMessage: ValueCallback<Uri>?,
        uploadMessageAboveL: ValueCallback<Array<Uri>>?
    ) {
        this.uploadMessage = uploadMessage
        this.uploadMessageAboveL = uploadMessageAboveL
        funOpenImageChooserActivity()
    }

    override fun openImageAndVideoChooserActivity(
        uploadMsg: ValueCallback<Uri>?,
        uploadMsgAboveL: ValueCallback<Array<Uri>>?
    ) {}

    override fun openCameraActivity(
        uploadMsg: ValueCallback<Uri>?,
        uploadMsgAboveL: ValueCallback<Array<Uri>>?
    ) {
        this.uploadMessage = uploadMsg
        this.uploadMessageAboveL = uploadMsgAboveL
        funOpenCameraCameraActivity()
    }

    override fun openCameraVideoActivity(
        uploadMsg: ValueCallback<Uri>?,
        uploadMsgAboveL: ValueCallback<Array<Uri>>?
    ) {
        this.uploadMessage = uploadMsg
        this.uploadMessageAboveL = uploadMsgAboveL
        funOpenFileChooserActivity()
    }

    override fun openFileChooserActivity(
        uploadMsg: ValueCallback<Uri>?,
        uploadMsgAboveL: ValueCallback<Array<Uri>>?
    ) {
        this.uploadMessage = uploadMsg
        this.uploadMessageAboveL = uploadMsgAboveL
        funOpenFileChooserActivity()
    }

    /**
     * Must be called from the host activity's onActivityResult; request codes other than the three
     * companion codes fall through untouched.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            FILE_CHOOSER_RESULT_CODE, FILE_CHOOSER_TAKE_PHOTO_RESULT_CODE, FILE_CHOOSER_TAKE_VIDEO_RESULT_CODE -> {
                // Both callbacks may already be cleared, for example by onFailed, so nothing is
                // delivered twice.
                if (uploadMessage == null && uploadMessageAboveL == null) {
                    return
                }

                // Used only by the single-Uri path: a cancelled result or a missing intent yields
                // null.
                val result =
                    if (data == null || resultCode != Activity.RESULT_OK) null else data.data

                if (null != uploadMessageAboveL) {
                    onActivityResultAboveL(requestCode, resultCode, data)
                } else if (null != uploadMessage) {
                    uploadMessage?.onReceiveValue(result)
                    uploadMessage = null
                }
            }

            //其它的对调请保留
        }
    }

    /**
     * Builds the array for the array callback. Any non-OK result leaves results null, so null is
     * delivered. Example: request code 10002 with a null intent and videoUri unset delivers a
     * one-element array holding Uri.EMPTY.
     */
    private fun onActivityResultAboveL(requestCode: Int, resultCode: Int, data: Intent?) {
        var results: Array<Uri>? = null
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                //有些时候从Camera中返回data会为null，没有任何信息
                results =
                    Array(1) {
                        if (requestCode == FILE_CHOOSER_TAKE_VIDEO_RESULT_CODE) videoUri
                            ?: Uri.EMPTY else imageUri ?: Uri.EMPTY
                    }
            } else {
                val dataString = data.dataString
                val clipData = data.clipData
                // Multiple selections arrive as clip items; an empty clip leaves results null.
                if (clipData != null) {
                    val count = clipData.itemCount
                    if (count > 0) {
                        results = Array(count) { pos ->
                            clipData.getItemAt(pos).let {
                                it.uri
                            }
                        }
                    }
                }
                // A non-null dataString replaces any clip results, so only that single URI is
                // delivered.
                if (dataString != null) {
                    results = Array(1) {
                        Uri.parse(dataString)
                    }
                }
            }
        }
        // When nothing was picked, null is delivered, and the callback is cleared below.
        uploadMessageAboveL?.onReceiveValue(
            if (null != results && results.isNotEmpty()) results else null
        )
        uploadMessageAboveL = null
    }

    /**
     * 拍照或从相册选择图片
     */
    private fun funOpenImageChooserActivity() {
        // The capture URI is saved before launching, so a return with a null intent can still
        // resolve to the new file.
        SystemMediaUtils.startMedia(activity, SystemMediaUtils.StartMediaType.IMAGE_CAMERA_AND_PICK,
            object : SystemMediaUtils.StartMediaCallback {
                override fun onSuccess(intent: Intent, fileUri: Uri, file: File) {
                    imageUri = fileUri
                    activity.startActivityForResult(intent, FILE_CHOOSER_RESULT_CODE)
                }

                // No activity is launched on this path, so the pending callback is answered with
                // null here and then cleared.
                override fun onFailed(errCode: Int, msg: String) {
                    //没找到合适的系统工具
                    if (null != uploadMessageAboveL) {
                        uploadMessageAboveL?.onReceiveValue(null)
                        uploadMessageAboveL = null

                    } else if (null != uploadMessage) {
                        uploadMessage?.onReceiveValue(null)
                        uploadMessage = null
                    }
                }

            })
    }


    /**
     * 调用相机拍照
     */
    private fun funOpenCameraCameraActivity() {
        SystemMediaUtils.startMedia(activity,
            SystemMediaUtils.StartMediaType.IMAGE_CAMERA,
            object : SystemMediaUtils.StartMediaCallback {
                override fun onSuccess(intent: Intent, fileUri: Uri, file: File) {
                    // Stored as videoUri and launched with the video request code, so a
                    // null-intent return resolves through videoUri in onActivityResultAboveL.
                    videoUri = fileUri
                    activity.startActivityForResult(
                        intent,
                        FILE_CHOOSER_TAKE_VIDEO_RESULT_CODE
                    )
                }

                override fun onFailed(errCode: Int, msg: String) {
                    //没找到合适的系统工具
                    if (null != uploadMessageAboveL) {
                        uploadMessageAboveL?.onReceiveValue(null)
                        uploadMessageAboveL = null

                    } else if (null != uploadMessage) {
                        uploadMessage?.onReceiveValue(null)
                        uploadMessage = null
                    }
                }

            })
    }

    private fun funOpenFileChooserActivity() {
        SystemMediaUtils.startMedia(
            activity,
            SystemMediaUtils.StartMediaType.FILE_PICK,
            object : SystemMediaUtils.StartMediaCallback {
                // A plain pick sets neither imageUri nor videoUri; fileUri and file are not used
                // here.
                override fun onSuccess(intent: Intent, fileUri: Uri, file: File) {
                    activity.startActivityForResult(
                        intent,
                        FILE_CHOOSER_RESULT_CODE
                    )
                }

                override fun onFailed(errCode: Int, msg: String) {
                    //没找到合适的系统工具
                    if (null != uploadMessageAboveL) {
                        uploadMessageAboveL?.onReceiveValue(null)
                        uploadMessageAboveL = null

                    } else if (null != uploadMessage) {
                        uploadMessage?.onReceiveValue(null)
                        uploadMessage = null
                    }
                }

            })
    }

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    companion object {
        const val FILE_CHOOSER_RESULT_CODE = 10000
        const val FILE_CHOOSER_TAKE_PHOTO_RESULT_CODE = 10001
        const val FILE_CHOOSER_TAKE_VIDEO_RESULT_CODE = 10002
    }
}
