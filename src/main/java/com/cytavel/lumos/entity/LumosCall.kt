/*
 * Holds the action, params and result Type of a call deferred until the receive channel registers.
 */
package com.cytavel.lumos.entity

import java.lang.reflect.Type

class LumosCall(var action: String, var params: Map<String, Any?>?, var type: Type)
