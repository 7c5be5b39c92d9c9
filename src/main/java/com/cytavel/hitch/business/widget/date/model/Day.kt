/*
 * Day wheel entry; flag 1 marks the extra leading day.
 */
package com.cytavel.hitch.business.widget.date.model

import org.joda.time.DateTime

data class Day(var flag: Int = 0, var dateTime: DateTime = DateTime())
