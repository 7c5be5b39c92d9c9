/*
 * Base activity for camera face capture that records a short H.264 MP4 to app-specific storage and
 * manages the camera permission flow. Camera device, capture session, recorder and background
 * thread are shared fields; this class starts and stops the thread, closes the session and
 * prepares the recorder. Size helpers pick a preview size for an aspect ratio and a mid-range
 * video size. prepareMediaRecorder combines videoSize, sensor orientation and display rotation. A
 * denial leads to a non-cancelable dialog whose confirm button opens system settings and rechecks
 * the grant on return.
 */
package com.cytavel.facebundle.custom

import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraDevice
import android.media.MediaRecorder
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Size
import android.util.SparseIntArray
import android.view.Surface
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.cytavel.facebundle.custom.widget.AutoFitTextureView
import com.cytavel.facebundle.custom.widget.RoundView
import com.cytavel.hellobikeatlas.R
import com.cytavel.security.widget.showPermissionConfirmDialog
import com.yanzhenjie.permission.AndPermission
import java.io.File
import java.util.Collections
import java.util.LinkedList

/**
 * for base act
 */
abstract class BaseFaceAct : FragmentActivity() {
    internal val tag = "BaseFaceAct,xxxx"
    /**
     * 视频路径
     */
    //组件内视频命名
    private val videoFileName = "_HELLO_BIO_AUTH.mp4"
    /**
     * Filled by prepareMediaRecorder only when null or empty, so later prepares reuse the same
     * path.
     */
    internal var videoPath: String? = null


    /**
     * init
     */
    internal lateinit var textureView: AutoFitTextureView
    internal lateinit var circlePreview: RoundView
    internal var cameraDevice: CameraDevice? = null
    internal var captureSession: CameraCaptureSession? = null
    internal var mediaRecorder: MediaRecorder? = null

    /**
     * recording
     */
    internal var recording = false

    /**
     * 录制视频的尺寸
     */
    internal lateinit var videoSize: Size

    /**
     * 摄像头方向,90或270，表示横屏还是竖屏
     */
    internal var sensorOrientation = 0 //传感器方向
    /**
     * Only these two sensor orientations get an orientation hint; any other value leaves the hint
     * unset.
     */
    private val PORTRAIT_ORIENTATION = 90
    private val LANDSCAPE_ORIENTATION = 270

    /**
     * Created by startBackgroundThread and cleared by stopBackgroundThread; backgroundHandler
     * posts onto this thread's looper.
     */
    internal var handlerThread: HandlerThread? = null
    internal var backgroundHandler: Handler? = null

    /**
     * permissions
     */
    internal var permissionDialog: Dialog? = null

    companion object {
        /**
         * Opens the app's system settings page; onComeback runs when the user returns from it.
         */
        fun BaseFaceAct.onRequestPermissionClick(view: View) {
            AndPermission.with(this)
                .runtime()
                .setting()
                .onComeback {
                    // Rechecks on return because the grant may have changed in settings; the
                    // dialog is dropped only when every permission is granted.
                    if (hasPermissions(cameraPermissions())) {
                        permissionDialog?.dismiss()
                        permissionDialog = null
                    } else {
                        onPermissionDenied()
                    }
                }.start()
        }

        fun BaseFaceAct.showToastOnMainThread(
            text: String?
        ) {
            // Reuses one Toast: the old one is cancelled and its text replaced, so a new message
            // replaces a shown one instead of queueing behind it. Must run on the main thread.
            if (toast == null) {
                toast = Toast.makeText(this, text, Toast.LENGTH_SHORT)
            } else {
                toast?.cancel()
                toast?.setText(text)
            }
            toast?.show()
        }
    }

    /**
     * 停止采集线程
     */
    internal fun stopBackgroundThread() {
        // quitSafely lets already queued messages finish, and join waits for the thread to end.
        handlerThread?.quitSafely()
        // If join is interrupted the references are kept, so startBackgroundThread will not create
        // a new thread.
        try {
            handlerThread?.join()
            handlerThread = null
            backgroundHandler = null
        } catch (e: InterruptedException) {
        }
    }

