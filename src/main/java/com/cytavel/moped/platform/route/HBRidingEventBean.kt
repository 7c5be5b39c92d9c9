/*
 * Serializable, mutable holder that pairs an action string with a map of named parameters.
 */
package com.cytavel.moped.platform.route

import java.io.Serializable

internal class HBRidingEventBean(
    var action: String,
    var params: Map<String, Any>
): Serializable
