/*
 * Returns the owner's llMapPos LinearLayout from a new findViewById lookup per invoke, giving null
 * when it is absent.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

private class LlMapPosLookup(private val owner: HitchDriverOrderDetailAfterTopViewOld) : kotlin.jvm.functions.Function0<android.widget.LinearLayout?> {
  override fun invoke(): android.widget.LinearLayout? = owner.findViewById<android.widget.LinearLayout>(com.cytavel.hellobikeatlas.R.id.llMapPos)
}
