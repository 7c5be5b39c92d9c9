package com.cytavel.abtest.core

import com.cytavel.abtest.core.bean.AbTestErrorInfo
import com.cytavel.abtest.core.bean.AbTestResult
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.abtest.core.storage.ExperimentStorage

/** The steps CytaVelAbTest shares between its ways of serving an experiment. */
object AbTestDataTransfer {

    /** An error result with the defaults when the experiment id or default version is missing. */
    fun validateParams(
        experimentId: String,
        defaultVersionID: String,
        defaultArgsMap: Map<String, String>?
    ): AbTestResult? {
        val code = when {
            experimentId.isBlank() -> "11"
            defaultVersionID.isBlank() -> "12"
            else -> return null
        }
        return AbTestResult(experimentId, defaultVersionID, defaultArgsMap, 2, AbTestErrorInfo(code))
    }

    fun saveExperiment(experiment: Experiment, storage: ExperimentStorage?) {
        storage?.saveExperiments(arrayListOf(experiment))
    }

    /** Notes that the experiment was asked for, and gives the time of asking. */
    fun markExperimentLoaded(experimentId: String, pendingIds: MutableList<String>): Long {
        if (!pendingIds.contains(experimentId)) {
            pendingIds.add(experimentId)
        }
        return System.currentTimeMillis()
    }

    /** The exposure's result type: "2" the default version, "1" the cached one again, "0" a new one. */
    fun resolveResultType(result: Experiment, cached: Experiment?, defaultVersionID: String): String =
        when (result.versionId) {
            defaultVersionID -> "2"
            cached?.versionId -> "1"
            else -> "0"
        }

    /**
     * With no experiment to serve: unless the caller already had a value (a timeout served it), it
     * gets the defaults with the error, and the defaults are kept as the experiment.
     */
    fun handleLoadResult(
        storage: ExperimentStorage?,
        isFromCache: Boolean,
        callback: (AbTestResult) -> Unit,
        experimentId: String,
        defaultVersionID: String,
        defaultArgsMap: Map<String, String>?,
        timeout: Long,
        errorCode: Int,
        errorMsg: String?
    ) {
        if (isFromCache) {
            return
        }
        callback(
            AbTestResult(experimentId, defaultVersionID, defaultArgsMap, 2, AbTestErrorInfo(errorCode.toString(), errorMsg))
        )
        saveExperiment(
            Experiment(
                experimentId = experimentId,
                versionId = defaultVersionID,
                timeout = timeout,
                versionArgs = defaultArgsMap,
                resultType = CytaVelAbTest.defaultExperimentType
            ), storage
        )
    }
}
