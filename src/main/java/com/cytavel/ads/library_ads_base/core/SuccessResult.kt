/*
 * Pairs a successful request's ReqInfo with its ads of any type T.
 */
package com.cytavel.ads.library_ads_base.core

class SuccessResult<T>(val reqInfo: ReqInfo, val ads: T)
