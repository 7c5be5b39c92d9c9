package com.cytavel.facebundle.custom.help

/** Told when an [AnimatedCountTimer] has counted down and hidden its view. */
interface OnCountDownListener {
    fun onCountDownFinish()
}
