package com.cytavel.advertbundle.business.messagelist

import com.cytavel.userbundle.business.unreadmessage.MessageIMActivity

/**
 * The user's message list that the ad scheme's "/activity_center" opens: the message centre, with
 * its message and activity tabs.
 */
class MineMessageActivity : MessageIMActivity()
