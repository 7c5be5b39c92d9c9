/*
 * On each invoke, finds llMapNavigation through the owner's findViewById and returns it as a
 * LinearLayout, or null if missing.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

private class LlMapNavigationLookup(private val owner: HitchDriverOrderDetailAfterTopViewOld) : kotlin.jvm.functions.Function0<android.widget.LinearLayout?> {
  override fun invoke(): android.widget.LinearLayout? = owner.findViewById<android.widget.LinearLayout>(com.cytavel.hellobikeatlas.R.id.llMapNavigation)
}
