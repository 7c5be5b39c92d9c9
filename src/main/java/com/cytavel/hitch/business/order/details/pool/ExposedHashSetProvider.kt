/*
 * File-private string set, built on first read and kept for the process.
 */
package com.cytavel.hitch.business.order.details.pool

import java.util.HashSet

private val hasExposeHashSet: HashSet<String> by lazy { HashSet() }
