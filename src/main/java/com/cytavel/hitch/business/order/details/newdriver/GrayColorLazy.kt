/*
 * Parses the fixed hex colour string into a colour int on every call.
 */
package com.cytavel.hitch.business.order.details.newdriver

import com.cytavel.hitchplatform.utils.parseColor

internal object GrayColorLazy : () -> Int {
    override fun invoke() = "#FF879099".parseColor()
}
