/*
 * Renders a message as a text box for the console: a dashed separator, the date, the position,
 * each message line tagged with the level name, the call stack for errors only, and then a closing
 * rule. The divider and bottom rules are built once in init from the glyph fields and lineWidth.
 */
package com.cytavel.component.logger.destination

import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel

internal class ConsoleLoggerSerializtion : LoggerSerializtion {

    /// box corner and line chars
    var topCorner = "┌"
    var bottomCorner = "└"
    var middleCorner = "├"
    var verticalLine = "│"
    var horizontalLine = "─"
    var dashedLine = "┄"


    var lineWidth = 120

    var separator = ""
    var dividerLine = ""
    var bottomLine = ""
    init {
        val topTemp = StringBuffer()
        val bottomTemp = StringBuffer()
        // The range 0..lineWidth includes both ends, so with lineWidth 120 each rule has 121
        // glyphs plus its corner, 122 characters in all. Changing lineWidth or the glyphs after
        // construction does not rebuild these lines.
        for (i in 0..lineWidth) {
            bottomTemp.append(horizontalLine)
            topTemp.append(dashedLine)
        }

        this.separator = "---------------"
        this.dividerLine = middleCorner.toString() + topTemp
        this.bottomLine = bottomCorner.toString() + bottomTemp
    }
    override fun serialize(model: LogMsgModel): String {
        val lineList = ArrayList<String>()
        lineList.add(this.separator)
        val dateText = verticalLine.toString() + " " + model.dateStr
        lineList.add(dateText)
        lineList.add(this.dividerLine)
        // A null position is shown as the text null after the bar, while a null msg adds no
        // message lines at all.
        val position = verticalLine.toString() + " " + model.position?.trim()
        lineList.add(position)
        lineList.add(this.dividerLine)
        val logMsgLines = model.msg?.split("\n")
        if (logMsgLines != null) {
            for (line in logMsgLines) {
                val modifyLine = verticalLine.toString() + " " + model.level?.name + " " + line
                lineList.add(modifyLine)
            }
        }
        if (model.level == LogLevel.ERROR && model.callStack != null) {
            lineList.add(this.dividerLine)

            var lines = model.callStack!!.split("\n")
            for (line in lines) {
                lineList.add(verticalLine.toString() + " " + line.trim())
            }
        }
        lineList.add(this.bottomLine)

        return lineList.joinToString("\n")
    }

}
