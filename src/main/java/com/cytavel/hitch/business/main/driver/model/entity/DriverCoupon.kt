/*
 * Holds optional display values for a driver coupon: colours, an icon URL and hint text. Every
 * field defaults to null, and the class can be Java-serialized.
 */
package com.cytavel.hitch.business.main.driver.model.entity

import java.io.Serializable

data class DriverCoupon(

        val backgroundColor: String? = null,
        val newPageBackgroundColor: String? = null,
        val iconPhotoUrl: String? = null,
        val hintContent: String? = null
): Serializable
