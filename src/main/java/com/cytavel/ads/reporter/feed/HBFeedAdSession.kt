package com.cytavel.ads.reporter.feed

import com.cytavel.ads.reporter.HBAdLoadSession

/** A feed ad loader's load session for a creative. */
class HBFeedAdSession(creativeId: String, adUnitId: String) : HBAdLoadSession("feed", creativeId, adUnitId)
