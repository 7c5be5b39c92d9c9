/*
 * Supplies the ivPoolAvatar2 ImageView from the owner through findViewById each time it is
 * invoked, returning null when absent.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

private class IvPoolAvatar2Lookup(private val owner: HitchDriverOrderDetailAfterTopViewOld) : kotlin.jvm.functions.Function0<android.widget.ImageView?> {
  override fun invoke(): android.widget.ImageView? = owner.findViewById<android.widget.ImageView>(com.cytavel.hellobikeatlas.R.id.ivPoolAvatar2)
}
