/*
 * Builds and caches, per alias, a reflective description of a class's public methods that carry
 * CTIEventMethod, keyed by method alias. getTargetInfo resolves the alias from the argument, the
 * CTIEventTarget annotation or the class name. It then returns a cached CTITargetInfo, or walks
 * the class and its ancestors via collectMethods and stores the result under a write lock.
 * findTargetInfo looks an alias up and, on a miss, asks the router ServiceLoader for a class
 * registered under it. An alias may belong to one class only, and a second class claiming it
 * raises a RuntimeException.
 */
package com.teldatro.cti.utils

import android.app.Activity
import android.app.Dialog
import android.app.IntentService
import android.app.Service
import android.content.BroadcastReceiver
import android.content.ContentProvider
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.bundlelibrary.business.fragments.BaseFragment
import com.cytavel.mvi.core.MVIAndroidViewModel
import com.sankuai.waimai.router.service.ServiceLoader
import com.teldatro.cti.annotation.CTIEventMethod
import com.teldatro.cti.annotation.CTIEventTarget
import com.teldatro.cti.annotation.ICTIEventTarget
import com.teldatro.cti.handler.model.CTIMethodInfo
import com.teldatro.cti.handler.model.CTITargetInfo
import java.io.Serializable
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import java.util.HashMap
import java.util.LinkedList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

object AnnotationUtils {

    private const val DEFAULT_CAPACITY = 64
    private const val BUFFER_SIZE = 4096

    // static, abstract, bridge and synthetic methods are skipped
    private const val EXCLUDED_MODIFIERS = 0x1448

    /**
     * Maps the effective target alias to its built info; a plain HashMap, so every read and write
     * goes through rwLock.
     */
    private val methodCache: HashMap<String, CTITargetInfo> by lazy {
        HashMap()
    }

    private val rwLock by lazy {
        ReentrantReadWriteLock()
    }

    /**
     * Memoizes the annotation-or-class-name alias per class so the annotation is read once; a
     * concurrent map, used without rwLock.
     */
    private val targetAliasCacheMap by lazy {
        ConcurrentHashMap<Class<*>, String>()
    }

    /**
     * collectMethods stops climbing at a superclass whose name is in this set.
     */
    private val ignoredSuperClasses: Set<Serializable> = setOf(
        Activity::class.java.name,
        FragmentActivity::class.java.name,
        BaseActivity::class.java.name,
        BaseFragment::class.java.name,
        Dialog::class.java.name,
        DialogFragment::class.java.name,
        Fragment::class.java.name,
        Service::class.java.name,
        IntentService::class.java.name,
        BroadcastReceiver::class.java,
        ContentProvider::class.java,
        AppCompatActivity::class.java.name,
        ViewModel::class.java.name,
        MVIAndroidViewModel::class.java,
        AndroidViewModel::class.java.name,
        Any::class.java.name
    )

    private val serviceLoader: ServiceLoader<ICTIEventTarget> by lazy {
        ServiceLoader.load(ICTIEventTarget::class.java)
    }

    /**
     * Appends matching declared methods of clazz first, then those of each ancestor, into the one
     * list it returns.
     */
    private fun <T> collectMethods(
        clazz: Class<T>,
        list: LinkedList<Method>
    ): List<Method> {
        val declared = clazz.declaredMethods
        for (method in declared) {
            val mod = method.modifiers
            when {
                mod and Modifier.PUBLIC != 0 &&
                        mod and EXCLUDED_MODIFIERS == 0 -> list.add(method)
                else -> {}
            }
        }

        val superClass = clazz.superclass
        // Recursion ends when there is no superclass or its name is listed in ignoredSuperClasses.
        if (superClass != null && superClass.name !in ignoredSuperClasses) {
            collectMethods(superClass, list)
        }
        return list
    }

    fun <T> getTargetInfo(
        clazz: Class<T>,
        targetAlias: String = ""
    ): CTITargetInfo {
        // A non-empty argument wins; otherwise e.g. Foo annotated with alias "foo" is cached under
        // "foo", and an unannotated Foo under its full class name.
        val effectiveAlias = targetAlias.ifEmpty {
            targetAliasCacheMap[clazz] ?: run {
                val annotatedAlias = clazz.getAnnotation(CTIEventTarget::class.java)
                    ?.alias ?: clazz.name
                targetAliasCacheMap[clazz] = annotatedAlias
                annotatedAlias
            }
        }

        // Fast path under the shared lock: a hit for the same class is returned as is, a hit for a
        // different class is an alias clash.
        val existing = rwLock.read {
            val cached = methodCache[effectiveAlias]
            when {
                cached != null -> {
                    if (clazz != cached.targetClass) {
                        throw RuntimeException(
                            "This '${clazz.simpleName}' with the same 'targetAlias'"
                        )
                    }
                    cached
                }
                else -> null
            }
        }
        if (existing != null) return existing

        // Built outside any lock, so concurrent callers for one alias may each build an info; the
        // last one stored is kept.
        val methods = HashMap<String, CTIMethodInfo>()
        val allMethods = collectMethods(clazz, LinkedList<Method>())

        for (method in allMethods) {
            method.getAnnotation(CTIEventMethod::class.java)?.let { annotation ->
                val methodInfo = CTIMethodInfo().apply {
                    this.method = method
                    // Lets later reflective calls skip the language access check, e.g. for public
                    // methods of a non-public class.
                    method.isAccessible = true
                    this.alias = annotation.alias
                }
                // Keyed by the annotation alias, or the method name if that is null; as ancestors
                // come later in the list, an annotated ancestor method replaces a subclass one
                // with the same key.
                methods[methodInfo.alias ?: methodInfo.method?.name.orEmpty()] = methodInfo
            }
        }

        val targetInfo = CTITargetInfo().apply {
            this.targetClass = clazz
            this.methods = methods
            this.targetAlias = effectiveAlias
        }

        // Rechecks under the exclusive lock, since another thread may have stored a different
        // class under this alias after the read.
        rwLock.write {
            val raced = methodCache[effectiveAlias]
            if (raced != null && clazz != raced.targetClass) {
                throw RuntimeException(
                    "This '${clazz.simpleName}' with the same 'targetAlias'"
                )
            }
            methodCache[effectiveAlias] = targetInfo
        }

        return targetInfo
    }

    fun findTargetInfo(alias: String): CTITargetInfo? {
        val cached = rwLock.read { methodCache[alias] }
        if (cached != null) return cached

        // Any loader failure counts as an unknown alias and yields null.
        val clazz = try {
            serviceLoader.getClass<ICTIEventTarget>(alias)
        } catch (e: Exception) {
            null
        } ?: return null

        // The router alias is passed explicitly; apply acts on the cached instance, so a target
        // registered earlier under this alias also becomes independent.
        return getTargetInfo(clazz, alias).apply {
            independent = true
        }
    }

    /**
     * Builds and caches eagerly, throwing if another class already holds the alias.
     */
    fun <T> registerClass(clazz: Class<T>) {
        getTargetInfo(clazz)
    }
}
