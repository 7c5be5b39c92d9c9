/*
 * Turns a reply time in Long form into its decimal string.
 */
package com.cytavel.hitch.business.order.details.presenter

private val replyTimeToString: (Long) -> String = { it.toString() }
