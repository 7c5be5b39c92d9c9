/*
 * Each call returns a new AtomicBoolean starting false, so callers don't share one instance.
 */
package com.cytavel.mapcommon.ui.sctx

import java.util.concurrent.atomic.AtomicBoolean

internal object OrderFinishFlagFactory {
    operator fun invoke(): AtomicBoolean = AtomicBoolean(false)
}
