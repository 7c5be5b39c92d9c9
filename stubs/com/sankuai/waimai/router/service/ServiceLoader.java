// Stand-in for the WMRouter library (com.sankuai.waimai.router, not served), written from its callers:
// the service registry: implementations put under an interface and a key by the generated ServiceInit
// tables, handed out by key or all at once (a singleton is made once; a @RouterProvider method makes it
// where the class has one). Without the generated ServiceLoaderInit it runs the ServiceInit tables
// the build holds, as the router's build plugin would list them. clearSingletons is the stand-in's own:
// the tests' application calls it, so that no singleton outlives its test.
package com.sankuai.waimai.router.service;

import android.content.Context;

import com.sankuai.waimai.router.annotation.RouterProvider;
import com.sankuai.waimai.router.components.RouterComponents;
import com.sankuai.waimai.router.core.Debugger;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceLoader<I> {

    private static final Map<Class<?>, ServiceLoader<?>> LOADERS = new HashMap<>();
    private static final Map<Class<?>, Object> SINGLETONS = new HashMap<>();
    private static boolean sInitDone;

    private static final class Impl {
        final Class<?> clazz;
        final boolean singleton;

        Impl(Class<?> clazz, boolean singleton) {
            this.clazz = clazz;
            this.singleton = singleton;
        }
    }

    private final Map<String, Impl> mImpls = new LinkedHashMap<>();

    /** Registers implementClass under interfaceClass and key; a later put with the same key replaces it. */
    public static synchronized void put(Class<?> interfaceClass, String key, Class<?> implementClass, boolean singleton) {
        ServiceLoader<?> loader = LOADERS.get(interfaceClass);
        if (loader == null) {
            loader = new ServiceLoader<>();
            LOADERS.put(interfaceClass, loader);
        }
        loader.mImpls.put(key, new Impl(implementClass, singleton));
    }

    /** Drops the singletons made so far: the next get makes each anew. */
    public static void clearSingletons() {
        synchronized (SINGLETONS) {
            SINGLETONS.clear();
        }
    }

    /** Runs the generated ServiceLoaderInit table once, when it is part of the build. */
    public static void lazyInit() {
        synchronized (ServiceLoader.class) {
            if (sInitDone) {
                return;
            }
            sInitDone = true;
        }
        try {
            Class.forName("com.sankuai.waimai.router.generated.ServiceLoaderInit").getMethod("init").invoke(null);
        } catch (ClassNotFoundException e) {
            // the router's build plugin writes ServiceLoaderInit from the tables a build holds; while
            // the first commit's list names tables this build lacks, run the ones it has, by name
            try {
                runBuiltTables();
            } catch (Exception ex) {
                throw new IllegalStateException("service tables failed to load", ex);
            }
        } catch (Exception e) {
            throw new IllegalStateException("service tables failed to load", e);
        }
    }

    private static void runBuiltTables() throws Exception {
        String dir = "com/sankuai/waimai/router/generated/service";
        List<String> names = new ArrayList<>();
        Enumeration<URL> urls = ServiceLoader.class.getClassLoader().getResources(dir);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            String[] files = "file".equals(url.getProtocol()) ? new File(url.toURI()).list() : null;
            for (String file : files == null ? new String[0] : files) {
                if (file.startsWith("ServiceInit_") && file.endsWith(".class") && !file.contains("$")) {
                    names.add(file.substring(0, file.length() - ".class".length()));
                }
            }
        }
        Collections.sort(names);
        for (String name : names) {
            Class.forName(dir.replace('/', '.') + "." + name).getMethod("init").invoke(null);
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> ServiceLoader<T> load(Class<T> interfaceClass) {
        // callers load straight from here (the RN request interceptors, the CTI targets): the tables come first
        lazyInit();
        ServiceLoader<?> loader = LOADERS.get(interfaceClass);
        if (loader == null) {
            loader = new ServiceLoader<>();
            LOADERS.put(interfaceClass, loader);
        }
        return (ServiceLoader<T>) loader;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends I> Class<T> getClass(String key) {
        Impl impl = mImpls.get(key);
        return impl == null ? null : (Class<T>) impl.clazz;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends I> List<Class<T>> getAllClasses() {
        List<Class<T>> list = new ArrayList<>();
        for (Impl impl : mImpls.values()) {
            list.add((Class<T>) impl.clazz);
        }
        return list;
    }

    /** The implementation under key, or null when there is none or it can't be made. */
    public <T extends I> T get(String key) {
        Impl impl;
        synchronized (this) {
            impl = mImpls.get(key);
        }
        return impl == null ? null : ServiceLoader.<T>create(impl);
    }

    /** A new instance made with the class's (Context) constructor; null when it has none. */
    @SuppressWarnings("unchecked")
    public <T extends I> T get(String key, Context context) {
        Class<T> clazz = getClass(key);
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getConstructor(Context.class).newInstance(context);
        } catch (Exception e) {
            Debugger.e(e);
            return null;
        }
    }

    /** Every implementation that can be made, in the order they were put. */
    public <T extends I> List<T> getAll() {
        List<Impl> impls;
        synchronized (this) {
            impls = new ArrayList<>(mImpls.values());
        }
        List<T> list = new ArrayList<>();
        for (Impl impl : impls) {
            T instance = create(impl);
            if (instance != null) {
                list.add(instance);
            }
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static <T> T create(Impl impl) {
        try {
            if (impl.singleton) {
                synchronized (SINGLETONS) {
                    Object instance = SINGLETONS.get(impl.clazz);
                    if (instance == null) {
                        instance = newInstance(impl.clazz);
                        SINGLETONS.put(impl.clazz, instance);
                    }
                    return (T) instance;
                }
            }
            return (T) newInstance(impl.clazz);
        } catch (Exception e) {
            Debugger.e(e);
            return null;
        }
    }

    private static Object newInstance(Class<?> clazz) throws Exception {
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.isAnnotationPresent(RouterProvider.class) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterTypes().length == 0) {
                method.setAccessible(true);
                return method.invoke(null);
            }
        }
        return RouterComponents.getDefaultFactory().create(clazz);
    }
}
