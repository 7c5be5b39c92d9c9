/*
 * On each invoke, resolves ivPoolAvatar3 through the owner's findViewById, typed as ImageView; the
 * result is null when not found.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

private class IvPoolAvatar3Lookup(private val owner: HitchDriverOrderDetailAfterTopViewOld) : kotlin.jvm.functions.Function0<android.widget.ImageView?> {
  override fun invoke(): android.widget.ImageView? = owner.findViewById<android.widget.ImageView>(com.cytavel.hellobikeatlas.R.id.ivPoolAvatar3)
}
