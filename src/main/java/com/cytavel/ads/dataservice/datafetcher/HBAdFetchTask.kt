/*
 * Base fetch task whose mutable state starts as waiting.
 */
package com.cytavel.ads.dataservice.datafetcher

open class HBAdFetchTask {
    var taskState = HBAdFetchTaskState.HBAdFetchTaskWaitingState
}
