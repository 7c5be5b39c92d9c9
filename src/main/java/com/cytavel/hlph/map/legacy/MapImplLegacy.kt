/*
 * Signals a call to an unimplemented map method: debug builds throw NotImplementedError, and other
 * builds log it with its stack trace and return.
 */
package com.cytavel.hlph.map.legacy

import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.biztoolkit.environment.HLPHComponent

internal fun reportNotImplemented() {
    val throwable: Throwable = NotImplementedError("调用了HLMapSimpleWrapper中的未实现方法")
    if (HLPHComponent.applicationIsDebug()) {
        throw throwable
    } else {
        HiLogger.error("HLPHMAP-SimpleWrapper", "调用了HLMapSimpleWrapper中的未实现方法", throwable)
    }
}
