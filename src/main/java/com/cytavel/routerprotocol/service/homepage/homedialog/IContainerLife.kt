package com.cytavel.routerprotocol.service.homepage.homedialog

interface IContainerLife {
    fun onPageHide()
}
