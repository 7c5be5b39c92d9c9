/*
 * Wraps the AdSlot for one request, which is left out of Jackson output. toString prints the
 * slot's sdk type, slot id and page id for logging.
 */
package com.cytavel.rewardad.loader.request

import com.cytavel.rewardad.AdSlot
import org.codehaus.jackson.annotate.JsonIgnore

class ReqInfo(adSlot: AdSlot) {
    @JsonIgnore
    val adSlot = adSlot

    override fun toString(): String {
        return """
           [
               sdkType: ${adSlot.sdkType.type} 
               outerSlotId: ${adSlot.slotId}
               pageId: ${adSlot.pageId}
           ]
        """
    }
}
