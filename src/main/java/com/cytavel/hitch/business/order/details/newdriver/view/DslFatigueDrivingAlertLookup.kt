/*
 * Each invoke looks up dslFatigueDrivingAlert on the owner afresh and returns it as an
 * HLPHDynamicViewContainer; with no cache, a missing view gives null.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

private class DslFatigueDrivingAlertLookup(private val owner: HitchDriverOrderDetailAfterTopViewOld) : kotlin.jvm.functions.Function0<com.cytavel.viewkit.atom.dynamicview.HLPHDynamicViewContainer?> {
  override fun invoke(): com.cytavel.viewkit.atom.dynamicview.HLPHDynamicViewContainer? = owner.findViewById<com.cytavel.viewkit.atom.dynamicview.HLPHDynamicViewContainer>(com.cytavel.hellobikeatlas.R.id.dslFatigueDrivingAlert)
}
