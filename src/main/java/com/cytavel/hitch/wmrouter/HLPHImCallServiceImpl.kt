package com.cytavel.hitch.wmrouter

import com.cytavel.hlph.service.im.IHLPHImCallService

/**
 * The hitch IM call service as the hitch service table registers it (a singleton).
 */
class HLPHImCallServiceImpl : IHLPHImCallService
