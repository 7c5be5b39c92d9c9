/*
 * Connects a web page's upload requests to the system pickers and the camera, then hands the
 * picked URIs back to the page's callbacks. Each onChoose or onCapture call stores the two
 * callbacks in shared fields. It then asks SystemMediaUtils for a picker intent, which is started
 * for a result under one of the request codes. The host activity must pass its results to
 * onActivityResult. That method feeds the array callback through parseResultUris or, if there is
 * none, the single-URI callback. A callback is set to null once it has been delivered to.
 */
package com.cytavel.bundlelibrary.phWeb.initializer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import com.cytavel.bundlelibrary.util.SystemMediaUtils
import com.cytavel.bundlelibrary.web.client.MyWebClient
import java.io.File

class ImageChooserInitializer(var activity: Activity) : MyWebClient.OnImageChooserListener {
    companion object {
        /**
         * Request codes passed to startActivityForResult and matched in onActivityResult; the
         * video code also makes parseResultUris read the recorded video URI instead of the image
         * one.
         */
        const val REQUEST_CODE_IMAGE = 10000
        const val REQUEST_CODE_FILE = 10001
        const val REQUEST_CODE_VIDEO = 10002
    }

    /**
     * Single-URI callback; it is only used when filePathCallback is null.
     */
    var uploadMessage: ValueCallback<Uri>? = null
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Output URI recorded when a camera capture starts; it is read back when the capture result
     * arrives with no intent.
     */
    var cameraImageUri: Uri? = null
    var cameraVideoUri: Uri? = null

    /**
     * Null is delivered when the result is not RESULT_OK, and the array callback is then
     * cleared.
     */
    private fun parseResultUris(requestCode: Int, resultCode: Int, intent: Intent?) {
        var results: Array<Uri>? = null

        if (resultCode == Activity.RESULT_OK) {
            // A camera capture returns no intent, so the URI recorded in onSuccess is used. If
            // none was recorded, the one-element array holds Uri.EMPTY and is still delivered,
            // because the array is not empty.
            if (intent == null) {
                //Camera用 Uriが返ってこない
                results = arrayOf(if (requestCode == REQUEST_CODE_VIDEO) {
                    cameraVideoUri ?: Uri.EMPTY
                } else {
                    cameraImageUri ?: Uri.EMPTY
                })
            } else {
                val dataString = intent.dataString
                val clipData = intent.clipData

                // Each clip item fills one slot. With zero items the array stays empty and null is
                // delivered instead.
                if (clipData != null) {
                    var i = 0
                    val max = clipData.itemCount
                    val uris = Array<Uri>(max) { Uri.EMPTY }
                    if (max > 0) {
                        while (i < max) {
                            val item = clipData.getItemAt(i)
                            val uri = item.uri
                            uris[i] = uri
                            i += 1
                        }
                    }
                    results = uris
                }

                // Checked after the clip data, so a data string replaces it: a result with three
                // clip items and a data string delivers one URI, not three.
                if (dataString != null) {
                    results = arrayOf(Uri.parse(dataString))
                }
            }
        }

        // A null or empty result delivers null to the callback.
        if (null != results && results.isNotEmpty()) {
            filePathCallback?.onReceiveValue(results)
        } else {
            filePathCallback?.onReceiveValue(null)
        }

        // Cleared on every path through this method, so a repeated result cannot reach the same
        // callback.
        filePathCallback = null
    }

    private fun openImageChooser() {
        // アラートにカメラ・ギャラリーから選択、画像選択をオープン
        SystemMediaUtils.startMedia(activity, SystemMediaUtils.StartMediaType.IMAGE_CAMERA_AND_PICK, object : SystemMediaUtils.StartMediaCallback {
            // Sends null to the array callback, or else to the single-URI one, and clears that
            // field; the video and file pickers handle failure the same way.
            override fun onFailed(errCode: Int, msg: String) {
                // Failed
                if (null != filePathCallback) {
                    filePathCallback?.onReceiveValue(null)
                    filePathCallback = null
                } else if (null != uploadMessage) {
                    uploadMessage?.onReceiveValue(null)
                    uploadMessage = null
                }
            }

            override fun onSuccess(intent: Intent, uri: Uri, file: File) {
                // 現在のファイルパスを記録
                cameraImageUri = uri
                // The URI is stored before launch because the camera result can come back without
                // an intent.
                activity.startActivityForResult(intent, REQUEST_CODE_IMAGE)
            }
        })
    }

