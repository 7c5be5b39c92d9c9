package com.cytavel.configcenterclient

/**
 * 字段不存在的异常类
 */
class FiledNotExistException(key: String) : ConfigAccessorException("$key doesn't exist")
