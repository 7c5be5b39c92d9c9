package com.cytavel.ads.imodeladapter

/** An advertiser's data model adapter, registered with HBModelAdapterManager under the advertiser's name. */
interface IModelAdapter
