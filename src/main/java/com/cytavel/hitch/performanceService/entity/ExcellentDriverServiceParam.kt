/*
 * Holds the journey id for the allow-call check on top of the shared atomic-service context.
 */
package com.cytavel.hitch.performanceService.entity

import android.content.Context
import com.cytavel.hitch.performanceService.baseServicePresent.BaseAtomicContext

class ExcellentDriverServiceParam(override var context: Context) : BaseAtomicContext() {

    /**
     * 行程id
     */
    var journeyId: String = ""

}
