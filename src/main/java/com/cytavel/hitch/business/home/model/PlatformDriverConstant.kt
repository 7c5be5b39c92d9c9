/*
 * Holds two groups of constant codes: integer entity types and string insert-floor codes.
 */
package com.cytavel.hitch.business.home.model

object PlatformDriverConstant {

    /**
     * The integer codes are not contiguous: 4 to 6 and 12 to 14 are unassigned here.
     */
    object EntityType {
        const val TYPE_CONTENT = 1

        const val TYPE_EXPRESS = 2

        const val TYPE_ECONOMIC = 3

        const val TYPE_BANNER_CARD = 7

        const val TYPE_PUBLISH = 8

        const val TYPE_COMMON_ADDRESS = 9

        const val TYPE_EMPTY = 10

        const val TYPE_NO_COMMON_LIST = 11

        const val TYPE_NO_MORE_DATA = 15
    }

    /**
     * TYPE_PUBLISH and TYPE_COMMON_ADDRESS reuse EntityType names, but here they are strings with
     * different values.
     */
    object InsertFloor {
        const val TYPE_PUBLISH = "orderSearch"

        const val TYPE_COMMON_ADDRESS = "journeyLine"

        const val TYPE_BANNER = "marketing"
    }
}
