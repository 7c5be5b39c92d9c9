/*
 * Supplier of 8 dp as whole pixels via dpToPxInt, computed again on each call.
 */
package com.cytavel.hitch.business.order.details.newdriver.pre

import com.cytavel.hitch.utils.dpToPxInt

private object Dp8Provider : () -> Int {
    override fun invoke(): Int = 8.dpToPxInt()
}
