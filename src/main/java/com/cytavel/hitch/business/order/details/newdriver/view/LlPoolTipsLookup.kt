/*
 * Supplies the llPoolTips LinearLayout by calling findViewById on the owner per invoke; a missing
 * id simply yields null here.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

private class LlPoolTipsLookup(private val owner: HitchDriverOrderDetailAfterTopViewOld) : kotlin.jvm.functions.Function0<android.widget.LinearLayout?> {
  override fun invoke(): android.widget.LinearLayout? = owner.findViewById<android.widget.LinearLayout>(com.cytavel.hellobikeatlas.R.id.llPoolTips)
}
