package com.cytavel.map.maps.wrappers.gaode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.cytavel.map.maps.model.CapType;
import com.cytavel.map.maps.model.DottedLineType;
import com.cytavel.map.maps.model.JointType;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.model.MyLocationStyle;
import com.cytavel.map.maps.model.PolylineOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's map options cross to the AMap side and back through Converter, as HLMap's wrappers
 * hand them on: points keep their order and the style enums their meaning.
 */
@RunWith(RobolectricTestRunner.class)
public class ConverterTest {

    @Test
    public void polylineOptionsGoToAmapAndComeBackTheSame() {
        PolylineOptions options = new PolylineOptions()
                .add(new LatLng(30.0, 120.0), new LatLng(30.5, 120.5))
                .lineCapType(CapType.CAP_TYPE_ARROW)
                .lineJoinType(JointType.JOINT_TYPE_MITER)
                .setDottedLineType(DottedLineType.DOTTED_LINE_TYPE_CIRCLE)
                .width(12f);

        com.amap.api.maps.model.PolylineOptions amap = Converter.Opt.toAmapPolylineOptions(options);
        assertEquals(com.amap.api.maps.model.PolylineOptions.LineCapType.LineCapArrow, amap.getLineCapType());
        assertEquals(1, amap.getDottedLineType());
        assertEquals(120.5, amap.getPoints().get(1).longitude, 0.0);

        PolylineOptions back = Converter.Opt.toPolylineOptions(amap);
        assertEquals(CapType.CAP_TYPE_ARROW, back.getLineCapType());
        assertEquals(JointType.JOINT_TYPE_MITER, back.getLineJoinType());
        assertEquals(DottedLineType.DOTTED_LINE_TYPE_CIRCLE, back.getDottedLineType());
        assertEquals(30.0, back.getPoints().get(0).latitude, 0.0);
        assertEquals(12f, back.getWidth(), 0f);
    }

    @Test
    public void aLocationStyleWithoutItsOwnIconCrossesToAmap() {
        com.amap.api.maps.model.MyLocationStyle amap = Converter.Opt.toAmapMyLocationStyle(new MyLocationStyle()
                .strokeWidth(3f).myLocationType(MyLocationStyle.MyLocationType.LOCATION_TYPE_FOLLOW));
        assertEquals(2, amap.getMyLocationType());
        assertEquals(3f, amap.getStrokeWidth(), 0f);
    }

    @Test
    public void codesOutsideTheKnownRangeHaveNoType() {
        assertEquals(DottedLineType.DOTTED_LINE_TYPE_NONE,
                Converter.Enum.intToDottedLineType(Converter.Enum.dottedLineTypeToInt(null)));
        assertNull(Converter.Enum.intToDottedLineType(7));
        assertEquals(5, Converter.Enum.myLocationTypeToInt(MyLocationStyle.MyLocationType.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER));
        assertNull(Converter.Enum.intToMyLocationType(8));
        assertNull(Converter.Enum.intToMapType(-1));
    }
}
