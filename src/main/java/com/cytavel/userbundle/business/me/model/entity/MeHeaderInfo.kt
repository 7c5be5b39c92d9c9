package com.cytavel.userbundle.business.me.model.entity

/** The me page's header as MePageCacheHelper caches it (a Gson type there; the me page that would fill it is left out). */
class MeHeaderInfo
