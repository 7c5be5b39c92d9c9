package com.cytavel.component.cache.contract

/** The result codes the Sparrow cache service answers Flutter with, by ordinal. */
enum class HelloCacheResultCode {
    HelloCacheResultCodeSuccess,
    HelloCacheResultCodeUndefinedError,
}
