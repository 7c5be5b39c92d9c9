package com.cytavel.routerprotocol.service.homepage.homedialog

/**
 * A handler that follows its container: new data, the page hidden, the chain destroyed.
 */
interface IDialogContainerListener : IContainerLife, IContainerRefresh {
    fun onDestroy()
}
