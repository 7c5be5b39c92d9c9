/*
 * Each call builds a new formatter for "yyyy-MM-dd HH:mm:ss" using the default locale.
 */
package com.cytavel.hitch.business.order.details

import java.text.SimpleDateFormat

internal object SimpleDateFormatProvider : Function0<SimpleDateFormat> {
    override fun invoke(): SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
}
