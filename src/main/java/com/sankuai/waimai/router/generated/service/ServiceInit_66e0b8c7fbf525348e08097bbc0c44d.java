/*
 * Registers MPaaSSyncManagerImpl as the SyncManager implementation under the key
 * "MPaaSSyncManagerImpl", with no single shared instance requested.
 */
package com.sankuai.waimai.router.generated.service;

import com.cytavel.sync.MPaaSSyncManagerImpl;
import com.cytavel.sync.service.SyncManager;
import com.sankuai.waimai.router.service.ServiceLoader;

public class ServiceInit_66e0b8c7fbf525348e08097bbc0c44d {
    public static void init() {
        ServiceLoader.put(SyncManager.class, "MPaaSSyncManagerImpl", MPaaSSyncManagerImpl.class,false);
    }
}
