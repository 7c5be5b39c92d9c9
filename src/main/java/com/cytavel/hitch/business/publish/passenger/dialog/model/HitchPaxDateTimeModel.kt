/*
 * Holds the inputs of a time-selection dialog as an immutable, Serializable data class: start
 * city, route distance and duration, the earliest and latest plan start times, wait minutes, time
 * configuration, popup type, both addresses and two flags. Every property has a default. equals,
 * copy and toString are generated, while hashCode is hand-written over all fourteen properties.
 */
package com.cytavel.hitch.business.publish.passenger.dialog.model

import com.cytavel.hitch.business.model.model.entity.HitchRouteAddress
import java.io.Serializable

/**
 * Description: 时间对话框数据模型
 */
data class HitchPaxDateTimeModel(
    val startCityCode: String = "",
    val taxiStartCityIsOpen: Boolean = false,
    val depot: Boolean = false,
    val distance: Int = 0,
    val duration: Int = 0,
    val earliestPlanStartTime: Long = 0L,
    val latestPlanStartTime: Long = 0L,
    val waitMinutes: Int = 0,
    val timeConfigModel: HitchPaxTimeConfigModel = HitchPaxTimeConfigModel(),
    val popType: Int = 0,
    val startAddress: HitchRouteAddress = HitchRouteAddress(),
    val endAddress: HitchRouteAddress = HitchRouteAddress(),
    val nowStartFlag: Boolean = false,//判断是否选择的立即出发
    val timeDialogABTest: Boolean = false,//false:旧的，true:新的
): Serializable {

    // Fields are combined in a fixed order; the times contribute their truncated int values
    override fun hashCode(): Int {
        var result = startCityCode.hashCode()
        result = result * 31 + taxiStartCityIsOpen.hashCode()
        // The flag declared last is mixed in third, so field order here differs from the
        // constructor. This changes only the hash value, not which instances are equal.
        result = result * 31 + timeDialogABTest.hashCode()
        result = result * 31 + depot.hashCode()
        result = result * 31 + distance
        result = result * 31 + duration
        // toInt keeps only the low 32 bits, so 0x1_0000_0005L and 5L both contribute 5. Equal
        // instances still hash alike, because the generated equals compares the full Long values.
        result = result * 31 + earliestPlanStartTime.toInt()
        result = result * 31 + latestPlanStartTime.toInt()
        result = result * 31 + waitMinutes
        result = result * 31 + timeConfigModel.hashCode()
        result = result * 31 + popType
        result = result * 31 + startAddress.hashCode()
        result = result * 31 + endAddress.hashCode()
        result = result * 31 + nowStartFlag.hashCode()
        // Multiplication by 31 may overflow and wrap; that is harmless for a hash.
        return result
    }
}
