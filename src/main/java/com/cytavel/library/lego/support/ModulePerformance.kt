package com.cytavel.library.lego.support

import com.cytavel.library.lego.utils.LegoTrackHelper

/** Reports what goes wrong in one module (card), under its data key. */
class ModulePerformance(val dataKey: String) {

    fun reportException(e: Exception, where: String) {
        LegoTrackHelper.reportError(where, dataKey, e)
    }
}
