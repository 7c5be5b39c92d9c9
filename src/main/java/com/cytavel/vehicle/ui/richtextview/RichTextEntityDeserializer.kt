/*
 * Turns a JSON object into a RichTextEntity, accepting each property under either its long name or
 * its short coded key from RichTextMapping. deserialize reads the whole object into a tree through
 * the parser's codec. processNode then walks that tree's fields once and copies each recognised
 * value into a new entity. Properties missing from the JSON keep whatever defaults RichTextEntity
 * gives them.
 */
package com.cytavel.vehicle.ui.richtextview

import java.io.IOException

import org.codehaus.jackson.JsonNode
import org.codehaus.jackson.JsonParser
import org.codehaus.jackson.map.DeserializationContext
import org.codehaus.jackson.map.JsonDeserializer
import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.type.TypeReference

class RichTextEntityDeserializer: JsonDeserializer<RichTextEntity>() {
    @Throws(IOException::class)
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): RichTextEntity {
        // The cast throws if the parser was created without an ObjectMapper as its codec, so this
        // deserializer only works when registered on an ObjectMapper.
        val codec = p.codec as ObjectMapper
        // Reading the full subtree first consumes the object from the parser, so processNode can
        // iterate fields freely and reuse the same mapper for nested binding.
        val jsonNode = codec.readTree(p)
        return processNode(jsonNode, codec)
    }

    @Throws(IOException::class)
    private fun processNode(jsonNode: JsonNode, codec: ObjectMapper): RichTextEntity {
        val result = RichTextEntity()
        // Fields come back in document order. When both the long and the short key of one property
        // appear, the later one overwrites the earlier in result.
        val fields = jsonNode.fields
        while (fields.hasNext()) {
            val next = fields.next()
            val value = next.value
            // Keys that match no branch are skipped without error. Values are converted leniently
            // by Jackson, so a text node "12" read with asInt() gives 12, and non-numeric text
            // gives 0.
            when (next.key) {
                // Integer-valued fields share the same asInt() read, and the boolean flag uses asBoolean().
                RichTextMapping.TEXT_ALIGN.oldKey, RichTextMapping.TEXT_ALIGN.newKey -> result.textAlign = value.asInt()
                // The value is read as asDouble() and then narrowed to Float, so any precision beyond
                // Float is lost.
                RichTextMapping.LINE_SPACING.oldKey, RichTextMapping.LINE_SPACING.newKey -> result.lineSpacing = value.asDouble().toFloat()
                RichTextMapping.MAX_LINES.oldKey, RichTextMapping.MAX_LINES.newKey -> result.maxLines = value.asInt()
                RichTextMapping.ELLIPSIZE.oldKey, RichTextMapping.ELLIPSIZE.newKey -> result.ellipsize = value.asInt()
                RichTextMapping.ALL_CLICK_FLAG.oldKey, RichTextMapping.ALL_CLICK_FLAG.newKey -> result.allClickFlag = value.asBoolean()
                RichTextMapping.DEFAULT_TEXT_COLOR.oldKey, RichTextMapping.DEFAULT_TEXT_COLOR.newKey -> result.defaultTextColor = value.asText()
                RichTextMapping.DEFAULT_TEXT_BG_COLOR.oldKey, RichTextMapping.DEFAULT_TEXT_BG_COLOR.newKey -> result.defaultTextBgColor = value.asText()
                RichTextMapping.DEFAULT_TEXT_FONT_SIZE.oldKey, RichTextMapping.DEFAULT_TEXT_FONT_SIZE.newKey -> result.defaultTextFontSize = value.asDouble().toFloat()
                RichTextMapping.DEFAULT_TEXT_FONT_NAME.oldKey, RichTextMapping.DEFAULT_TEXT_FONT_NAME.newKey -> result.defaultTextFontName = value.asText()
                RichTextMapping.DEFAULT_TEXT_FONT_WEIGHT.oldKey, RichTextMapping.DEFAULT_TEXT_FONT_WEIGHT.newKey -> result.defaultTextFontWeight = value.asText()
                // A null result from readValue becomes an empty list, so richTextDetailList is never set
                // to null here.
                RichTextMapping.RICH_TEXT_DETAIL_LIST.oldKey, RichTextMapping.RICH_TEXT_DETAIL_LIST.newKey -> result.richTextDetailList = codec.readValue(value, object : TypeReference<List<RichTextDetail>>() {}) ?: emptyList()
                // Listing newKey before oldKey makes no difference, because either string selects
                // the same branch.
                RichTextMapping.AUTO_TEXT_SIZE_MIN.newKey, RichTextMapping.AUTO_TEXT_SIZE_MIN.oldKey -> result.autoTextSizeMin = value.asInt()
                RichTextMapping.AUTO_TEXT_SIZE_MAX.newKey, RichTextMapping.AUTO_TEXT_SIZE_MAX.oldKey -> result.autoTextSizeMax = value.asInt()
                RichTextMapping.OUT_BORDER_WIDTH.newKey, RichTextMapping.OUT_BORDER_WIDTH.oldKey -> result.outBorderWidth = value.asDouble().toFloat()
                RichTextMapping.OUT_BORDER_COLOR.newKey, RichTextMapping.OUT_BORDER_COLOR.oldKey -> result.outBorderColor = value.asText()
                RichTextMapping.OUT_BORDER_CORNER_RADIUS.newKey, RichTextMapping.OUT_BORDER_CORNER_RADIUS.oldKey -> result.outBorderCornerRadius = value.asDouble().toFloat()
                RichTextMapping.OUT_BORDER_INSET_LEFT.newKey, RichTextMapping.OUT_BORDER_INSET_LEFT.oldKey -> result.outBorderInsetLeft = value.asDouble().toFloat()
                RichTextMapping.OUT_BORDER_INSET_TOP.newKey, RichTextMapping.OUT_BORDER_INSET_TOP.oldKey -> result.outBorderInsetTop = value.asDouble().toFloat()
                RichTextMapping.OUT_BORDER_INSET_RIGHT.newKey, RichTextMapping.OUT_BORDER_INSET_RIGHT.oldKey -> result.outBorderInsetRight = value.asDouble().toFloat()
                RichTextMapping.OUT_BORDER_INSET_BOTTOM.newKey, RichTextMapping.OUT_BORDER_INSET_BOTTOM.oldKey -> result.outBorderInsetBottom = value.asDouble().toFloat()
            }
        }
        // The entity is built fresh on each call, so nothing is shared between deserializations.
        return result
    }
}
