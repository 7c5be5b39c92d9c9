package com.cytavel.routerprotocol.service.hitch.services

/**
 * A common card service registered with the router by its card key; nothing in the tree calls a member of it.
 */
interface ICommonCardService
