/*
 * Supplies a new, empty string hash set on every read.
 */
package com.cytavel.hitch.business.main.driver.presenter

internal val CACHE_ORDER_ITEM_EXPOSE_SET_FACTORY get() = HashSet<String>()
