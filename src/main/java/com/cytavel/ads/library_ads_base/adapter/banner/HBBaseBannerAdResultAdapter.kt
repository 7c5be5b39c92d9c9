/*
 * Combines the shared click, close and show tracking with the banner result interface, adding no
 * members of its own.
 */
package com.cytavel.ads.library_ads_base.adapter.banner

import com.cytavel.ads.library_ads_base.adapter.commons.HBBaseAdResultAdapter
import com.cytavel.ads.library_ads_base.core.ReqInfo

abstract class HBBaseBannerAdResultAdapter(reqInfo: ReqInfo) : HBBaseAdResultAdapter(reqInfo),
    IBannerResultAdapter
