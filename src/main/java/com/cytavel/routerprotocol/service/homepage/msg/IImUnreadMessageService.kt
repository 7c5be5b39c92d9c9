package com.cytavel.routerprotocol.service.homepage.msg

/**
 * The home tab's IM unread message service, registered under the tab key; nothing in the tree calls a member of it.
 */
interface IImUnreadMessageService
