package com.cytavel.hitch.ubt.event

/**
 *  顺风车交互事件: eventId is the button name, u3 the category (hitch unless given).
 *  The older form names them action, activityName (the page) and showPageIndex (the category).
 **/
class HitchClickEvent(eventId: String = "", var pageId: String = "", u3: String = "hitch") : HitchEvent() {
    var buttonName: String = eventId
    var categoryId: String = u3

    constructor(action: String, activityName: String, showPageIndex: String = "hitch", vararg extra: Pair<String, String>) :
        this(action, activityName, showPageIndex)
}
