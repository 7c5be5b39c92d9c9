// Stand-in for the ByteDance JS-bridge SDK (not served): the bridge methods of a module class, which here are
// the class's own public methods.
package com.bytedance.sdk.bridge.registry;

import com.bytedance.sdk.bridge.BridgeMethodInfo;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class BridgeModuleRegistry {

    private BridgeModuleRegistry() {
    }

    public static ModuleInfo getModuleInfo(Class<?> moduleClass) {
        List<BridgeMethodInfo> methods = new ArrayList<>();
        for (Method method : moduleClass.getDeclaredMethods()) {
            if (java.lang.reflect.Modifier.isPublic(method.getModifiers())) {
                methods.add(new BridgeMethodInfo(method));
            }
        }
        return methods.isEmpty() ? null : new ModuleInfo(methods);
    }

    public static final class ModuleInfo {
        private final List<BridgeMethodInfo> methods;

        ModuleInfo(List<BridgeMethodInfo> methods) {
            this.methods = methods;
        }

        public List<BridgeMethodInfo> getMethods() {
            return methods;
        }
    }
}
