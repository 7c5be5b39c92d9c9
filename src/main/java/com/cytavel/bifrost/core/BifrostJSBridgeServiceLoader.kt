package com.cytavel.bifrost.core

/**
 * Like java.util.ServiceLoader, but hands out the classes rather than instances: the classes named
 * in META-INF/services/<base class name> (one a line, '#' starts a comment) on the class path.
 */
object BifrostJSBridgeServiceLoader {

    @JvmStatic
    fun <T> load(service: Class<T>, loader: ClassLoader?): MutableList<Class<T>> {
        val classLoader = loader ?: Thread.currentThread().contextClassLoader ?: service.classLoader
        val found = LinkedHashMap<String, Class<T>>()
        val resources = classLoader.getResources("META-INF/services/" + service.name)
        while (resources.hasMoreElements()) {
            resources.nextElement().openStream().bufferedReader().useLines { lines ->
                lines.map { it.substringBefore('#').trim() }.filter { it.isNotEmpty() }.forEach { name ->
                    if (!found.containsKey(name)) {
                        @Suppress("UNCHECKED_CAST")
                        found[name] = Class.forName(name, false, classLoader).asSubclass(service) as Class<T>
                    }
                }
            }
        }
        return found.values.toMutableList()
    }
}
