package com.cytavel.bifrost.embedview.encounterview

/**
 * Base of the native views that tiny-app pages embed; BifrostBridgeManager registers each subclass
 * listed for it under the type of its BifrostCustomService annotation.
 */
abstract class BaseEmbedView
