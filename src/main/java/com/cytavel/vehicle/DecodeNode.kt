/*
 * Binds a JSON node to an instance of the requested class using the shared mapper.
 */
package com.cytavel.vehicle

import org.codehaus.jackson.JsonNode

internal suspend fun decodeNode(node: JsonNode, clazz: Class<*>): Any? {
    return JsonUtils.mapper.treeToValue(node, clazz)
}
