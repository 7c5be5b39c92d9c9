/*
 * Each call to invoke fetches llRightMenu from the owner as a LinearLayout, returning null if the
 * lookup finds nothing.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

private class LlRightMenuLookup(private val owner: HitchDriverOrderDetailAfterTopViewOld) : kotlin.jvm.functions.Function0<android.widget.LinearLayout?> {
  override fun invoke(): android.widget.LinearLayout? = owner.findViewById<android.widget.LinearLayout>(com.cytavel.hellobikeatlas.R.id.llRightMenu)
}
