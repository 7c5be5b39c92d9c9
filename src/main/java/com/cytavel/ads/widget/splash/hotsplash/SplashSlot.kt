package com.cytavel.ads.widget.splash.hotsplash

/** The splash a load is for; splashType 2 is the hot splash shown when the app comes back. */
class SplashSlot(val splashType: Int)
