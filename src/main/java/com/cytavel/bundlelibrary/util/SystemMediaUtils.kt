package com.cytavel.bundlelibrary.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File

/**
 * Opens the system camera and pickers for a web page's file inputs. The captured file lies in the
 * app's own media folder and is shared through the app's FileProvider ("<package>.provider").
 */
object SystemMediaUtils {

    const val ERROR_CREATE_FILE = 1

    enum class StartMediaType {
        /** A chooser between the gallery and the camera, which writes a new picture. */
        IMAGE_CAMERA_AND_PICK,
        /** The camera, taking a new picture. */
        IMAGE_CAMERA,
        /** The camera, recording a new video. */
        VIDEO_CAMERA,
        /** The system's file picker. */
        FILE_PICK
    }

    interface StartMediaCallback {
        fun onFailed(errCode: Int, msg: String)

        /** [intent] is to be started for a result; [uri] and [file] are where a capture is written. */
        fun onSuccess(intent: Intent, uri: Uri, file: File)
    }

    /** A new empty file [name][suffix] in the app's [type] media folder (its files folder when there is no external storage). */
    @JvmStatic
    fun createMediaFile(context: Context, name: String, suffix: String, type: String): File {
        val dir = context.getExternalFilesDir(type) ?: File(context.filesDir, type)
        if (!dir.exists()) dir.mkdirs()
        val file = File(dir, name + suffix)
        file.createNewFile()
        return file
    }

    @JvmStatic
    fun getUriForFile(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, context.applicationInfo.packageName + ".provider", file)

    @JvmStatic
    fun startMedia(activity: Activity, type: StartMediaType, callback: StartMediaCallback) {
        val isVideo = type == StartMediaType.VIDEO_CAMERA
        val file: File
        val uri: Uri
        try {
            file = createMediaFile(
                activity,
                (if (isVideo) "VID_" else "IMG_") + System.currentTimeMillis(),
                if (isVideo) ".mp4" else ".jpg",
                if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
            )
            uri = getUriForFile(activity, file)
        } catch (e: Exception) {
            callback.onFailed(ERROR_CREATE_FILE, e.message ?: "can't create the media file")
            return
        }
        val intent = when (type) {
            StartMediaType.IMAGE_CAMERA_AND_PICK -> {
                val camera = captureIntent(MediaStore.ACTION_IMAGE_CAPTURE, uri)
                val pick = Intent(Intent.ACTION_PICK).setType("image/*")
                Intent.createChooser(pick, null).putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(camera))
            }
            StartMediaType.IMAGE_CAMERA -> captureIntent(MediaStore.ACTION_IMAGE_CAPTURE, uri)
            StartMediaType.VIDEO_CAMERA -> captureIntent(MediaStore.ACTION_VIDEO_CAPTURE, uri)
            StartMediaType.FILE_PICK ->
                Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE)
        }
        callback.onSuccess(intent, uri, file)
    }

    private fun captureIntent(action: String, output: Uri): Intent =
        Intent(action)
            .putExtra(MediaStore.EXTRA_OUTPUT, output)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
}
