package com.cytavel.versionupdate.view.base

import androidx.fragment.app.DialogFragment
import com.cytavel.versionupdate.entity.UpdateInfo

/**
 * An app's own update dialog, shown by the update screen in place of its default one.
 */
abstract class BaseDialogFragment : DialogFragment() {
    var updateInfo: UpdateInfo? = null
}
