/*
 * Both functions forward a service interface, given as a Java class or a KClass, to
 * ServiceManager.getService.
 */
package com.bytedance.news.common.service.manager.ext

import com.bytedance.news.common.service.manager.IService
import com.bytedance.news.common.service.manager.ServiceManager
import kotlin.reflect.KClass

fun <T : IService> getService(clazz: Class<T>): T = ServiceManager.getService(clazz)

fun <T : IService> KClass<T>.impl(): T = ServiceManager.getService(this.java)
