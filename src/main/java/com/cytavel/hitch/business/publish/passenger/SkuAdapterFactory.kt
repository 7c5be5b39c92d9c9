/*
 * Creates a fresh SkuAdapter each time it is invoked.
 */
package com.cytavel.hitch.business.publish.passenger

import com.cytavel.hitch.business.publish.passenger.ui.adapter.SkuAdapter

internal class SkuAdapterFactory : () -> SkuAdapter {
    override fun invoke() = SkuAdapter()
}
