/*
 * Maps template id strings to ITemplate classes and builds a fresh instance by reflection on each
 * lookup. The init block registers the image, GIF and Lottie templates. registerTemplate fills two
 * maps in step: templateMap goes from id to class, and templateTypeMap goes from the id's
 * hash-based item view type back to the id. getTemplateByItemType follows that int-to-id path and
 * then hands the id to getTemplate, and unregisterTemplate removes the entry from both maps.
 */
package com.cytavel.ads.template.manager

import android.content.Context
import android.util.SparseArray
import com.cytavel.ads.ext.logd
import com.cytavel.ads.template.HBAdGifTemplate
import com.cytavel.ads.template.HBAdImageTemplate
import com.cytavel.ads.template.HBAdLottieAnimationTemplate
import com.cytavel.ads.template.ITemplate
import com.cytavel.ads.template.type.TemplateType

class HBAdTemplateManager {
    val templateMap = HashMap<String, Class<ITemplate>>()
    private val templateTypeMap = SparseArray<String>()

    init {
        registerTemplate(TemplateType.TEMP_IMAGE, HBAdImageTemplate::class.java)
        registerTemplate(TemplateType.TEMP_GIF, HBAdGifTemplate::class.java)
        registerTemplate(TemplateType.TEMP_LOTTIE, HBAdLottieAnimationTemplate::class.java)
    }

    fun getTemplate(context: Context, templateId: String?): ITemplate? {
        // The class needs a public constructor taking only a Context, otherwise getConstructor
        // throws and nothing here catches it; a null or unknown id yields null.
        return templateMap[templateId]?.getConstructor(Context::class.java)?.newInstance(context)
    }

    fun getTemplateByItemType(context: Context, templateType: Int): ITemplate? {
        val templateId = templateTypeMap[templateType] ?: return null
        return getTemplate(context, templateId)
    }


    fun registerTemplate(templateId: String, template: Class<*>) {
        // Classes that do not implement ITemplate are dropped silently, which is what makes the
        // unchecked cast below hold.
        if (!ITemplate::class.java.isAssignableFrom(template)) return
        // A duplicate id keeps its first class; later registrations only log.
        if (templateMap.containsKey(templateId)) {
            logd("$templateId 模版已经被注册！")
            return
        }
        templateMap[templateId] = template as Class<ITemplate>
        // The key is the id's String.hashCode(), so ids with equal hashes share one slot and the
        // later id wins.
        templateTypeMap.put(TemplateType.parseItemViewType(templateId), templateId)
    }


    fun unregisterTemplate(templateId: String) {
        if (templateMap.containsKey(templateId)) {
            templateMap.remove(templateId)
            templateTypeMap.remove(TemplateType.parseItemViewType(templateId))
        }
    }
}
