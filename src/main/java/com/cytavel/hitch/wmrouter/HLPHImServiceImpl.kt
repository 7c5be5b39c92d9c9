package com.cytavel.hitch.wmrouter

import com.cytavel.hlph.service.im.IHLPHImService

/**
 * The hitch IM service as the hitch service table registers it (a singleton).
 */
class HLPHImServiceImpl : IHLPHImService
