package com.cytavel.ads.adapters

/** The close of an ad item that carries nothing more than the close itself. */
class DefaultAdsItemClosedAdapter : IAdsItemClosedAdapter
