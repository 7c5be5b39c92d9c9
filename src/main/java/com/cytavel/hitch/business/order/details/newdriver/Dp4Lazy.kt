/*
 * Function object that converts 4 dp to whole pixels on every call.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.utils.dpToPxInt

internal object Dp4Lazy : () -> Int {
    override fun invoke() = 4.0.dpToPxInt()
}
