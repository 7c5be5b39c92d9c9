package com.cytavel.configcenterclient

import android.content.SharedPreferences

import com.google.gson.Gson
import com.cytavel.configcenterclient.repository.db.ConfigItemDao

/**
 * SharePreferences的扩展方法，用来从SharePreferences中取出Double类型的数据
 *
 * @param key 字段的键
 * @param defaultValue 当该键对应的字段不存在时返回的默认值
 * @return 根据字段的键获取到的对应的Double类型的数据
 */
fun SharedPreferences.getDouble(key: String, defaultValue: Double): Double =
        java.lang.Double.longBitsToDouble(getLong(key, java.lang.Double.doubleToRawLongBits(defaultValue)))

/**
 * SharePreferences的扩展方法，用来将Double类型的数据保存到SharePreferences中
 *
 * @param key 字段的键
 * @param value 需要保存的数据
 * @return [SharedPreferences.Editor]
 */
fun SharedPreferences.Editor.putDouble(key: String, value: Double): SharedPreferences.Editor =
        putLong(key, java.lang.Double.doubleToRawLongBits(value))

/**
 * SharePreferences的扩展方法，将一个对象保存到SharePreferences中
 *
 * @param key 数据对应字段的键
 * @param any 需要保存的数据
 * @return [SharedPreferences.Editor]
 */
fun SharedPreferences.Editor.putObject(key: String, any: Any): SharedPreferences.Editor =
        putString(key, Gson().toJson(any))

/**
 * ModuleConfigAccessor的扩展方法，用来根据字段的名称取出一个对象
 *
 * @param key 需要获取的对应的字段名称
 * @param clazz 需要获取到的对象的类型
 * @param T 泛型参数
 * @return 根据指定的名称获取的对相应类型的对象
 */
inline fun <reified T> ModuleConfigAccessor.getObject(key: String, clazz: Class<T>): T? {
    // A missing key yields null rather than an exception. The stored string is parsed by the
    // shared converter into clazz.
    val value = getString(key, null)
    if (value != null) {
        return ConfigCenterManager.getJsonConverter().fromJson(value, clazz)
    }
    return null
}

/**
 * 该方法用来判断数据库中是否存在moduleCode对应的模块，且改模块下面又keyCode对应的字段。
 *
 * @param moduleCode 指定的模块编码
 * @param keyCode 模块下对应的字段名称。
 * @return Boolean true如果存在返回true，否则返回false
 */
internal fun ConfigItemDao.contains(moduleCode: String, keyCode: String): Boolean {
    // A field counts as present only when findValue returns non-null.
    return findValue(moduleCode, keyCode) != null
}

/**
 * ModuleConfigAccessor的扩展方法，用来根据字段的名称取出一个列表
 *
 * @param key 需要获取的对应的字段名称
 * @param clazz 需要获取的该列表中对象的类型
 * @param T 列表中对象的类型的泛型参数
 * @return 根据指定的名称获取的对相应类型列表
 */
@Suppress("UNCHECKED_CAST")
inline fun <reified T: Any> ModuleConfigAccessor.getList(key: String, clazz: Class<T>): List<T>? {
    val value = getString(key, null)
    if (value != null) {
        // The result is null only when the key is missing. Otherwise, toList builds the list from
        // the stored JSON array.
        return ConfigCenterManager.getJsonConverter().toList(value, clazz) as List<T>?
    }
    return null
}
