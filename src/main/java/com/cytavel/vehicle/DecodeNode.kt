package com.cytavel.vehicle

import org.codehaus.jackson.JsonNode

/**
 * The caller must cast the result to clazz; it may be null.
 */
internal suspend fun decodeNode(node: JsonNode, clazz: Class<*>): Any? {
    return JsonUtils.mapper.K0(node, clazz)
}
