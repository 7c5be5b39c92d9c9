package com.cytavel.hitch.event

import com.cytavel.middle.poi_bundle.searchaddress.model.SearchHisInfo

//添加常用路线事件
class AddCommonRoutesEvent(var type: Int, var searchHisInfo: SearchHisInfo)
