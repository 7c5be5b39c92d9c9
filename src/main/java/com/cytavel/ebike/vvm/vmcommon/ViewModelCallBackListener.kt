package com.cytavel.ebike.vvm.vmcommon

import android.os.Bundle

/**
 * Takes the bundles that view models and UI responses hand back to their page.
 */
interface ViewModelCallBackListener {
    fun onCallback(bundle: Bundle)
}
