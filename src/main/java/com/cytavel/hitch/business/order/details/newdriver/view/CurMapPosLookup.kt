/*
 * Wraps one findViewById call on the owner as a no-argument function returning the curMapPos
 * ImageView, or null.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

private class CurMapPosLookup(private val owner: HitchDriverOrderDetailAfterTopViewOld) : kotlin.jvm.functions.Function0<android.widget.ImageView?> {
  override fun invoke(): android.widget.ImageView? = owner.findViewById<android.widget.ImageView>(com.cytavel.hellobikeatlas.R.id.curMapPos)
}
