/*
 * Lists platforms by integer code. fromType maps any code other than 1 to TYPE_UNKNOWN, and only
 * TYPE_CSJ counts as supported.
 */
package com.cytavel.rewardad.configs.module

/**
 * 平台类别
 */
enum class SDKType(val type: Int) {
    TYPE_UNKNOWN(-1),
    TYPE_CSJ(1)
    ;

    companion object {
        fun fromType(i: Int): SDKType = if (i == TYPE_CSJ.type) TYPE_CSJ else TYPE_UNKNOWN

        inline fun isUnknown(type: SDKType?) = type == null || type == TYPE_UNKNOWN

        fun isSupported(plType: SDKType) = plType == TYPE_CSJ
    }

}
