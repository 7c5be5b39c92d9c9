/*
 * Exposes a HitchSp setting as a no-argument Boolean function, which is read again on every
 * invocation and never cached.
 */
package com.cytavel.hitch.business.order.details.pool

import com.cytavel.hitch.business.config.HitchSp

internal object InnerNavigationBootstrapEnabled : () -> Boolean {
    override fun invoke(): Boolean = HitchSp.getInstance().useInnerNavigationBootstrap()
}