    private class CompareSizesByArea : Comparator<Size> {
        override fun compare(lhs: Size, rhs: Size): Int { // We cast here to ensure the multiplications won't overflow
            return java.lang.Long.signum(lhs.width.toLong() * lhs.height - rhs.width.toLong() * rhs.height)
        }
    }

    /**
     * Keeps sizes with the exact aspect ratio that cover width x height and returns the smallest
     * by area. Example: ratio 4:3, 640x480 requested, choices 1280x960, 800x600, 640x360 gives
     * 800x600, since 640*3/4 = 480 rejects 640x360.
     */
    internal fun chooseOptimalSize(
        choices: Array<Size>,
        width: Int,
        height: Int,
        aspectRatio: Size
    ): Size {
        // Collect the supported resolutions that are at least as big as the preview Surface
        val w = aspectRatio.width
        val h = aspectRatio.height
        val bigEnough: MutableList<Size> = ArrayList()
        for (option in choices) {
            // Integer division makes this an exact-ratio test only when width * h divides evenly
            // by w.
            if (option.height == option.width * h / w && option.width >= width && option.height >= height) {
                bigEnough.add(option)
            }
        }

        // Pick the smallest of those, assuming we found any
        return if (bigEnough.isNotEmpty()) {
            Collections.min(bigEnough, CompareSizesByArea())
        } else {
            // With no match, the first listed size is used regardless of ratio or size.
            choices[0]
        }

    }

    //优先选宽高都在480到1079之间的尺寸，其次是一边为720、另一边不超过1280的尺寸
    internal fun chooseVideoSize(choices: Array<Size>): Size {
        // Returns the first size with both sides in 480..1079. Otherwise every size is queued,
        // with 720-sided sizes pushed to the front, so the last such size seen wins. Example:
        // 1920x1080, 1280x720 gives 1280x720.
        if (choices.isNotEmpty()) {
            val equalSizeList = LinkedList<Size>()
            for (size in choices) {
                if (size.width in 480..1079 && size.height in 480..1079) {
                    return size
                } else {
                    if (size.width == 720 && size.height <= 1280) {
                        equalSizeList.addFirst(size)
                    } else if (size.height == 720 && size.width <= 1280) {
                        equalSizeList.addFirst(size)
                    } else {
                        equalSizeList.addLast(size)
                    }
                }
            }
            if (equalSizeList.isNotEmpty()) {
                return equalSizeList[0]
            }
        }
        return choices[0]
    }


    /**
     * Closes the current [CameraCaptureSession].
     */
    internal fun closeCaptureSession() {
        // Nulling the field lets repeated calls do nothing.
        captureSession?.close()
        captureSession = null
    }

    /**
     * 屏幕旋转角度对应的录制方向
     */
    internal val portraitOrientationMap = SparseIntArray().apply {
        // Keyed by display rotation. Example: sensor 90 and ROTATION_90 give hint 0.
        append(Surface.ROTATION_0, 90)
        append(Surface.ROTATION_90, 0)
        append(Surface.ROTATION_180, 270)
        append(Surface.ROTATION_270, 180)
    }

    internal val landscapeOrientationMap = SparseIntArray().apply {
        append(Surface.ROTATION_0, 270)
        append(Surface.ROTATION_90, 180)
        append(Surface.ROTATION_180, 90)
        append(Surface.ROTATION_270, 0)
    }

    private var toast: Toast? = null
    /**
     * Builds the file name 1+_HELLO_BIO_AUTH.mp4 in the app's external files dir.
     */
    internal fun createVideoFilePath(context: Context?): String {
        var videoName = "1+$videoFileName"
        val dir = context?.getExternalFilesDir(null)
        val file = File(dir, videoName)
        // Removes an earlier recording so the new one starts from an empty file.
        if (file.exists()) {
            file.delete()
        }
        // Without an external files dir, only the bare file name is returned, a relative path.
        videoName = if (dir != null) file.absolutePath else videoName
        return videoName
    }

    /**
     * 是否已授予全部权限
     */
    fun hasPermissions(permissions: Array<String>): Boolean = permissions.all {
        // An empty array counts as all granted.
        ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }


