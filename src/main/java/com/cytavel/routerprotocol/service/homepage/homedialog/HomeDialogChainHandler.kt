/*
 * Runs a queue of homepage dialog entities one at a time. startWith loads the list and calls
 * showNext, which takes the head, finds a handler by popupWindowType and passes the entity to that
 * handler's intercept with a callback. onShow, onSkip and onDismiss return the chain to idle and
 * show the next entity, while onDisappear ends the chain. Two flags record whether a showIfExist
 * or a non-showIfExist dialog has shown, and they decide when the rest of the queue is dropped.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

import android.app.Activity
import android.content.Context
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.router.HelloRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity

class HomeDialogChainHandler(private val context: Context) :
    IContainerLife {

    companion object {
        /**
         * In idle the next entity may start, in showing one entity is with a handler, and in
         * finished showNext does nothing until reset.
         */
        private const val stateIdle = 1
        private const val stateShowing = 2
        private const val stateFinished = 3
        private const val TAG = "homedialog"
    }

    fun getContext(): Context = context

    /**
     * Pending entities, head first; showNext removes from index 0.
     */
    private val entities = mutableListOf<HomeDialogEntity>()
    private var state = stateIdle
    private var handlerProvider: IHomeDialogHandlerProvider? = null
    /**
     * Set once a showIfExist entity has shown; after that, a non-showIfExist entity ends the
     * chain.
     */
    private var hasShowIfExist = false
    /**
     * Set once a non-showIfExist entity has shown; after that, the next showNext ends the chain.
     */
    private var hasNonExistShown = false
    /**
     * The entity and handler last given to showEntity. reset does not clear them, so they remain
     * after the chain ends.
     */
    private var currentEntity: HomeDialogEntity? = null
    private var currentHandler: IHomeDialogHandler? = null

    fun setHandlerProvider(provider: IHomeDialogHandlerProvider?) {
        this.handlerProvider = provider
    }

    /**
     * While a dialog is showing, new data only replaces the queue, and the current handler is told
     * if it is an IContainerRefresh. Otherwise the flags reset and the chain starts again.
     */
    fun startWith(data: List<HomeDialogEntity>?) {
        HiLogger.log(TAG, "start,")
        if (isRunning()) {
            loadEntities(data)
            (currentHandler as? IContainerRefresh)?.onNewDataArrived()
            return
        }
        reset()
        loadEntities(data)
        showNext()
    }

    private var nextPageFlag = false

    fun setNextPageFlag(flag: Boolean) {
        nextPageFlag = flag
    }

    fun isNextPageFlag(): Boolean = nextPageFlag

    /**
     * Starts as true; the callback's isPageVisible reports false while this is false.
     */
    private var resumed = true

    fun setResumed(flag: Boolean) {
        resumed = flag
    }

    fun clearEntities() {
        entities.clear()
    }

    fun isRunning(): Boolean = state == stateShowing

    /**
     * Also empties the handler map in HomeDialogStaticHolder, which is a single process-wide
     * object, so handlers registered for other users of it are lost too.
     */
    fun destroy() {
        state = stateFinished
        clearEntities()
        HomeDialogStaticHolder.clearHandlers()
        (currentHandler as? IDialogContainerListener)?.onDestroy()
    }

    override fun onPageHide() {
        HiLogger.log(TAG, "---onPageHide----")
        (currentHandler as? IContainerLife)?.onPageHide()
    }

    /**
     * Tries the provider first, then the router service registered under windowType, then the
     * static holder, and the first non-null one wins. A blank type gets no handler.
     */
    private fun findHandler(windowType: String?): IHomeDialogHandler? {
        if (windowType.isNullOrBlank()) return null
        return handlerProvider?.provideHandler(windowType)
            ?: HelloRouter.getService(IHomeDialogHandler::class.java, windowType)
            ?: HomeDialogStaticHolder.getHandler(windowType)
    }

    private fun interceptEntity(entity: HomeDialogEntity, handler: IHomeDialogHandler) {
        val data = entity.popupWindowData
        try {
            handler.intercept(context, data, object : IHomeDialogCallback {
                // Visible only while resumed and the host Activity is not finishing.
                override fun isPageVisible(): Boolean = resumed && !isHostFinishing()

                fun shouldContinueToNext(): Boolean {
                    if (isHostFinishing()) return false
                    return isNextPageFlag()
                }

                fun windowType(): String = entity.popupWindowType.orEmpty()

                // Moves on at once, so the next entity is shown without waiting for this dialog to
                // close.
                override fun onShow() {
                    if (differsFromCurrent(entity)) return
                    HomeDialogTracker.reportShown(entity)
                    recordExistFlags(entity)
                    resetAndShowNext()
                }

                override fun onSkip(reason: String?) {
                    if (differsFromCurrent(entity)) return
                    HomeDialogTracker.reportAbort(entity, reason)
                    resetAndShowNext()
                }

                override fun onDismiss() {
                    if (differsFromCurrent(entity)) return
                    HomeDialogTracker.reportDisappear(entity)
                    resetAndShowNext()
                }

                // Records the flags before setting finished, because recordExistFlags acts only
                // while showing. After this, no further entity is shown until startWith.
                override fun onDisappear() {
                    if (differsFromCurrent(entity)) return
                    HomeDialogTracker.reportShown(entity)
                    HiLogger.log(TAG, "${entity.popupWindowType} onDisappearAndToNextPage-结束")
                    recordExistFlags(entity)
                    state = stateFinished
                }
            })
        } catch (e: Throwable) {
            // A handler that throws counts as skipped: the error is reported and the chain moves
            // on, since the state is still showing.
            e.printStackTrace()
            HomeDialogTracker.reportError(entity.popupWindowType, e)
            resetAndShowNext()
        }
    }

    /**
     * The state becomes showing before the finishing check, so a finishing host still ends the
     * chain through finishAll rather than leaving it idle.
     */
    private fun showEntity(entity: HomeDialogEntity, handler: IHomeDialogHandler) {
        state = stateShowing
        currentHandler = handler
        currentEntity = entity
        HomeDialogTracker.reportDataStart(entity)
        if (isHostFinishing()) {
            finishAll()
            return
        }
        interceptEntity(entity, handler)
    }

    // 回调来自已不是当前弹窗的实体时忽略
    private fun differsFromCurrent(entity: HomeDialogEntity): Boolean {
        // Compares only popupWindowType, so a late callback from an earlier entity of the same
        // type cannot be told apart.
        return entity.popupWindowType != currentEntity?.popupWindowType
    }

    private fun recordExistFlags(entity: HomeDialogEntity) {
        // Ignored unless showing, so callbacks that arrive after finish change no flags.
        if (state != stateShowing) return
        if (!hasShowIfExist && entity.showIfExist) hasShowIfExist = true
        if (!hasNonExistShown && !entity.showIfExist) hasNonExistShown = true
    }

    private fun loadEntities(data: List<HomeDialogEntity>?) {
        HiLogger.log(TAG, "setData,")
        // Null or empty data keeps the existing queue, while non-empty data replaces it entirely.
        if (data.isNullOrEmpty()) return
        entities.clear()
        entities.addAll(data)
    }

    private fun shouldSkip(entity: HomeDialogEntity): Boolean {
        // After a showIfExist dialog has shown, an entity whose showIfExist is false makes
        // showNext drop the whole remaining queue, not just that entity.
        return hasShowIfExist && !entity.showIfExist
    }

    fun reset() {
        state = stateIdle
        hasShowIfExist = false
        hasNonExistShown = false
    }

    /**
     * Runs only when idle, so a stale or repeated callback cannot start a second dialog.
     */
    private fun showNext() {
        if (state != stateIdle) return

        if (entities.isEmpty()) {
            state = stateFinished
            HiLogger.log(TAG, "遍历完成-结束,")
            return
        }

        val entity = entities.removeAt(0)

        // Example queue [A showIfExist, B showIfExist, C not]: A and B show, then C ends the
        // chain. With [C, A], C shows and then A is dropped.
        if (hasNonExistShown || shouldSkip(entity)) {
            finishAll()
            return
        }

        val handler = findHandler(entity.popupWindowType)
        // A missing handler skips its entity by recursing, and each missing handler in a row adds
        // one stack frame.
        if (handler == null) {
            HiLogger.log(TAG, "${entity.popupWindowType} handler未找到")
            showNext()
            return
        }
        showEntity(entity, handler)
    }

    private fun finishAll() {
        state = stateFinished
        clearEntities()
        HiLogger.log(TAG, "结束,")
    }

    /**
     * A context that is not an Activity never counts as finishing.
     */
    private fun isHostFinishing(): Boolean {
        return (context as? Activity)?.isFinishing == true
    }

    /**
     * Acts only while showing, so a completion that arrives after finish or destroy does nothing
     * beyond its tracker report.
     */
    private fun resetAndShowNext() {
        if (state != stateShowing) return
        state = stateIdle
        showNext()
    }
}
