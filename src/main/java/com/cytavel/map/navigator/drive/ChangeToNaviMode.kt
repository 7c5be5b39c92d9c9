/*
 * Puts the fragment into navigation mode by setting its displayMode to 1.
 */
package com.cytavel.map.navigator.drive

/**
 * 改为导航模式
 */
internal fun changeToNaviMode(fragment: HLCarNaviFragment) {
    fragment.displayMode = 1
}
