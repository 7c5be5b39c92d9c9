package com.cytavel.routerprotocol.service.homepage.homedialog

interface IContainerRefresh {
    fun onNewDataArrived()
}
