/*
 * Single-method listener that receives a business name.
 */
package com.cytavel.userbundle.business.coupon.mycoupon.myinterface

interface ToTabCallback {
    fun onClickToTab(businessName: String)
}
