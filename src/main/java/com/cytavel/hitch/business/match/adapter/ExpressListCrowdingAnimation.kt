package com.cytavel.hitch.business.match.adapter

import android.animation.Animator

/** The crowding animation of a list row; the row's adapter drops its listener when the row leaves. */
class ExpressListCrowdingAnimation {
    var animationListener: Animator.AnimatorListener? = null
}
