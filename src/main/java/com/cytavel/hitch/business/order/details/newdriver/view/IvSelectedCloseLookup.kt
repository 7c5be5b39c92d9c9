/*
 * Each invoke returns the ivSelectedClose View found through the owner's findViewById, or null;
 * nothing is stored between calls.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

private class IvSelectedCloseLookup(private val owner: HitchDriverOrderDetailAfterTopViewOld) : kotlin.jvm.functions.Function0<android.view.View?> {
  override fun invoke(): android.view.View? = owner.findViewById<android.view.View>(com.cytavel.hellobikeatlas.R.id.ivSelectedClose)
}
