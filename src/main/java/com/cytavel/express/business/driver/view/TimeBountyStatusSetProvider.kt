/*
 * Returns a new mutable set of 0, 1 and 2 on each call.
 */
package com.cytavel.express.business.driver.view

object TimeBountyStatusSetProvider : () -> HashSet<Int> {
    override fun invoke(): HashSet<Int> {
        return hashSetOf(0,
                1,
                2)
    }

}
