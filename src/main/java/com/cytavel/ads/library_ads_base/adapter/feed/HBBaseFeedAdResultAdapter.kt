/*
 * Abstract feed result adapter that inherits the shared ReqInfo-based adapter and adds the feed
 * adapter interface.
 */
package com.cytavel.ads.library_ads_base.adapter.feed

import com.cytavel.ads.library_ads_base.adapter.commons.HBBaseAdResultAdapter
import com.cytavel.ads.library_ads_base.core.ReqInfo

abstract class HBBaseFeedAdResultAdapter(reqInfo: ReqInfo) : HBBaseAdResultAdapter(reqInfo),
    IFeedResultAdapter
