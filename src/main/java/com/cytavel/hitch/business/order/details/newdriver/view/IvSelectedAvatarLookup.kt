/*
 * Resolves ivSelectedAvatar against the owner on every invoke and returns it typed as ImageView,
 * null when not present there.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

private class IvSelectedAvatarLookup(private val owner: HitchDriverOrderDetailAfterTopViewOld) : kotlin.jvm.functions.Function0<android.widget.ImageView?> {
  override fun invoke(): android.widget.ImageView? = owner.findViewById<android.widget.ImageView>(com.cytavel.hellobikeatlas.R.id.ivSelectedAvatar)
}
