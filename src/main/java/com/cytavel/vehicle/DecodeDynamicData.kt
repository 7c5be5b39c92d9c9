/*
 * Converts a JSON tree into an instance of the given class via the shared mapper.
 */
package com.cytavel.vehicle

import org.codehaus.jackson.JsonNode

internal suspend fun decodeDynamicData(dynamicData: JsonNode, clazz: Class<*>): Any? {
    return JsonUtils.mapper.treeToValue(dynamicData, clazz)
}
