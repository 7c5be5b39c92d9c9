/*
 * Registers CTIModule as an IModule and DefaultCTITcpCode as the ICTITcpCode implementation, both
 * with the singleton flag set.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.routerprotocol.service.IModule;
import com.sankuai.waimai.router.service.ServiceLoader;
import com.teldatro.cti.core.CTIModule;
import com.teldatro.cti.receiver.DefaultCTITcpCode;
import com.teldatro.cti.receiver.ICTITcpCode;

public class ServiceInit_765a27998629c4a779848715fc577899 {
    public static void init() {
        // The module's key is the short name "CTIModule", while the ICTITcpCode entry below uses
        // the full class name.
        ServiceLoader.put(IModule.class, "CTIModule",CTIModule.class,true);
        ServiceLoader.put(ICTITcpCode.class, "com.teldatro.cti.receiver.DefaultCTITcpCode", DefaultCTITcpCode.class,true);
    }
}
