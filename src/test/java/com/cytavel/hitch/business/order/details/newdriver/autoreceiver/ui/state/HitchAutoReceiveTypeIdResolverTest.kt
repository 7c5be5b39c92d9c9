package com.cytavel.hitch.business.order.details.newdriver.autoreceiver.ui.state

import org.codehaus.jackson.map.ObjectMapper
import org.codehaus.jackson.map.type.SimpleType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rows of the auto-receive settings screen are told apart by the JSON "type" this resolver maps. */
class HitchAutoReceiveTypeIdResolverTest {

    private val resolver = HitchAutoReceiveTypeIdResolver()

    @Test
    fun eachRowTypeMapsToItsIdAndBack() {
        val rows = listOf(HitchARSliderState(), HitchARFlowState(), HitchARSwitchState(), HitchARTimeState())
        rows.forEachIndexed { i, row ->
            val id = resolver.idFromValue(row)
            assertEquals((i + 1).toString(), id)
            assertEquals(row.javaClass, resolver.typeFromId(id).rawClass)
        }
    }

    @Test
    fun anUnknownIdFallsBackToTheBaseType() {
        assertEquals(HitchARState::class.java, resolver.typeFromId("9").rawClass)
        resolver.init(SimpleType.construct(HitchARSwitchState::class.java))
        assertEquals(HitchARSwitchState::class.java, resolver.typeFromId("9").rawClass)
        assertEquals("", resolver.idFromValue(HitchARState()))
    }

    @Test
    fun aRowIsWrittenWithItsTypeId() {
        val json = ObjectMapper().writeValueAsString(HitchARSwitchState(on = false, rowId = 7))
        assertTrue(json, json.contains("\"type\":\"3\""))
    }
}
