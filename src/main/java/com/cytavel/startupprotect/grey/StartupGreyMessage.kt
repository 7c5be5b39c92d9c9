/*
 * Holds one grey query built up by the manager's builder calls: the version window, an optional
 * strategy and the key that strategies look up.
 */
package com.cytavel.startupprotect.grey

data class StartupGreyMessage(
    /**
     * 生效最小版本，与toVersion同时为空时不比较大小
     */
    var fromVersion: String? = null,
    /**
     * 生效最大版本，与fromVersion同时为空时不比较大小
     */
    var toVersion: String? = null,

    /**
     * 灰度策略实例
     */
    var geryWrapper: GreyConfigInterface? = null,

    /**
     * 默认值
     */
    var defaultValue: String? = null,

    /**
     * 灰度接口需要抓取灰度实验组时使用
     */
    var keyName: String? = null,

)
