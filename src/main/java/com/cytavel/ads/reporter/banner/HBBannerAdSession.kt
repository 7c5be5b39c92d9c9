package com.cytavel.ads.reporter.banner

import com.cytavel.ads.reporter.HBAdLoadSession

/** A banner ad loader's load session for a creative. */
class HBBannerAdSession(creativeId: String, adUnitId: String) : HBAdLoadSession("banner", creativeId, adUnitId)