    /**
     * Safe to call from any thread; the toast work is posted to the UI thread.
     */
    open fun showToast(text: String?) {
        runOnUiThread {
            showToastOnMainThread(text)
        }
    }

    /**
     * The answer arrives in onRequestPermissionsResult under cameraRequestCode().
     */
    internal fun requestCameraPermissions() {
        ActivityCompat.requestPermissions(
            this,
            cameraPermissions(),
            cameraRequestCode()
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (requestCode == cameraRequestCode()) {
            // When the result count differs from the requested count, for example an interrupted
            // request with empty arrays, nothing happens.
            if (grantResults.size == cameraPermissions().size) {
                grantResults.forEach {
                    if (it != PackageManager.PERMISSION_GRANTED) {
                        onPermissionDenied()
                        return
                    } else {
                        // Runs once per granted result; the first denied result calls
                        // onPermissionDenied and stops the loop.
                        permissionDialog?.dismiss()
                    }
                }
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    abstract fun onPermissionDenied()

    /** Set up before the screen's content; runs first in onCreate. */
    abstract fun initTheme()

    override fun onCreate(savedInstanceState: Bundle?) {
        initTheme()
        super.onCreate(savedInstanceState)
    }

    /** The camera was refused: ask again through the permission dialog. */
    internal fun handlePermissionDenied() {
        showPermissionDialog()
    }

    /**
     * Locks on the activity so two threads cannot set up the recorder at the same time.
     */
    @Synchronized
    internal fun prepareMediaRecorder() {
        if (videoPath.isNullOrEmpty()) {
            videoPath = createVideoFilePath(this)
        }
        try {
            val rotation = windowManager.defaultDisplay.rotation
            // Out-of-range rotations skip the hint and record unrotated.
            if (rotation in Surface.ROTATION_0..Surface.ROTATION_270) {
                when (sensorOrientation) {
                    PORTRAIT_ORIENTATION -> mediaRecorder?.setOrientationHint(
                        portraitOrientationMap[rotation]
                    )
                    LANDSCAPE_ORIENTATION -> mediaRecorder?.setOrientationHint(
                        landscapeOrientationMap[rotation]
                    )
                }
            }
            // MediaRecorder needs this order: source, then output format, then file, size, rate
            // and encoder, with prepare last.
            mediaRecorder?.also {
                it.setVideoSource(MediaRecorder.VideoSource.SURFACE)
                it.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                it.setOutputFile(videoPath)
                // 录制的视频文件大小上限896K
                it.setMaxFileSize(896 * 1024L)
                it.setVideoFrameRate(12)
                it.setVideoSize(videoSize.width, videoSize.height)
                it.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                it.prepare()
            }

        } catch (e: Throwable) {
            // Failures, including videoSize not yet set, are only logged; the caller continues
            // with an unprepared recorder.
            Log.e(tag, "prepareMediaRecorder failed", e)
        }
    }

    internal fun showPermissionDialog() {
        // Keeps repeated denials from stacking dialogs.
        if (permissionDialog != null && permissionDialog!!.isShowing) {
            return
        }

        // Cancel has no listener and only closes the dialog; confirm starts the settings flow.
        permissionDialog = showPermissionConfirmDialog(
            title = getString(R.string.hello_auth_face_no_permission),
            content = getString(R.string.hello_auth_face_ask_permission_tips),
            leftBtnText = getString(R.string.hello_face_auth_cancel),
            rightBtnText = getString(R.string.hello_face_auth_confirm),
            cancelable = false,
            leftBtnClickListener = null
        ) {
            onRequestPermissionClick(it)
        }
    }

    /**
     * Starts a background thread and its [Handler].
     */
    internal fun startBackgroundThread() {
        // Does nothing while a thread exists, so repeated calls keep one thread.
        if (handlerThread == null) {
            handlerThread = HandlerThread("CameraBackground")
            handlerThread?.let {
                it.start()
                // looper is null if the thread has already ended, leaving backgroundHandler unset.
                it.looper?.also { looper ->
                    backgroundHandler = Handler(looper)
                }
            }
        }
    }

}
