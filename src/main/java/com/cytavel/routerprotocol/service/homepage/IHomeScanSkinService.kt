/*
 * Declares loading a scan-skin entity from a Context, and a null result is allowed.
 */
package com.cytavel.routerprotocol.service.homepage

import android.content.Context
import com.cytavel.routerprotocol.service.homepage.model.ScanSkinEntity

/**
 * 获取基础换肤的服务
 */
interface IHomeScanSkinService {
    fun loadScanSkin(context:Context): ScanSkinEntity?
}
