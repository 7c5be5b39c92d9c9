package com.cytavel.ads.reporter.nativeads

import com.cytavel.ads.reporter.HBAdLoadSession

/** A native ad loader's load session for a creative. */
class HBNativeAdSession(creativeId: String, adUnitId: String) : HBAdLoadSession("native", creativeId, adUnitId)
