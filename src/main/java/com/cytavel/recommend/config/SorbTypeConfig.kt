/*
 * Holds two integer type constants, 1 and 2, for callers to compare against.
 */
package com.cytavel.recommend.config

object SorbTypeConfig {
    const val typeOne = 1
    const val typeTwo = 2
}
