package com.cytavel.routerprotocol.service.homepage.homedialog

interface IHomeDialogHandlerProvider {
    fun provideHandler(sceneId: String): IHomeDialogHandler?
}
