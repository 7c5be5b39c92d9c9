/*
 * Hour wheel entry; the extra flag 1 entry uses hour -1.
 */
package com.cytavel.hitch.business.widget.date.model

data class Hour(var flag: Int = 0, var hour: Int = 0)
