/*
 * Callback that does nothing, for callers that require a follow-up action.
 */
package com.cytavel.hitch.business.order.details.newdriver

object EmptyFeeTipsAction :() -> Unit
{
    override fun invoke() {
    }
}
