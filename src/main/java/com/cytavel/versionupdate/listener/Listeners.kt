package com.cytavel.versionupdate.listener

import android.view.View
import com.cytavel.versionupdate.entity.UpdateError
import java.io.File

/** The default update screen was shown or went away. */
interface IAppUpdateShowStatusListener {
    fun onShow()
    fun onDismiss()
}

/** A default update UI's lifecycle. */
interface IUILifecycleListener {
    fun onCreate()
    fun onDestroy()
}

interface OnCheckUpdateListener {
    fun onBeforeCheck()
    fun onAfterCheck(hasUpdate: Boolean)
}

/** A button of the default update UI. */
interface OnClickListener {
    fun onClick(view: View?)
}

interface OnDownloadUpdateListener {
    fun onStartDownload()
    fun onProgress(progress: Int)
    fun onDownloadFailed()
    fun onDownloadSuccess(file: File)
}

interface OnUpdateFailureListener {
    fun onFailure(updateError: UpdateError)
}
