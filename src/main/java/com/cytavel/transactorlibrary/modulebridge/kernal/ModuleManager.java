package com.cytavel.transactorlibrary.modulebridge.kernal;

import android.content.Context;
import android.os.Bundle;

import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.IRespones;
import com.cytavel.transactorlibrary.modulebridge.kernal.navigator.Navigator;
import com.cytavel.transactorlibrary.modulebridge.kernal.provider.ServiceProvider;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Joins the modules: an action goes to the navigator of the module that registered it, and a service
 * class to the provider its module registered (through {@link ModulesConfiguration}).
 */
public final class ModuleManager {

    private static final Map<String, String> actionModules = new ConcurrentHashMap<>();
    private static final Map<String, Navigator> navigators = new ConcurrentHashMap<>();
    private static final Map<Class<?>, ServiceProvider<?>> services = new ConcurrentHashMap<>();

    private ModuleManager() {
    }

    static void registerActions(String module, List<String> actions) {
        for (String action : actions) {
            actionModules.put(action, module);
        }
    }

    static void registerNavigator(String module, Navigator navigator) {
        navigators.put(module, navigator);
    }

    static <T> void registerService(Class<? super T> service, ServiceProvider<T> provider) {
        if (service == null || provider == null) {
            throw new NullPointerException("service and provider must not be null");
        }
        if (services.putIfAbsent(service, provider) != null) {
            throw new IllegalStateException(service.getName() + " is already registered");
        }
    }

    /** Opens the action's screen through its module's navigator; an action no module has does nothing. */
    public static void start(Context context, String action, Bundle params, int intentFlag) {
        Navigator navigator = navigatorOf(action);
        if (navigator != null) {
            navigator.start(context, action, params, intentFlag);
        }
    }

    /** Asks the action's module for its remote part; false when no module has it. */
    public static boolean requestRemote(Context context, String action, Bundle data, IRespones<Object> respones) {
        Navigator navigator = navigatorOf(action);
        return navigator != null && navigator.requestRemote(context, action, data, respones);
    }

    /** @throws IllegalStateException when no module registered the service */
    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> service) {
        ServiceProvider<?> provider = services.get(service);
        if (provider == null) {
            throw new IllegalStateException("No module registered " + service.getName());
        }
        return (T) provider.get();
    }

    private static Navigator navigatorOf(String action) {
        String module = action == null ? null : actionModules.get(action);
        return module == null ? null : navigators.get(module);
    }
}
