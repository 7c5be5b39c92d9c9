package com.cytavel.ads.library_ads_base.adapter.feed

import com.cytavel.ads.library_ads_base.adapter.commons.IAdResultAdapter

/** A loaded feed ad. */
interface IFeedResultAdapter : IAdResultAdapter
