package com.cytavel.hitch.business.message.card

import com.cytavel.routerprotocol.service.hitch.services.ICommonCardService

/**
 * The hitch order recommend card, registered as the common card service under "orderKey".
 */
class HitchRecommendCardService : ICommonCardService
