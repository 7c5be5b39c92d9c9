/*
 * Provides the llMapMenu LinearLayout from the owner as a Function0 result, repeating the
 * findViewById lookup on every call.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

private class LlMapMenuLookup(private val owner: HitchDriverOrderDetailAfterTopViewOld) : kotlin.jvm.functions.Function0<android.widget.LinearLayout?> {
  override fun invoke(): android.widget.LinearLayout? = owner.findViewById<android.widget.LinearLayout>(com.cytavel.hellobikeatlas.R.id.llMapMenu)
}
