/*
 * Collects metric values by MetricsKeys string; repeated keys overwrite earlier values.
 */
package com.cytavel.middlemoped.absdk

class MetricsInfo{

    val values: MutableMap<String, String> = mutableMapOf()

    /**
     * 加入特征
     */
    fun putMetric(key: MetricsKeys, value: String) {
        values[key.key] = value
    }

}
