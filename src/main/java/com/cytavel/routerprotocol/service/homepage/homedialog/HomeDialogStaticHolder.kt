/*
 * A process-wide map from window type to dialog handler, used as the last fallback in findHandler.
 * It also holds a nullable show flag that is only stored and returned here.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

object HomeDialogStaticHolder {
    private val handlers = HashMap<String,IHomeDialogHandler>()
    private var showFlag: Boolean? = null

    fun getHandler(windowType: String?): IHomeDialogHandler? {
        if (windowType.isNullOrEmpty()) return null
        return handlers[windowType]
    }

    fun getShowFlag():Boolean?{
        return showFlag
    }

    fun setShowFlag(flag:Boolean?){
        showFlag = flag
    }


    /**
     * Null or empty keys are ignored, and the first registration for a key wins; later ones are
     * dropped until removeHandler or clearHandlers.
     */
    fun registerHandler(windowType:String?,handler: IHomeDialogHandler){
        if (windowType.isNullOrEmpty()) return
        if (handlers.containsKey(windowType)) return
        handlers[windowType] = handler
    }

    fun clearHandlers(){
        handlers.clear()
    }

    fun removeHandler(key:String?){
        try {
            key?.let {
                handlers.remove(key)
            }
        }catch (e:Exception){
            HomeDialogTracker.reportError(key,e)
        }
    }
}
