package com.cytavel.userbundle.business.versionupdate

import com.cytavel.versionupdate.entity.UpdateError

/**
 * A caller's hooks into the update check (VersionUpdateActivity.startUpdateCheck): it may stop the
 * prompt for the update's minimum Android SDK level, and it hears of a failed check.
 */
abstract class CompareMinVersionIntercept {

    /** compareResult is the update's minimum SDK level (0 when the server gives none); true stops the prompt. */
    open fun intercept(compareResult: Int): Boolean = false

    open fun onFailure(updateError: UpdateError) {
    }
}
