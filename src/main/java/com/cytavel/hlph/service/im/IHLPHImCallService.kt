package com.cytavel.hlph.service.im

/**
 * The hitch IM call service, as the hitch service table registers it; nothing in the tree calls a member of it.
 */
interface IHLPHImCallService
