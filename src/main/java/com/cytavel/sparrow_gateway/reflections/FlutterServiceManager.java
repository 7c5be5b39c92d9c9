package com.cytavel.sparrow_gateway.reflections;

import com.cytavel.platform.serviceloader.HLPlatformServiceLoader;
import com.cytavel.sparrow_annotation.SparrowInvocationService;
import com.cytavel.sparrow_annotation.SparrowMethod;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.sparrow_gateway.bases.ISparrowInvocationService;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;

import org.json.JSONException;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The native services that Flutter can call, by the names of their @SparrowService, and the
 * invocation services (@SparrowInvocationService) that dispatch the calls of some of them.
 */
public final class FlutterServiceManager {

    private static final Map<String, Object> SERVICES = new ConcurrentHashMap<>();
    private static final Map<String, ISparrowInvocationService> INVOCATIONS = new ConcurrentHashMap<>();

    private FlutterServiceManager() {
    }

    /** Registers a service under the name of its @SparrowService, or under name when it has none. */
    public static void registerService(String name, Object service) {
        SparrowService annotation = service.getClass().getAnnotation(SparrowService.class);
        SERVICES.put(annotation != null ? annotation.value() : name, service);
    }

    public static void registerInvocation(ISparrowInvocationService invocation) {
        SparrowInvocationService annotation = invocation.getClass().getAnnotation(SparrowInvocationService.class);
        if (annotation != null) {
            INVOCATIONS.put(annotation.value(), invocation);
        }
    }

    /** The service of that name, or null; a service of the platform table (HLPlatformServiceInit) is registered on first use. */
    public static Object getService(String name) {
        if (name == null) {
            return null;
        }
        if (!SERVICES.containsKey(name)) {
            Object service = createFromPlatformTable(SparrowService.class, name);
            if (service != null) {
                registerService(name, service);
            }
        }
        return SERVICES.get(name);
    }

    public static ISparrowInvocationService getInvocation(String name) {
        if (name == null) {
            return null;
        }
        if (!INVOCATIONS.containsKey(name)) {
            Object invocation = createFromPlatformTable(SparrowInvocationService.class, name);
            if (invocation instanceof ISparrowInvocationService) {
                registerInvocation((ISparrowInvocationService) invocation);
            }
        }
        return INVOCATIONS.get(name);
    }

    private static Object createFromPlatformTable(Class<?> annotationClass, String name) {
        try {
            Class<Object> clazz = new HLPlatformServiceLoader<Object>()
                    .getSourceWithHLServiceLoader(Object.class, annotationClass, "value").get(name);
            return clazz == null ? null : clazz.newInstance();
        } catch (JSONException | ReflectiveOperationException e) {
            throw new IllegalStateException("sparrow service " + name + " can't be made", e);
        }
    }

    /** The public method of serviceClass whose @SparrowMethod is name and that takes a ServiceEntity. */
    public static Method findMethod(Class<?> serviceClass, String name) {
        for (Method method : serviceClass.getMethods()) {
            SparrowMethod annotation = method.getAnnotation(SparrowMethod.class);
            if (annotation != null && annotation.value().equals(name)
                    && method.getParameterTypes().length == 1 && method.getParameterTypes()[0] == ServiceEntity.class) {
                return method;
            }
        }
        return null;
    }
}
