/*
 * Declares one callback that reports a changed business type as an integer.
 */
package com.cytavel.userbundle.business.coupon.ridecardv2.callback

interface NewCardToBizPageListener {
    fun onBusinessTypeChanged(businessType: Int)
}
