/*
 * A Function0 that, on every invoke, finds ivPoolAvatar1 under the owner and returns it as an
 * ImageView or null.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

private class IvPoolAvatar1Lookup(private val owner: HitchDriverOrderDetailAfterTopViewOld) : kotlin.jvm.functions.Function0<android.widget.ImageView?> {
  override fun invoke(): android.widget.ImageView? = owner.findViewById<android.widget.ImageView>(com.cytavel.hellobikeatlas.R.id.ivPoolAvatar1)
}
