package com.cytavel.ads.library_ads_base.adapter.banner

import com.cytavel.ads.library_ads_base.adapter.commons.IAdResultAdapter

/** A loaded banner ad. */
interface IBannerResultAdapter : IAdResultAdapter
