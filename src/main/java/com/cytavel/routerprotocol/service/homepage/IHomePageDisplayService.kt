package com.cytavel.routerprotocol.service.homepage

/**
 * Told when the home page is displayed; nothing in the tree calls a member of it.
 */
interface IHomePageDisplayService
