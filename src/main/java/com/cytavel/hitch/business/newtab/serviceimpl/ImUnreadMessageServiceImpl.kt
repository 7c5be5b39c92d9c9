package com.cytavel.hitch.business.newtab.serviceimpl

import com.cytavel.routerprotocol.service.homepage.msg.IImUnreadMessageService

/**
 * The message tab's IM unread service, registered under "hometab/message".
 */
class ImUnreadMessageServiceImpl : IImUnreadMessageService
