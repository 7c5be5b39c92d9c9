/*
 * Holds a three-level position (path, step, tmc) and orders instances lexicographically. Equality
 * and hashing use the same three fields.
 */
package com.cytavel.vehiclemap.component.route

data class RoutePointIndex(
    var pathIndex: Int = 0,
    var stepIndex: Int = 0,
    var tmcIndex: Int = 0
) {

    /**
     * Compares against the given values. For example, (1,2,5) against (1,3,0) has equal paths, so
     * the result is 2.compareTo(3) = -1, and tmcIndex is never consulted.
     */
    fun compareIndices(pathIndex: Int = 0, stepIndex: Int = 0, tmcIndex: Int = 0): Int {
        return when {
            this.pathIndex == pathIndex -> {
                when {
                    this.stepIndex == stepIndex -> this.tmcIndex.compareTo(tmcIndex)
                    else -> this.stepIndex.compareTo(stepIndex)
                }
            }
            else -> this.pathIndex.compareTo(pathIndex)

        }
    }

    /**
     * As an operator, this lets instances be compared with <, >, <= and >=.
     */
    operator fun compareTo(other: RoutePointIndex): Int {
        return this.compareIndices(other.pathIndex, other.stepIndex, other.tmcIndex)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is RoutePointIndex) return false
        if (this.pathIndex != other.pathIndex) return false
        if (this.stepIndex != other.stepIndex) return false
        if (this.tmcIndex != other.tmcIndex) return false
        return true
    }

    /**
     * Uses 31-multiplier chaining over the fields that equals checks, so equal indices give equal
     * hashes.
     */
    override fun hashCode(): Int {
        var result = pathIndex
        result = 31 * result + stepIndex
        result = 31 * result + tmcIndex
        return result
    }

    override fun toString(): String {
        return "RoutePointIndex(pathIndex=$pathIndex, stepIndex=$stepIndex, tmcIndex=$tmcIndex)"
    }
}
