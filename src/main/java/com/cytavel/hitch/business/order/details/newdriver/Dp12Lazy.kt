/*
 * Function object that converts 12 dp to whole pixels on every call.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.utils.dpToPxInt

internal object Dp12Lazy : () -> Int {
    override fun invoke() = 12.0.dpToPxInt()
}
