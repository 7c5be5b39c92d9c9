package com.cytavel.versionupdate.view.base

import androidx.fragment.app.DialogFragment

/**
 * An app's own download progress, shown by the update screen in place of its default one.
 */
abstract class BaseDownloadProgressFragment : DialogFragment() {
    abstract fun onProgress(progress: Int)
}
