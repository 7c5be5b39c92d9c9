package com.cytavel.hitch.business.newtab.serviceimpl

import com.cytavel.middleware.tablibrary.register.ITabFragmentService

/**
 * The message tab, as the hitch service table registers it under "hometab/message".
 */
class HomeMessageTabService : ITabFragmentService
