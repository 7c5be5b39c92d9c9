package com.cytavel.transactorlibrary.modulebridge.kernal;

import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;
import com.cytavel.transactorlibrary.modulebridge.kernal.provider.ServiceProvider;

import java.util.List;

/**
 * Where the modules (ModuleAdapter) register their actions, navigators and services; it all goes into
 * {@link ModuleManager}, which starts the actions and hands out the services.
 */
public class ModulesConfiguration {

    public void registerActions(String module, List<String> actions) {
        ModuleManager.registerActions(module, actions);
    }

    public void registerNavigator(String module, Navigator navigator) {
        ModuleManager.registerNavigator(module, navigator);
    }

    /**
     * @throws NullPointerException  for a null service or provider
     * @throws IllegalStateException when the service already has a provider
     */
    public <T> void registerService(Class<? super T> service, ServiceProvider<T> provider) {
        ModuleManager.registerService(service, provider);
    }
}
