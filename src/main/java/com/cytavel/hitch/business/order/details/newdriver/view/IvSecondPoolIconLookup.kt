/*
 * Gives the ivSecondPoolIcon ImageView found on the owner each time it is invoked, or null if the
 * lookup fails.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

private class IvSecondPoolIconLookup(private val owner: HitchDriverOrderDetailAfterTopViewOld) : kotlin.jvm.functions.Function0<android.widget.ImageView?> {
  override fun invoke(): android.widget.ImageView? = owner.findViewById<android.widget.ImageView>(com.cytavel.hellobikeatlas.R.id.ivSecondPoolIcon)
}
