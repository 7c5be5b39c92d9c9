/*
 * A Function0 wrapper whose invoke searches the owner for llPoolGuide and returns that
 * LinearLayout, or null when not found.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

private class LlPoolGuideLookup(private val owner: HitchDriverOrderDetailAfterTopViewOld) : kotlin.jvm.functions.Function0<android.widget.LinearLayout?> {
  override fun invoke(): android.widget.LinearLayout? = owner.findViewById<android.widget.LinearLayout>(com.cytavel.hellobikeatlas.R.id.llPoolGuide)
}
