package com.cytavel.ads.base.http.request.info

import java.io.Serializable

/**
 * One impression callback that a report request hands back to the ad service.
 */
class ImpCallBackInfos : Serializable
