/*
 * Declares a callback that receives a float translation value on each animation update.
 */
package com.cytavel.map.sctx.anim

interface HLTranslateInterface {

    fun onAnimationUpdate(translate: Float)
}
