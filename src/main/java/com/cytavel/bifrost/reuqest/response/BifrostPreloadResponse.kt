package com.cytavel.bifrost.reuqest.response

/** The decision service's answer: outputs.result holds the app ids to preload. */
class BifrostPreloadResponse(val outputs: Outputs?) {
    class Outputs(val result: List<String>?)
}
