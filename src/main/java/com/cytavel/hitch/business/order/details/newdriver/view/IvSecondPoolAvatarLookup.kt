/*
 * A no-argument lookup that calls the owner's findViewById for ivSecondPoolAvatar and returns the
 * ImageView, or null when absent.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

private class IvSecondPoolAvatarLookup(private val owner: HitchDriverOrderDetailAfterTopViewOld) : kotlin.jvm.functions.Function0<android.widget.ImageView?> {
  override fun invoke(): android.widget.ImageView? = owner.findViewById<android.widget.ImageView>(com.cytavel.hellobikeatlas.R.id.ivSecondPoolAvatar)
}
