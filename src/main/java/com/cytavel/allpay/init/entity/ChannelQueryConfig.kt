package com.cytavel.allpay.init.entity

/** How one pay channel's result is queried (PayWithSignHandler.getChannelQueryConfigs, keyed by channel). */
class ChannelQueryConfig
