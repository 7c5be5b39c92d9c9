/*
 * Receivers expose a settable suspend handler that each received CTIEvent is passed to.
 */
package com.teldatro.cti.receiver

import com.teldatro.cti.events.model.CTIEvent
import com.teldatro.cti.utils.Constant

interface ICTIEventReceiver {
    var handler: (suspend (event: CTIEvent) -> Pair<Constant.Result?, CTIEvent?>?)?
}
