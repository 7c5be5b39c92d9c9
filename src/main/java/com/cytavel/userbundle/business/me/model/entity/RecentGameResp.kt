package com.cytavel.userbundle.business.me.model.entity

/** The me page's recent games as MePageCacheHelper caches them (a Gson type there; the me page that would fill them is left out). */
class RecentGameResp
