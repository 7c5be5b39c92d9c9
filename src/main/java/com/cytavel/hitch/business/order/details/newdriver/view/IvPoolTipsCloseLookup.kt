/*
 * Fetches ivPoolTipsClose from the owner as a plain View on each invoke; null comes back when the
 * id is absent.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

private class IvPoolTipsCloseLookup(private val owner: HitchDriverOrderDetailAfterTopViewOld) : kotlin.jvm.functions.Function0<android.view.View?> {
  override fun invoke(): android.view.View? = owner.findViewById<android.view.View>(com.cytavel.hellobikeatlas.R.id.ivPoolTipsClose)
}
