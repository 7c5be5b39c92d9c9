/*
 * Holds two named integer scene codes, 0 and 1, as compile-time constants.
 */
package com.cytavel.hitch.flutter.searchaddress

object SearchAddressSceneTypeEnum {
    const val SCENE_ZERO = 0
    const val SCENE_ONE = 1
}
