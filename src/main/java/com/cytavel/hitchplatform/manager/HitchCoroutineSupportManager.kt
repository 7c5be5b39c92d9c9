/*
 * Keeps one shared map from each Context to its HitchCoroutineEntity behind a read-write lock, so
 * lookups can run at the same time while put and remove get exclusive access. Put replaces any
 * entry for the same context.
 */
package com.cytavel.hitchplatform.manager

import android.content.Context
import com.cytavel.bundlelibrary.coroutine.CoroutineSupport
import com.cytavel.hitchplatform.manager.model.HitchCoroutineEntity
import java.util.HashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

object HitchCoroutineSupportManager {

    private val rwLock: ReentrantReadWriteLock by lazy {
        ReentrantReadWriteLock()
    }

    private val entityMap: HashMap<Context, HitchCoroutineEntity> by lazy {
        HashMap<Context, HitchCoroutineEntity>()
    }

    /**
     * Returns null when no entity is stored for the context, and also when the stored entity holds
     * a null support.
     */
    fun getCoroutineSupport(context: Context): CoroutineSupport? {

        var coroutineSupport: CoroutineSupport? = null

        rwLock.read {
            coroutineSupport = entityMap[context]?.coroutineSupport
        }

        return coroutineSupport
    }

    fun put(entity: HitchCoroutineEntity) {
        rwLock.write {
            entityMap[entity.context] = entity
        }
    }

    fun remove(entity: HitchCoroutineEntity) {
        rwLock.write {
            entityMap.remove(entity.context)
        }
    }
}
