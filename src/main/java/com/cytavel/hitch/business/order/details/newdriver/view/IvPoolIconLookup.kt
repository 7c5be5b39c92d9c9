/*
 * Looks up ivPoolIcon on the owner whenever invoked and hands it back as a nullable ImageView,
 * keeping no reference.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

private class IvPoolIconLookup(private val owner: HitchDriverOrderDetailAfterTopViewOld) : kotlin.jvm.functions.Function0<android.widget.ImageView?> {
  override fun invoke(): android.widget.ImageView? = owner.findViewById<android.widget.ImageView>(com.cytavel.hellobikeatlas.R.id.ivPoolIcon)
}
