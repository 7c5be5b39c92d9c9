/*
 * Yields a new, empty HashSet of strings every time it is invoked, through a constructor
 * reference.
 */
package com.cytavel.hitch.business.main.driver.presenter

private val CacheOrderItemExposeSetProvider: () -> HashSet<String> = ::HashSet
