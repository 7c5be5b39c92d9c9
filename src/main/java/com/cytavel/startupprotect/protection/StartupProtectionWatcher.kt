package com.cytavel.startupprotect.protection

/**
 * Follows the start while it runs, so that a crash can be counted where it happened: from the
 * Application's onCreate (recordStage) to the home page (markCrashWatcher), until the home page
 * first pauses (closeCrashWatcher), which counts as a successful start.
 */
object StartupProtectionWatcher {

    @Volatile
    private var group: GroupEnum? = null

    @Volatile
    private var stage: StageEnum? = null

    @Volatile
    private var stageStartTime = 0L

    @JvmStatic
    fun recordStage(group: GroupEnum, stage: StageEnum) {
        this.group = group
        this.stage = stage
        stageStartTime = System.currentTimeMillis()
    }

    /**
     * The Application's onCreate is through; the start goes on until the home page is up.
     */
    @JvmStatic
    fun onStartupEnd() {
        if (stage == StageEnum.STARTUP) {
            StartupProtectionTracer.trace("application stage ${System.currentTimeMillis() - stageStartTime}ms")
        }
    }

    @JvmStatic
    fun markCrashWatcher(group: GroupEnum, stage: StageEnum) {
        recordStage(group, stage)
    }

    /**
     * Ends the watch; the first call after a watched start marks the start successful.
     */
    @JvmStatic
    fun closeCrashWatcher() {
        if (group == null) return
        group = null
        stage = null
        StartupProtectionManager.markStartupSuccess()
    }

    /**
     * The count a crash now goes to: the home page's while it is being created, else the start's;
     * null when no start is being watched.
     */
    @JvmStatic
    fun currentGroup(): GroupEnum? {
        if (group == null) return null
        return if (stage == StageEnum.HOMEPAGE) GroupEnum.HOMEPAGE else group
    }
}
