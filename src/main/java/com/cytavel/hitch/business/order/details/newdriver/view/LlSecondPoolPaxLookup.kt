/*
 * Finds llSecondPoolPax through the owner's findViewById whenever invoked and returns it as a
 * LinearLayout, or null if absent.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

private class LlSecondPoolPaxLookup(private val owner: HitchDriverOrderDetailAfterTopViewOld) : kotlin.jvm.functions.Function0<android.widget.LinearLayout?> {
  override fun invoke(): android.widget.LinearLayout? = owner.findViewById<android.widget.LinearLayout>(com.cytavel.hellobikeatlas.R.id.llSecondPoolPax)
}
