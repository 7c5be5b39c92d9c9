/*
 * Defines the category string "hbird", which the event objects repeat as a literal instead of
 * reading this constant.
 */
package com.cytavel.express.ubt

const val CATEGORY_EXPRESS = "hbird"
