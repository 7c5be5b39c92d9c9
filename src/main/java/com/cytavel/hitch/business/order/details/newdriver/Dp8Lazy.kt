/*
 * Function object that converts 8 dp to whole pixels on every call.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitch.utils.dpToPxInt

internal object Dp8Lazy : () -> Int {
    override fun invoke() = 8.0.dpToPxInt()
}
