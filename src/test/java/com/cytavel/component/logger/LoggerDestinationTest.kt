package com.cytavel.component.logger

import com.cytavel.component.logger.destination.BaseDestination
import com.cytavel.component.logger.destination.LoggerSerializtion
import com.cytavel.component.logger.destination.fileDestination.FileLoggerSerialization
import com.cytavel.component.logger.model.LogLevel
import com.cytavel.component.logger.model.LogMsgModel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LoggerDestinationTest {

    private class Recording(minLevel: LogLevel) : BaseDestination(minLevel) {
        val written = mutableListOf<String?>()
        override var serializer: LoggerSerializtion = FileLoggerSerialization()
        override fun write(model: LogMsgModel) {
            written.add(model.msg)
        }
    }

    private fun message(level: LogLevel?, msg: String) = LogMsgModel().apply { this.level = level; this.msg = msg }

    @Test
    fun destinationWritesOnlyMessagesAtOrAboveItsMinLevel() {
        val destination = Recording(LogLevel.INFO)
        destination.log(message(LogLevel.DEBUG, "debug"))
        destination.log(message(LogLevel.WARNING, "warning"))
        destination.log(message(null, "no level"))
        assertEquals(listOf<String?>("warning"), destination.written)
    }

    @Test
    fun fileLineIsJsonWithTrailingCommaAndCallStackOnlyForErrors() {
        val serializer = FileLoggerSerialization()
        val error = serializer.serialize(message(LogLevel.ERROR, "boom").apply { callStack = "at X" })
        assertTrue(error.endsWith(","))
        val json = JSONObject(error.dropLast(1))
        assertEquals("boom", json.getString("msg"))
        assertEquals("at X", json.getString("callStack"))
        val info = JSONObject(serializer.serialize(message(LogLevel.INFO, "ok").apply { callStack = "at X" }).dropLast(1))
        assertFalse(info.has("callStack"))
    }
}
