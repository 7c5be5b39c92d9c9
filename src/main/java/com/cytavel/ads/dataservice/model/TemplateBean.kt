package com.cytavel.ads.dataservice.model

import java.io.Serializable

/**
 * How a creative is drawn (its mode segment): an image, a video, or a DSL card whose
 * segment names the style (styleUrl) and data.
 */
class TemplateBean : Serializable {
    var image: ImageBean? = null
    var video: VideoBean? = null
    var segment: HashMap<String, Any?>? = null
    var ext: TemplateExtBean? = null

    class ImageBean : Serializable {
        var url: String? = null
    }

    class VideoBean : Serializable {
        var videoUrl: String? = null
    }

    class TemplateExtBean : Serializable {
        var usageScenario: String? = null
    }
}
