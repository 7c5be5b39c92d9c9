/*
 * Common base for the preference-backed delegates; owners must be non-null.
 */
package com.cytavel.vehicle.sp

import kotlin.properties.ReadWriteProperty

abstract class SpProperty<T> : ReadWriteProperty<Any, T>
