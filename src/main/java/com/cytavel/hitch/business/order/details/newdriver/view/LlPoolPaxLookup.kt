/*
 * Looks up llPoolPax on the owner every time it is invoked, typing the result as a nullable
 * LinearLayout without caching.
 */
package com.cytavel.hitch.business.order.details.newdriver.view

private class LlPoolPaxLookup(private val owner: HitchDriverOrderDetailAfterTopViewOld) : kotlin.jvm.functions.Function0<android.widget.LinearLayout?> {
  override fun invoke(): android.widget.LinearLayout? = owner.findViewById<android.widget.LinearLayout>(com.cytavel.hellobikeatlas.R.id.llPoolPax)
}
