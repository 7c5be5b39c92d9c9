/*
 * Declares an empty singleton object with no members.
 */
package com.cytavel.moped.platform.utils

object MoneyUtil
