/*
 * Function object that returns a comma for any string and ignores its argument.
 */
package com.cytavel.hitch.business.order.details.pre

internal object CommaSeparatorA:(String)->(CharSequence){
    override fun invoke(value: String): CharSequence {
        return ","
    }
}
