/*
 * Returns the owner's ivPoolAvatar ImageView through a fresh findViewById call on every invoke, or
 * null if missing.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

private class IvPoolAvatarLookup(private val owner: HitchDriverOrderDetailAfterTopViewOld) : kotlin.jvm.functions.Function0<android.widget.ImageView?> {
  override fun invoke(): android.widget.ImageView? = owner.findViewById<android.widget.ImageView>(com.cytavel.hellobikeatlas.R.id.ivPoolAvatar)
}
