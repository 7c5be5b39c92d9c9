package com.cytavel.bundlelibrary.ubt

import com.cytavel.hiubt.event.ClickButtonEvent

import org.codehaus.jackson.annotate.JsonCreator
import org.codehaus.jackson.annotate.JsonProperty

/**
 * A button click that a page carries as a JSON log event (category, page and button, under the
 * names BtnClickEventInfo uses) and sends when the button is tapped.
 */
class ClickBtnLogEvent @JsonCreator constructor(
    @JsonProperty("categoryID") categoryId: String?,
    @JsonProperty("pageID") pageId: String?,
    @JsonProperty("buttonName") buttonName: String?
) : ClickButtonEvent(categoryId, pageId, buttonName)
