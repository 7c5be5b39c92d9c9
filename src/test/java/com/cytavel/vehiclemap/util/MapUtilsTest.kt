package com.cytavel.vehiclemap.util

import com.cytavel.vehiclemap.component.lbs.VehicleLatLng
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MapUtilsTest {

    @Test
    fun polylineRoundTripKeepsCoordinatesAtTheGivenPrecision() {
        // Deltas go both ways, so the signed encoding is exercised in both directions.
        val points = listOf(
            VehicleLatLng(31.234567, 121.473701),
            VehicleLatLng(31.230001, 121.480002),
            VehicleLatLng(31.240009, 121.470003)
        )
        val decoded = MapUtils.decodePolyline(MapUtils.encodePolyline(points, 10), 10)

        assertEquals(points.size, decoded.size)
        points.zip(decoded).forEach { (expected, actual) ->
            assertEquals(expected.lat, actual.lat, 1e-5)
            assertEquals(expected.lng, actual.lng, 1e-5)
        }
    }

    @Test
    fun dilutingDropsPointsOnTheLineAndKeepsBothEnds() = runBlocking {
        val start = VehicleLatLng(30.0, 120.0)
        val onLine = VehicleLatLng(30.5, 120.5)
        val corner = VehicleLatLng(31.0, 120.2)
        val end = VehicleLatLng(31.5, 121.5)

        val kept = MapUtils.dilutingWithLocations(listOf(start, onLine, VehicleLatLng(31.0, 121.0), corner, end), 0.01)

        assertEquals(listOf(start, VehicleLatLng(31.0, 121.0), corner, end), kept)
    }

    @Test
    fun aPointOnARouteVertexIsNearestToItsOwnSegment() {
        val start = VehicleLatLng(30.0, 120.0)
        val route = listOf(start, VehicleLatLng(30.0, 120.01), VehicleLatLng(30.01, 120.01))

        assertEquals(0, MapUtils.nearestSegmentIndex(start, route, 10f))
    }
}
