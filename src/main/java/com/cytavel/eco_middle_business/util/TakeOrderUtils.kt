/*
 * Declares an empty singleton object with no members or behaviour.
 */
package com.cytavel.eco_middle_business.util

object TakeOrderUtils