    private fun openVideoChooser() {
        // アラートから動画を選択、カメラ動画をオープン
        SystemMediaUtils.startMedia(activity, SystemMediaUtils.StartMediaType.VIDEO_CAMERA, object :
            SystemMediaUtils.StartMediaCallback {
            override fun onFailed(errCode: Int, msg: String) {
                if (null != filePathCallback) {
                    filePathCallback?.onReceiveValue(null)
                    filePathCallback = null
                } else if (null != uploadMessage) {
                    uploadMessage?.onReceiveValue(null)
                    uploadMessage = null
                }
            }

            override fun onSuccess(intent: Intent, uri: Uri, file: File) {
                cameraVideoUri = uri
                activity.startActivityForResult(intent, REQUEST_CODE_VIDEO)
            }
        })
    }

    private fun openFileChooser() {
        // システムファイル選択をオープン
        SystemMediaUtils.startMedia(activity, SystemMediaUtils.StartMediaType.FILE_PICK, object :
            SystemMediaUtils.StartMediaCallback {
            override fun onFailed(errCode: Int, msg: String) {
                if (null != filePathCallback) {
                    filePathCallback?.onReceiveValue(null)
                    filePathCallback = null
                } else if (null != uploadMessage) {
                    uploadMessage?.onReceiveValue(null)
                    uploadMessage = null
                }
            }

            override fun onSuccess(intent: Intent, uri: Uri, file: File) {
                // Launched with the image request code, so its result takes the same path in
                // onActivityResult.
                activity.startActivityForResult(intent, REQUEST_CODE_IMAGE)
            }
        })
    }

    /**
     * アップロードする画像・ビデオ・ファイルのコールバックを処理
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_CODE_IMAGE, REQUEST_CODE_FILE, REQUEST_CODE_VIDEO -> {
                // No callback is waiting, for example after onFailed cleared the only one, so the
                // result is dropped.
                if (null == uploadMessage && null == filePathCallback) return
                // The single-URI callback gets the intent's data only on RESULT_OK; a cancel
                // delivers null.
                val result: Uri? = data?.data.takeIf {
                    data != null && resultCode == Activity.RESULT_OK // resultAvailable
                }

                // The array callback wins when both are set, and uploadMessage is then left
                // unchanged.
                if (null != filePathCallback) {
                    parseResultUris(requestCode, resultCode, data)
                } else if (null != uploadMessage) {
                    uploadMessage?.onReceiveValue(result)
                    uploadMessage = null
                }
            }
        }
    }

    /**
     * The callbacks are stored before the chooser opens because both the failure handler and
     * onActivityResult read them from these fields.
     */
    override fun onChooseImage(callback: ValueCallback<Uri>?, callback1: ValueCallback<Array<Uri>>?) {
        uploadMessage = callback
        filePathCallback = callback1
        openImageChooser()
    }

    override fun onChooseVideo(callback: ValueCallback<Uri>?, callback1: ValueCallback<Array<Uri>>?) {
        uploadMessage = callback
        filePathCallback = callback1
        openVideoChooser()
    }

    override fun onChooseMedia(callback: ValueCallback<Uri>?, callback1: ValueCallback<Array<Uri>>?) {
    }

    /**
     * Takes the same path as onChooseVideo.
     */
    override fun onCaptureVideo(callback: ValueCallback<Uri>?, callback1: ValueCallback<Array<Uri>>?) {
        uploadMessage = callback
        filePathCallback = callback1
        openVideoChooser()
    }

    override fun onChooseFile(callback: ValueCallback<Uri>?, callback1: ValueCallback<Array<Uri>>?) {
        uploadMessage = callback
        filePathCallback = callback1
        openFileChooser()
    }
}
