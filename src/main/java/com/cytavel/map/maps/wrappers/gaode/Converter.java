/*
 * Converts values between this library's own map model types and the AMap SDK types, in both
 * directions where both are needed. Attr handles coordinates, camera positions, bounds and visible
 * regions. Opt builds option objects on top of Attr, Conv and Enum. Enum maps enum constants to
 * AMap enums or integer codes and back. Conv converts lists element by element. Call wraps client
 * listeners in AMap listeners that convert each argument back, finding the client marker or
 * polyline for an AMap object through BaseWrapper.getWrapper. The nested classes hold no state,
 * and nearly every converter returns null for a null input.
 */
package com.cytavel.map.maps.wrappers.gaode;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapOptions;
import com.amap.api.maps.model.AMapPara;
import com.amap.api.maps.model.ArcOptions;
import com.amap.api.maps.model.BaseHoleOptions;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.CustomMapStyleOptions;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolygonHoleOptions;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.VisibleRegion;
import com.amap.api.maps.utils.overlay.MovingPointOverlay;
import com.google.common.base.Preconditions;
import com.cytavel.map.maps.HLMap;
import com.cytavel.map.maps.HLMapOptions;
import com.cytavel.map.maps.LogoMargin;
import com.cytavel.map.maps.LogoPosition;
import com.cytavel.map.maps.MapType;
import com.cytavel.map.maps.ZoomPosition;
import com.cytavel.map.maps.model.BitmapDescriptor;
import com.cytavel.map.maps.model.CapType;
import com.cytavel.map.maps.model.DottedLineType;
import com.cytavel.map.maps.model.JointType;
import com.cytavel.map.maps.model.LatLng;
import com.cytavel.map.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.annotation.Nullable;

/**
 * 用于对象转换的工具类
 * 从客户侧到高德地图侧使用 toAmap 开头的方法，反方向使用其余的 to 开头的方法
 */
public final class Converter {

    /**
     * 坐标、相机位置等属性对象在客户侧与高德地图侧之间的转换
     */
    public static final class Attr {

        /**
         * Copies latitude and longitude into a new client LatLng. A null input gives null, so a
         * null camera target or bounds corner stays null in the larger objects built from it.
         */
        @Nullable
        public static LatLng toLatLng(@Nullable com.amap.api.maps.model.LatLng latLng) {
            if (latLng == null) {
                return null;
            }

            return new LatLng(latLng.latitude, latLng.longitude);
        }

        /**
         * Mirror of toLatLng: copies both coordinates into a new AMap LatLng and passes null
         * through as null.
         */
        @Nullable
        public static com.amap.api.maps.model.LatLng toAmapLatLng(@Nullable LatLng latLng) {
            if (latLng == null) {
                return null;
            }

            return new com.amap.api.maps.model.LatLng(latLng.latitude, latLng.longitude);
        }

        /**
         * Copies bearing, tilt and zoom through the client builder. The target goes through
         * toLatLng, so a position with no target yields a client position whose target is null.
         */
        @Nullable
        public static com.cytavel.map.maps.model.CameraPosition toCameraPosition(@Nullable CameraPosition cameraPosition) {
            if (cameraPosition == null) {
                return null;
            }

            return com.cytavel.map.maps.model.CameraPosition.builder()
                    .bearing(cameraPosition.bearing)
                    .tilt(cameraPosition.tilt)
                    .zoom(cameraPosition.zoom)
                    .target(toLatLng(cameraPosition.target))
                    .build();
        }

        /**
         * The AMap constructor takes target, zoom, tilt, bearing by position, which is a different
         * order from the builder above. Keep this argument order when editing, because the
         * arguments are not checked by name.
         */
        @Nullable
        public static CameraPosition toAmapCameraPosition(@Nullable com.cytavel.map.maps.model.CameraPosition cameraPosition) {
            if (cameraPosition == null) {
                return null;
            }
            return new CameraPosition(
                    toAmapLatLng(cameraPosition.target), cameraPosition.zoom, cameraPosition.tilt, cameraPosition.bearing);
        }

        /**
         * Converts the southwest and northeast corners separately and builds AMap bounds from them
         * in that order. A null corner is passed on as null.
         */
        @Nullable
        public static LatLngBounds toAmapLatLngBounds(@Nullable com.cytavel.map.maps.model.LatLngBounds latLngBounds) {
            if (latLngBounds == null) {
                return null;
            }
            return new LatLngBounds(toAmapLatLng(latLngBounds.southwest), toAmapLatLng(latLngBounds.northeast));
        }

        /**
         * Reverse of toAmapLatLngBounds: each AMap corner becomes a client LatLng through
         * toLatLng, and the southwest/northeast order is kept.
         */
        @Nullable
        public static com.cytavel.map.maps.model.LatLngBounds toLatLngBounds(@Nullable LatLngBounds latLngBounds) {
            if (latLngBounds == null) {
                return null;
            }
            return new com.cytavel.map.maps.model.LatLngBounds(
                    toLatLng(latLngBounds.southwest), toLatLng(latLngBounds.northeast));
        }

        /**
         * Converts the four corners in the order nearLeft, nearRight, farLeft, farRight, then the
         * bounds through toAmapLatLngBounds. The AMap constructor receives them by position, so
         * the order must match.
         */
        @Nullable
        public static VisibleRegion toAmapVisibleRegion(@Nullable com.cytavel.map.maps.model.VisibleRegion visibleRegion) {
            if (visibleRegion == null) {
                return null;
            }

            return new VisibleRegion(
                    toAmapLatLng(visibleRegion.nearLeft),
                    toAmapLatLng(visibleRegion.nearRight),
                    toAmapLatLng(visibleRegion.farLeft),
                    toAmapLatLng(visibleRegion.farRight),
                    toAmapLatLngBounds(visibleRegion.latLngBounds)
            );
        }

        /**
         * Reverse of toAmapVisibleRegion, using the same positional corner order, with the bounds
         * converted by toLatLngBounds.
         */
        @Nullable
        public static com.cytavel.map.maps.model.VisibleRegion toVisibleRegion(@Nullable VisibleRegion visibleRegion) {
            if (visibleRegion == null) {
                return null;
            }

            return new com.cytavel.map.maps.model.VisibleRegion(
                    toLatLng(visibleRegion.nearLeft),
                    toLatLng(visibleRegion.nearRight),
                    toLatLng(visibleRegion.farLeft),
                    toLatLng(visibleRegion.farRight),
                    toLatLngBounds(visibleRegion.latLngBounds)
            );
        }
    }

    /**
     * 客户侧同高德地图侧对象的转换
     */
    public static final class Opt {

        /**
         * Copies anchor, interval, stroke colour, radius fill colour and stroke width as they are.
         * The icon is unwrapped to its AMap delegate through getWrapper().getDelegate() only when
         * it is present, otherwise null is passed. The location type is encoded by
         * Enum.myLocationTypeToInt, so LOCATION_TYPE_FOLLOW becomes 2 and a null type becomes -1.
         */
        @Nullable
        static com.amap.api.maps.model.MyLocationStyle toAmapMyLocationStyle(@Nullable MyLocationStyle myLocationStyle) {
            if (myLocationStyle == null) {
                return null;
            }

            return new com.amap.api.maps.model.MyLocationStyle()
                    .anchor(myLocationStyle.getAnchorU(), myLocationStyle.getAnchorV())
                    .interval(myLocationStyle.getInterval())
                    .strokeColor(myLocationStyle.getStrokeColor())
                    .radiusFillColor(myLocationStyle.getRadiusFillColor())
                    .strokeWidth(myLocationStyle.getStrokeWidth())
                    .myLocationIcon(myLocationStyle.getMyLocationIcon() == null ? null : myLocationStyle.getMyLocationIcon().getWrapper().getDelegate())
                    .myLocationType(Enum.myLocationTypeToInt(myLocationStyle.getMyLocationType()));
        }

        /**
         * Reverse of toAmapMyLocationStyle. The AMap integer type is decoded by
         * Enum.intToMyLocationType, and any code outside 0 to 7 gives null, which makes
         * checkNotNull throw a NullPointerException. A code of 3, for example, decodes to
         * LOCATION_TYPE_MAP_ROTATE.
         */
        @Nullable
        static MyLocationStyle toMyLocationStyle(@Nullable com.amap.api.maps.model.MyLocationStyle myLocationStyle) {
            if (myLocationStyle == null) {
                return null;
            }

            BitmapDescriptor myLocationIcon = null;
            com.amap.api.maps.model.BitmapDescriptor bitmapDescriptor = myLocationStyle.getMyLocationIcon();
            // The icon stays null when AMap reports none. Otherwise each call wraps the AMap
            // descriptor in a new BitmapDescriptorWrapper and a new client BitmapDescriptor rather
            // than reusing an earlier one.
            if (bitmapDescriptor != null) {
                myLocationIcon = new BitmapDescriptor(new BitmapDescriptorWrapper(bitmapDescriptor));
            }

            return new MyLocationStyle()
                    .anchor(myLocationStyle.getAnchorU(), myLocationStyle.getAnchorV())
                    .interval(myLocationStyle.getInterval())
                    .strokeColor(myLocationStyle.getStrokeColor())
                    .radiusFillColor(myLocationStyle.getRadiusFillColor())
                    .strokeWidth(myLocationStyle.getStrokeWidth())
                    .myLocationIcon(myLocationIcon)
                    .myLocationType(Preconditions.checkNotNull(Enum.intToMyLocationType(myLocationStyle.getMyLocationType())));
        }

        /**
         * Copies every style field one to one into a new AMap CustomMapStyleOptions: paths, raw
         * data, texture, extra data, the oversea variants, the style id and the enable flag.
         * Nothing is converted.
         */
        @Nullable
        static CustomMapStyleOptions toAmapCustomMapStyleOptions(@Nullable com.cytavel.map.maps.model.CustomMapStyleOptions customMapStyleOptions) {
            if (customMapStyleOptions == null) {
                return null;
            }

            return new CustomMapStyleOptions()
                    .setStyleDataPath(customMapStyleOptions.getStyleDataPath())
                    .setStyleData(customMapStyleOptions.getStyleData())
                    .setStyleTexturePath(customMapStyleOptions.getStyleTexturePath())
                    .setStyleTextureData(customMapStyleOptions.getStyleTextureData())
                    .setStyleId(customMapStyleOptions.getStyleId())
                    .setEnable(customMapStyleOptions.isEnable())
                    .setStyleExtraPath(customMapStyleOptions.getStyleExtraPath())
                    .setStyleExtraData(customMapStyleOptions.getStyleExtraData())
                    .setStyleDataOverseaPath(customMapStyleOptions.getStyleDataOverseaPath())
                    .setStyleDataOversea(customMapStyleOptions.getStyleDataOversea());
        }

        /**
         * The camera is converted through Attr, so a null camera gives a null AMap camera. The map
         * type is encoded by Enum.mapTypeToInt (for example MAP_TYPE_NIGHT becomes 3, null becomes
         * -1) and the logo position by Enum.logoPositionToInt. The gesture, control, compass,
         * scale and z-order flags are copied unchanged.
         */
        @Nullable
        public static AMapOptions toAmapMapOptions(@Nullable HLMapOptions hlMapOptions) {
            if (hlMapOptions == null) {
                return null;
            }

            return new AMapOptions()
                    .camera(Attr.toAmapCameraPosition(hlMapOptions.getCamera()))
                    .mapType(Enum.mapTypeToInt(hlMapOptions.getMayType()))
                    .logoPosition(Enum.logoPositionToInt(hlMapOptions.getLogoPosition()))
                    .rotateGesturesEnabled(hlMapOptions.getRotateGesturesEnabled())
                    .scrollGesturesEnabled(hlMapOptions.getScrollGesturesEnabled())
                    .tiltGesturesEnabled(hlMapOptions.getTiltGesturesEnabled())
                    .zoomGesturesEnabled(hlMapOptions.getZoomGesturesEnabled())
                    .zoomControlsEnabled(hlMapOptions.getZoomControlsEnabled())
                    .zOrderOnTop(hlMapOptions.getZOrderOnTop())
                    .compassEnabled(hlMapOptions.getCompassEnabled())
                    .scaleControlsEnabled(hlMapOptions.getScaleControlsEnabled());
        }

        /**
         * The icons are converted before the chain, so that list is ready when icons() is called.
         * A null icon list from the client reaches AMap's icons() as null. The position goes
         * through Attr.toAmapLatLng, and every other field is copied as is.
         */
        @Nullable
        static MarkerOptions toAmapMarkerOptions(@Nullable com.cytavel.map.maps.model.MarkerOptions markerOptions) {
            if (markerOptions == null) {
                return null;
            }

            final MarkerOptions options = new MarkerOptions();
            final ArrayList<com.amap.api.maps.model.BitmapDescriptor> icons =
                    Conv.toAmapBitmapDescriptors(markerOptions.getIcons());

            options.alpha(markerOptions.getAlpha())
                    .anchor(markerOptions.getAnchorU(), markerOptions.getAnchorV())
                    .draggable(markerOptions.isDraggable())
                    .icons(icons)
                    .infoWindowEnable(markerOptions.isInfoWindowEnable())
                    .period(markerOptions.getPeriod())
                    .position(Attr.toAmapLatLng(markerOptions.getPosition()))
                    .rotateAngle(markerOptions.getRotateAngle())
                    .setFlat(markerOptions.isFlat())
                    .setGps(markerOptions.isGps())
                    .setInfoWindowOffset(markerOptions.getInfoWindowOffsetX(), markerOptions.getInfoWindowOffsetY())
                    .snippet(markerOptions.getSnippet())
                    .title(markerOptions.getTitle())
                    .visible(markerOptions.isVisible())
                    .zIndex(markerOptions.getZIndex())
                    .displayLevel(markerOptions.getDisplayLevel());
            return options;
        }

        /**
         * Reverse of toAmapMarkerOptions. The icon list is converted first with
         * Conv.toBitmapDescriptors, which keeps null entries at their positions and gives a fresh
         * wrapper to each non-null icon.
         */
        @Nullable
        static com.cytavel.map.maps.model.MarkerOptions toMarkerOptions(@Nullable MarkerOptions markerOptions) {
            if (markerOptions == null) {
                return null;
            }

            final com.cytavel.map.maps.model.MarkerOptions options = new com.cytavel.map.maps.model.MarkerOptions();
            final ArrayList<BitmapDescriptor> icons = Conv.toBitmapDescriptors(markerOptions.getIcons());

            options.alpha(markerOptions.getAlpha())
                    .anchor(markerOptions.getAnchorU(), markerOptions.getAnchorV())
                    .draggable(markerOptions.isDraggable())
                    .infoWindowEnable(markerOptions.isInfoWindowEnable())
                    .period(markerOptions.getPeriod())
                    .position(Attr.toLatLng(markerOptions.getPosition()))
                    .rotateAngle(markerOptions.getRotateAngle())
                    .setFlat(markerOptions.isFlat())
                    .setGps(markerOptions.isGps())
                    .setInfoWindowOffset(markerOptions.getInfoWindowOffsetX(), markerOptions.getInfoWindowOffsetY())
                    .snippet(markerOptions.getSnippet())
                    .title(markerOptions.getTitle())
                    .visible(markerOptions.isVisible())
                    .zIndex(markerOptions.getZIndex())
                    .displayLevel(markerOptions.getDisplayLevel());
            // The icons are applied only when AMap returned a list, so a marker without icons
            // keeps whatever icon list the new client options start with instead of having it set
            // to null.
            if (icons != null) {
                options.icons(icons);
            }
            return options;
        }

        /**
         * Points go through Conv.toAmapLatLngs. The join type uses jointTypeToAmapLineJoinType and
         * the cap type uses capTypeToLineCapType, both giving null for a null input. The dotted
         * line type is encoded by dottedLineTypeToCode: square 0, circle 1, anything else -1. The
         * texture handling below runs after this chain because it has to override the flag set
         * here.
         */
        @Nullable
        static PolylineOptions toAmapPolylineOptions(@Nullable com.cytavel.map.maps.model.PolylineOptions polylineOptions) {
            if (polylineOptions == null) {
                return null;
            }

            final PolylineOptions options = new PolylineOptions();

            options.addAll(Conv.toAmapLatLngs(polylineOptions.getPoints()))
                    .color(polylineOptions.getColor())
                    .colorValues(polylineOptions.getColorValues())
                    .setCustomTextureIndex(polylineOptions.getCustomTextureIndex())
                    .width(polylineOptions.getWidth())
                    .zIndex(polylineOptions.getZIndex())
                    .transparency(polylineOptions.getTransparency())
                    .lineJoinType(Enum.jointTypeToAmapLineJoinType(polylineOptions.getLineJoinType()))
                    .lineCapType(Enum.capTypeToLineCapType(polylineOptions.getLineCapType()))
                    .setDottedLineType(Enum.dottedLineTypeToCode(polylineOptions.getDottedLineType()))
                    .geodesic(polylineOptions.isGeodesic())
                    .visible(polylineOptions.isVisible())
                    .useGradient(polylineOptions.isUseGradient())
                    .setDottedLine(polylineOptions.isDottedLine())
                    .setUseTexture(polylineOptions.isUseTexture());

            // When a single custom texture is present, its AMap delegate is set and
            // setUseTexture(true) is forced. This overrides the isUseTexture value copied in the
            // chain above. Moving this block before the chain would let the chained setUseTexture
            // call undo it.
            if (polylineOptions.getCustomTexture() != null) {
                options.setCustomTexture(polylineOptions.getCustomTexture().getWrapper().getDelegate());
                options.setUseTexture(true);
            }

            // The texture list is unwrapped element by element into a list sized to the input, so
            // the order, and with it the positions that customTextureIndex values refer to, stays
            // the same.
            if (polylineOptions.getCustomTextureList() != null) {
                List<BitmapDescriptor> customTextureList = polylineOptions.getCustomTextureList();
                List<com.amap.api.maps.model.BitmapDescriptor> aCustomTextureList = new ArrayList<>(customTextureList.size());
                for (BitmapDescriptor t : customTextureList) {
                    aCustomTextureList.add(t.getWrapper().getDelegate());
                }
                options.setCustomTextureList(aCustomTextureList);
            }

            return options;
        }

        /**
         * Reverse of toAmapPolylineOptions. The cap, join and dotted-line values are decoded and
         * must not be null: an AMap dotted line code of 1 becomes DOTTED_LINE_TYPE_CIRCLE, but a
         * code of 2 decodes to null and requireNonNull throws. The texture list goes through
         * Conv.toBitmapDescriptors, which keeps null entries.
         */
        @Nullable
        static com.cytavel.map.maps.model.PolylineOptions toPolylineOptions(@Nullable PolylineOptions polylineOptions) {
            if (polylineOptions == null) {
                return null;
            }

            // Stays null when AMap has no custom texture. Otherwise the AMap descriptor is wrapped
            // in a new BitmapDescriptorWrapper for the client side.
            BitmapDescriptor customTexture = null;
            com.amap.api.maps.model.BitmapDescriptor bitmapDescriptor = polylineOptions.getCustomTexture();
            if (bitmapDescriptor != null) {
                customTexture = new BitmapDescriptor(new BitmapDescriptorWrapper(bitmapDescriptor));
            }

            return new com.cytavel.map.maps.model.PolylineOptions()
                    .addAll(Conv.toLatLngs(polylineOptions.getPoints()))
                    .color(polylineOptions.getColor())
                    .colorValues(polylineOptions.getColorValues())
                    .geodesic(polylineOptions.isGeodesic())
                    .lineCapType(Preconditions.checkNotNull(Enum.lineCapTypeToCapType(polylineOptions.getLineCapType())))
                    .lineJoinType(Preconditions.checkNotNull(Enum.lineJoinTypeToJointType(polylineOptions.getLineJoinType())))
                    .setCustomTexture(customTexture)
                    .setCustomTextureIndex(polylineOptions.getCustomTextureIndex())
                    .setCustomTextureList(Conv.toBitmapDescriptors(polylineOptions.getCustomTextureList()))
                    .setDottedLine(polylineOptions.isDottedLine())
                    .setDottedLineType(Objects.requireNonNull(Enum.intToDottedLineType(polylineOptions.getDottedLineType())))
                    .setUseTexture(polylineOptions.isUseTexture())
                    .transparency(polylineOptions.getTransparency())
                    .useGradient(polylineOptions.isUseGradient())
                    .visible(polylineOptions.isVisible())
                    .width(polylineOptions.getWidth())
                    .zIndex(polylineOptions.getZIndex());
        }

        /**
         * Copies centre, radius, stroke, fill, z-index and visibility. The stroke dotted line type
         * is encoded by dottedLineTypeToInt, so DOTTED_LINE_TYPE_NONE and null both become -1,
         * square becomes 0 and circle becomes 1.
         */
        @Nullable
        static CircleOptions toAmapCircleOptions(@Nullable com.cytavel.map.maps.model.CircleOptions circleOptions) {
            if (circleOptions == null) {
                return null;
            }

            final CircleOptions options = new CircleOptions();

            options.center(Attr.toAmapLatLng(circleOptions.getCenter()))
                    .radius(circleOptions.getRadius())
                    .strokeWidth(circleOptions.getStrokeWidth())
                    .strokeColor(circleOptions.getStrokeColor())
                    .fillColor(circleOptions.getFillColor())
                    .zIndex(circleOptions.getZIndex())
                    .visible(circleOptions.isVisible())
                    .setStrokeDottedLineType(Enum.dottedLineTypeToInt(circleOptions.getStrokeDottedLineType()));
            return options;
        }

        /**
         * The three arc points are passed to point() in the order start, passed-through point,
         * end. Each is converted on its own, so a missing point reaches AMap as null.
         */
        @Nullable
        static ArcOptions toAmapArcOptions(@Nullable com.cytavel.map.maps.model.ArcOptions arcOptions) {
            if (arcOptions == null) {
                return null;
            }

            final ArcOptions options = new ArcOptions();

            options.point(Attr.toAmapLatLng(arcOptions.getStart()), Attr.toAmapLatLng(arcOptions.getPassed()), Attr.toAmapLatLng(arcOptions.getEnd()))
                    .strokeWidth(arcOptions.getStrokeWidth())
                    .strokeColor(arcOptions.getStrokeColor())
                    .visible(arcOptions.isVisible());
            return options;
        }

        /**
         * Calls size() on both the points list and the holes list, so both must be non-null. Each
         * point is converted in order. Each hole list becomes one PolygonHoleOptions, stored as
         * BaseHoleOptions because that is the element type setHoleOptions takes.
         */
        @Nullable
        static PolygonOptions toAmapPolygonOptions(@Nullable com.cytavel.map.maps.model.PolygonOptions polygonOptions) {
            if (polygonOptions == null) {
                return null;
            }

            final PolygonOptions options = new PolygonOptions();
            final List<com.cytavel.map.maps.model.LatLng> pointList = polygonOptions.getPoints();
            final List<com.amap.api.maps.model.LatLng> aPointList = new ArrayList<>(pointList.size());
            for (com.cytavel.map.maps.model.LatLng latLng : pointList) {
                aPointList.add(Attr.toAmapLatLng(latLng));
            }
            options.setPoints(aPointList);

            // One AMap hole is built per inner list, in order. An empty holes list sets an empty
            // hole list on the options, and a null inner list adds a null entry.
            final List<List<com.cytavel.map.maps.model.LatLng>> holeList = polygonOptions.getHoles();
            final List<BaseHoleOptions> aHoleList = new ArrayList<>(holeList.size());
            for (List<com.cytavel.map.maps.model.LatLng> latLngList : holeList) {
                aHoleList.add(toAmapPolygonHoleOptions(latLngList));
            }
            options.setHoleOptions(aHoleList);

            // Polygons use jointTypeToLineJoinType, which returns AMapPara.LineJoinType. Polylines
            // instead use jointTypeToAmapLineJoinType with PolylineOptions.LineJoinType, so the
            // two enums cannot be swapped here.
            options.fillColor(polygonOptions.getFillColor())
                    .strokeColor(polygonOptions.getStrokeColor())
                    .strokeWidth(polygonOptions.getStrokeWidth())
                    .zIndex(polygonOptions.getzIndex())
                    .visible(polygonOptions.isVisible())
                    .lineJoinType(Enum.jointTypeToLineJoinType(polygonOptions.getJointType()));
            return options;
        }

        /**
         * Converts one hole. A null list gives null. Otherwise each point is converted in order,
         * added through addAll, and the options returned by addAll are returned.
         */
        @Nullable
        static PolygonHoleOptions toAmapPolygonHoleOptions(@Nullable List<com.cytavel.map.maps.model.LatLng> pointList) {
            if (pointList == null) {
                return null;
            }

            final PolygonHoleOptions options = new PolygonHoleOptions();
            final List<com.amap.api.maps.model.LatLng> aPointList = new ArrayList<>();
            for (com.cytavel.map.maps.model.LatLng latLng : pointList) {
                aPointList.add(Attr.toAmapLatLng(latLng));
            }
            return options.addAll(aPointList);
        }

        /**
         * Reverse of toAmapPolygonHoleOptions. On the client side a hole is a plain list of
         * LatLng, as the element type of getHoles shows, so the AMap hole's points are copied into
         * a new list of the same size.
         */
        @Nullable
        static List<com.cytavel.map.maps.model.LatLng> toHLPolygonHoleOptions(@Nullable PolygonHoleOptions polygonHoleOptions) {
            if (polygonHoleOptions == null) {
                return null;
            }

            final List<com.amap.api.maps.model.LatLng> aPointList = polygonHoleOptions.getPoints();
            final List<com.cytavel.map.maps.model.LatLng> pointList = new ArrayList<>(aPointList.size());
            for (com.amap.api.maps.model.LatLng latLng : aPointList) {
                pointList.add(Attr.toLatLng(latLng));
            }

            return pointList;
        }
    }

    /**
     * 客户侧对象转换为高德地图侧回调对象
     */
    public static final class Call {

        /**
         * Returns an anonymous AMap callback that forwards onCancel and onFinish straight to the
         * client callback, with nothing to convert.
         */
        @Nullable
        public static AMap.CancelableCallback toAmapCancelableCallback(@Nullable HLMap.CancelableCallback callback) {
            if (callback == null) {
                return null;
            }
            return new AMap.CancelableCallback() {
                @Override
                public void onCancel() {
                    callback.onCancel();
                }

                @Override
                public void onFinish() {
                    callback.onFinish();
                }
            };
        }

        /**
         * Each marker call looks up the client wrapper for the AMap marker. If none is registered,
         * it logs an error and falls back to building a client Marker around a new MarkerWrapper.
         * The wrapper's host is then checked with checkNotNull before the adapter sees it, so a
         * null host throws instead of reaching client code.
         */
        @Nullable
        public static AMap.ImageInfoWindowAdapter toAmapImageInfoWindowAdapter(@Nullable HLMap.ImageInfoWindowAdapter adapter) {
            if (adapter == null) {
                return null;
            }
            return new AMap.ImageInfoWindowAdapter() {
                @Override
                public View getInfoContents(Marker marker) {
                    MarkerWrapper wrapper = (MarkerWrapper) BaseWrapper.getWrapper(marker);
                    if (wrapper == null) {
                        Log.e("HLMap", "[getInfoContents] Wrapper not found, one will be created.");
                        // The fallback takes the wrapper back from the newly built client Marker
                        // rather than using the bare MarkerWrapper directly. That way the host
                        // passed on comes from a Marker construction.
                        wrapper = new com.cytavel.map.maps.model.Marker(new MarkerWrapper(marker)).getWrapper();
                    }
                    return adapter.getInfoContents(Preconditions.checkNotNull(wrapper.getHost()));
                }

                @Override
                public View getInfoWindow(Marker marker) {
                    MarkerWrapper wrapper = (MarkerWrapper) BaseWrapper.getWrapper(marker);
                    if (wrapper == null) {
                        Log.e("HLMap", "[getInfoWindow] Wrapper not found, one will be created.");
                        wrapper = new com.cytavel.map.maps.model.Marker(new MarkerWrapper(marker)).getWrapper();
                    }
                    return adapter.getInfoWindow(Preconditions.checkNotNull(wrapper.getHost()));
                }

                // The refresh interval is returned unchanged from the client adapter.
                @Override
                public long getInfoWindowUpdateTime() {
                    return adapter.getInfoWindowUpdateTime();
                }
            };
        }

        /**
         * Same lookup-or-create logic as the image adapter for both content and window views,
         * without an update-time method.
         */
        @Nullable
        public static AMap.InfoWindowAdapter toAmapInfoWindowAdapter(@Nullable HLMap.InfoWindowAdapter adapter) {
            if (adapter == null) {
                return null;
            }
            return new AMap.InfoWindowAdapter() {
                @Override
                public View getInfoContents(Marker marker) {
                    MarkerWrapper wrapper = (MarkerWrapper) BaseWrapper.getWrapper(marker);
                    if (wrapper == null) {
                        Log.e("HLMap", "[getInfoContents] Wrapper not found, one will be created.");
                        wrapper = new com.cytavel.map.maps.model.Marker(new MarkerWrapper(marker)).getWrapper();
                    }
                    return adapter.getInfoContents(Preconditions.checkNotNull(wrapper.getHost()));
                }

                @Override
                public View getInfoWindow(Marker marker) {
                    MarkerWrapper wrapper = (MarkerWrapper) BaseWrapper.getWrapper(marker);
                    if (wrapper == null) {
                        Log.e("HLMap", "[getInfoWindow] Wrapper not found, one will be created.");
                        wrapper = new com.cytavel.map.maps.model.Marker(new MarkerWrapper(marker)).getWrapper();
                    }
                    return adapter.getInfoWindow(Preconditions.checkNotNull(wrapper.getHost()));
                }
            };
        }

        /**
         * Both the in-progress and finished camera positions are converted with
         * Attr.toCameraPosition before forwarding, so a null position reaches the listener as
         * null.
         */
        @Nullable
        public static AMap.OnCameraChangeListener toAmapOnCameraChangeListener(@Nullable HLMap.OnCameraChangeListener listener) {
            if (listener == null) {
                return null;
            }
            return new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    listener.onCameraChange(Attr.toCameraPosition(cameraPosition));
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    listener.onCameraChangeFinish(Attr.toCameraPosition(cameraPosition));
                }
            };
        }

        /**
         * Returns a lambda that sends each click to notifyInfoWindowClick, where the marker lookup
         * happens.
         */
        @Nullable
        public static AMap.OnInfoWindowClickListener toAmapOnInfoWindowClickListener(@Nullable HLMap.OnInfoWindowClickListener listener) {
            if (listener == null) {
                return null;
            }
            return marker -> notifyInfoWindowClick(listener, marker);
        }

        /**
         * Uses the same lookup with a create-on-miss fallback as the info window adapters. A click
         * on an AMap marker with no registered wrapper still reaches the listener, through a newly
         * built client Marker.
         */
        private static void notifyInfoWindowClick(HLMap.OnInfoWindowClickListener listener, Marker marker) {
            MarkerWrapper wrapper = (MarkerWrapper) BaseWrapper.getWrapper(marker);
            if (wrapper == null) {
                Log.e("HLMap", "[onInfoWindowClick] Wrapper not found, one will be created.");
                wrapper = new com.cytavel.map.maps.model.Marker(new MarkerWrapper(marker)).getWrapper();
            }
            listener.onInfoWindowClick(Preconditions.checkNotNull(wrapper.getHost()));
        }

        /**
         * Returns a lambda that converts the coordinate in notifyMapClick before calling the
         * client listener.
         */
        @Nullable
        public static AMap.OnMapClickListener toAmapOnMapClickListener(@Nullable HLMap.OnMapClickListener listener) {
            if (listener == null) {
                return null;
            }
            return latLng -> notifyMapClick(listener, latLng);
        }

        /**
         * Converts the AMap coordinate to a client LatLng. A null coordinate is passed on as null.
         */
        private static void notifyMapClick(HLMap.OnMapClickListener listener, com.amap.api.maps.model.LatLng latLng) {
            LatLng hLatLng = Attr.toLatLng(latLng);
            listener.onMapClick(hLatLng);
        }

        /**
         * The client method reference serves as the AMap listener, since the callback takes no
         * arguments to convert.
         */
        @Nullable
        public static AMap.OnMapLoadedListener toAmapOnMapLoadedListener(@Nullable HLMap.OnMapLoadedListener listener) {
            if (listener == null) {
                return null;
            }
            return listener::onMapLoaded;
        }

        /**
         * Returns a lambda that converts the coordinate in notifyMapLongClick before calling the
         * client listener.
         */
        @Nullable
        public static AMap.OnMapLongClickListener toAmapOnMapLongClickListener(@Nullable HLMap.OnMapLongClickListener listener) {
            if (listener == null) {
                return null;
            }
            return latLng -> notifyMapLongClick(listener, latLng);
        }

        /**
         * Same conversion as notifyMapClick, forwarded to onMapLongClick.
         */
        private static void notifyMapLongClick(HLMap.OnMapLongClickListener listener, com.amap.api.maps.model.LatLng latLng) {
            LatLng hLatLng = Attr.toLatLng(latLng);
            listener.onMapLongClick(hLatLng);
        }

        /**
         * AMap has two screenshot callbacks. The bitmap-only one goes to onMapScreenShot, and the
         * one with a status goes to onMapScreenShotWithStatus with the status integer unchanged.
         */
        @Nullable
        public static AMap.OnMapScreenShotListener toAmapOnMapScreenShotListener(@Nullable HLMap.OnMapScreenShotListener listener) {
            if (listener == null) {
                return null;
            }
            return new AMap.OnMapScreenShotListener() {
                @Override
                public void onMapScreenShot(Bitmap bitmap) {
                    listener.onMapScreenShot(bitmap);
                }

                @Override
                public void onMapScreenShot(Bitmap bitmap, int status) {
                    listener.onMapScreenShotWithStatus(bitmap, status);
                }
            };
        }

        /**
         * AMap's onFinish becomes onMapSnapshot. Each tile callback forwards its rect, bitmap and
         * integer unchanged to onMapSnapshotWithBitmap.
         */
        @Nullable
        public static AMap.OnMapSnapshotListener toAmapOnMapSnapshotListener(@Nullable HLMap.OnMapSnapshotListener listener) {
            if (listener == null) {
                return null;
            }
            return new AMap.OnMapSnapshotListener() {
                @Override
                public void onFinish() {
                    listener.onMapSnapshot();
                }

                @Override
                public void onMapTile(Rect rect, Bitmap bitmap, int i) {
                    listener.onMapSnapshotWithBitmap(rect, bitmap, i);
                }
            };
        }

        /**
         * Touch events pass straight through by method reference, with no conversion.
         */
        @Nullable
        public static AMap.OnMapTouchListener toAmapOnMapTouchListener(@Nullable HLMap.OnMapTouchListener listener) {
            if (listener == null) {
                return null;
            }
            return listener::onTouch;
        }

        /**
         * Returns a lambda that resolves the marker in notifyMarkerClick and returns the client's
         * answer to AMap.
         */
        @Nullable
        public static AMap.OnMarkerClickListener toAmapOnMarkerClickListener(@Nullable HLMap.OnMarkerClickListener listener) {
            if (listener == null) {
                return null;
            }
            return marker -> notifyMarkerClick(listener, marker);
        }

        /**
         * Unlike the info-window paths, this has no fallback. If the marker has no registered
         * wrapper, it logs an error, skips the listener and returns false. Otherwise the client
         * listener's boolean is returned unchanged.
         */
        private static boolean notifyMarkerClick(HLMap.OnMarkerClickListener listener, Marker marker) {
            MarkerWrapper wrapper = (MarkerWrapper) BaseWrapper.getWrapper(marker);
            if (wrapper != null) {
                return listener.onMarkerClick(Preconditions.checkNotNull(wrapper.getHost()));
            } else {
                Log.e("HLMap", "[onMarker] Wrapper not found.");
            }
            return false;
        }

        /**
         * Each of the three drag events looks up the client marker separately. A marker without a
         * wrapper only logs an error and the client listener is not called for that event, with no
         * fallback wrapper created.
         */
        @Nullable
        public static AMap.OnMarkerDragListener toAmapOnMarkerDragListener(@Nullable HLMap.OnMarkerDragListener listener) {
            if (listener == null) {
                return null;
            }
            return new AMap.OnMarkerDragListener() {
                @Override
                public void onMarkerDrag(Marker marker) {
                    MarkerWrapper wrapper = (MarkerWrapper) BaseWrapper.getWrapper(marker);
                    if (wrapper != null) {
                        listener.onMarkerDrag(Preconditions.checkNotNull(wrapper.getHost()));
                    } else {
                        Log.e("HLMap", "[onMarkerDrag] Wrapper not found.");
                    }
                }

                @Override
                public void onMarkerDragEnd(Marker marker) {
                    MarkerWrapper wrapper = (MarkerWrapper) BaseWrapper.getWrapper(marker);
                    if (wrapper != null) {
                        listener.onMarkerDragEnd(Preconditions.checkNotNull(wrapper.getHost()));
                    } else {
                        Log.e("HLMap", "[onMarkerDragEnd] Wrapper not found.");
                    }
                }

                @Override
                public void onMarkerDragStart(Marker marker) {
                    MarkerWrapper wrapper = (MarkerWrapper) BaseWrapper.getWrapper(marker);
                    if (wrapper != null) {
                        listener.onMarkerDragStart(Preconditions.checkNotNull(wrapper.getHost()));
                    } else {
                        Log.e("HLMap", "[onMarkerDragStart] Wrapper not found.");
                    }
                }
            };
        }

        /**
         * The location object is forwarded as is by method reference, with no conversion.
         */
        @Nullable
        public static AMap.OnMyLocationChangeListener toAmapOnMyLocationChangeListener(@Nullable HLMap.OnMyLocationChangeListener listener) {
            if (listener == null) {
                return null;
            }
            return listener::onMyLocationChange;
        }

        /**
         * Returns a lambda that resolves the polyline in notifyPolylineClick.
         */
        @Nullable
        public static AMap.OnPolylineClickListener toAmapOnPolylineClickListener(@Nullable HLMap.OnPolylineClickListener listener) {
            if (listener == null) {
                return null;
            }
            return polyline -> notifyPolylineClick(listener, polyline);
        }

        /**
         * Casts the registered wrapper to PolylineWrapper and passes its host after a null check.
         * A polyline without a wrapper only logs an error and the listener is skipped.
         */
        private static void notifyPolylineClick(HLMap.OnPolylineClickListener listener, Polyline polyline) {
            PolylineWrapper wrapper = (PolylineWrapper) BaseWrapper.getWrapper(polyline);
            if (wrapper != null) {
                listener.onPolylineClick(Preconditions.checkNotNull(wrapper.getHost()));
            } else {
                Log.e("HLMap", "[onPolylineClick] Wrapper not found.");
            }
        }

        /**
         * Move events are forwarded by method reference, so the argument passes through without
         * conversion.
         */
        @Nullable
        public static MovingPointOverlay.MoveListener toAmapMoveListener(@Nullable com.cytavel.map.maps.utils.overlay.MovingPointOverlay.MoveListener listener) {
            if (listener == null) {
                return null;
            }
            return listener::onMove;
        }
    }

    /**
     * 枚举类型转换
     */
    public static final class Enum {

        /**
         * Maps the four client cap styles one to one: butt, round, square and arrow. A null input,
         * or any constant not listed, gives null, and toAmapPolylineOptions passes that null on to
         * lineCapType.
         */
        @Nullable
        static PolylineOptions.LineCapType capTypeToLineCapType(@Nullable CapType capType) {
            if (capType == null) {
                return null;
            }

            PolylineOptions.LineCapType type;
            switch (capType) {
                case CAP_TYPE_BUTT:
                    type = PolylineOptions.LineCapType.LineCapButt;
                    break;
                case CAP_TYPE_ROUND:
                    type = PolylineOptions.LineCapType.LineCapRound;
                    break;
                case CAP_TYPE_SQUARE:
                    type = PolylineOptions.LineCapType.LineCapSquare;
                    break;
                case CAP_TYPE_ARROW:
                    type = PolylineOptions.LineCapType.LineCapArrow;
                    break;
                default:
                    type = null;
            }
            return type;
        }

        /**
         * Inverse of capTypeToLineCapType. A null result here makes toPolylineOptions throw in its
         * checkNotNull, so every AMap cap type that can reach that path needs a case.
         */
        @Nullable
        static CapType lineCapTypeToCapType(@Nullable PolylineOptions.LineCapType lineCapType) {
            if (lineCapType == null) {
                return null;
            }

            CapType type;
            switch (lineCapType) {
                case LineCapButt:
                    type = CapType.CAP_TYPE_BUTT;
                    break;
                case LineCapRound:
                    type = CapType.CAP_TYPE_ROUND;
                    break;
                case LineCapSquare:
                    type = CapType.CAP_TYPE_SQUARE;
                    break;
                case LineCapArrow:
                    type = CapType.CAP_TYPE_ARROW;
                    break;
                default:
                    type = null;
            }

            return type;
        }

        /**
         * Maps bevel, round and miter to PolylineOptions.LineJoinType for polylines. Null or an
         * unlisted constant gives null.
         */
        @Nullable
        static PolylineOptions.LineJoinType jointTypeToAmapLineJoinType(JointType jointType) {
            if (jointType == null) {
                return null;
            }

            PolylineOptions.LineJoinType joinType;
            switch (jointType) {
                case JOINT_TYPE_BEVEL:
                    joinType = PolylineOptions.LineJoinType.LineJoinBevel;
                    break;
                case JOINT_TYPE_ROUND:
                    joinType = PolylineOptions.LineJoinType.LineJoinRound;
                    break;
                case JOINT_TYPE_MITER:
                    joinType = PolylineOptions.LineJoinType.LineJoinMiter;
                    break;
                default:
                    joinType = null;

            }
            return joinType;
        }

        /**
         * Inverse of jointTypeToAmapLineJoinType. An unmatched value gives null, which
         * toPolylineOptions turns into a NullPointerException.
         */
        @Nullable
        static JointType lineJoinTypeToJointType(@Nullable PolylineOptions.LineJoinType lineJoinType) {
            if (lineJoinType == null) {
                return null;
            }

            JointType jointType;
            switch (lineJoinType) {
                case LineJoinBevel:
                    jointType = JointType.JOINT_TYPE_BEVEL;
                    break;
                case LineJoinRound:
                    jointType = JointType.JOINT_TYPE_ROUND;
                    break;
                case LineJoinMiter:
                    jointType = JointType.JOINT_TYPE_MITER;
                    break;
                default:
                    jointType = null;
            }

            return jointType;
        }

        /**
         * Same three-way mapping as jointTypeToAmapLineJoinType, but to AMapPara.LineJoinType, the
         * type the polygon options take.
         */
        static AMapPara.LineJoinType jointTypeToLineJoinType(JointType jointTyp) {
            if (jointTyp == null) {
                return null;
            }
            AMapPara.LineJoinType joinType;
            switch (jointTyp) {
                case JOINT_TYPE_BEVEL:
                    joinType = AMapPara.LineJoinType.LineJoinBevel;
                    break;
                case JOINT_TYPE_ROUND:
                    joinType = AMapPara.LineJoinType.LineJoinRound;
                    break;
                case JOINT_TYPE_MITER:
                    joinType = AMapPara.LineJoinType.LineJoinMiter;
                    break;
                default:
                    joinType = null;
            }
            return joinType;
        }

        /**
         * Square becomes 0 and circle becomes 1. DOTTED_LINE_TYPE_NONE, null and any other
         * constant all become -1. The circle converter uses this for the stroke.
         */
        static int dottedLineTypeToInt(@Nullable DottedLineType dottedLineType) {
            if (dottedLineType == null) {
                return -1;
            }

            int code;
            switch (dottedLineType) {
                case DOTTED_LINE_TYPE_SQUARE:
                    code = 0;
                    break;
                case DOTTED_LINE_TYPE_CIRCLE:
                    code = 1;
                    break;
                case DOTTED_LINE_TYPE_NONE:
                default:
                    code = -1;
            }

            return code;
        }

        /**
         * Decodes 0, 1 and -1. Any other code gives null. A null type encodes to -1 and decodes
         * back as DOTTED_LINE_TYPE_NONE, so a round trip turns null into NONE, while CIRCLE goes
         * to 1 and back to CIRCLE.
         */
        @Nullable
        static DottedLineType intToDottedLineType(int code) {
            DottedLineType dottedLineType;
            switch (code) {
                case 0:
                    dottedLineType = DottedLineType.DOTTED_LINE_TYPE_SQUARE;
                    break;
                case 1:
                    dottedLineType = DottedLineType.DOTTED_LINE_TYPE_CIRCLE;
                    break;
                case -1:
                    dottedLineType = DottedLineType.DOTTED_LINE_TYPE_NONE;
                    break;
                default:
                    dottedLineType = null;
            }

            return dottedLineType;
        }

        /**
         * For every input, checked case by case, this returns the same code as
         * dottedLineTypeToInt: NONE reaches the default branch and also gives -1. The polyline
         * converter uses this method.
         */
        static int dottedLineTypeToCode(@Nullable DottedLineType dottedLineType) {
            if (dottedLineType == null) {
                return -1;
            }

            int code;
            switch (dottedLineType) {
                case DOTTED_LINE_TYPE_SQUARE:
                    code = 0;
                    break;
                case DOTTED_LINE_TYPE_CIRCLE:
                    code = 1;
                    break;
                default:
                    code = -1;
            }

            return code;
        }

        /**
         * Normal through bus map to the codes 1 to 5, for example MAP_TYPE_SATELLITE becomes 2.
         * Null or an unlisted constant becomes -1, and that value is passed to AMapOptions.mapType
         * as is.
         */
        static int mapTypeToInt(@Nullable MapType mapType) {
            if (mapType == null) {
                return -1;
            }

            int type;
            switch (mapType) {
                case MAP_TYPE_NORMAL:
                    type = 1;
                    break;
                case MAP_TYPE_SATELLITE:
                    type = 2;
                    break;
                case MAP_TYPE_NIGHT:
                    type = 3;
                    break;
                case MAP_TYPE_NAVI:
                    type = 4;
                    break;
                case MAP_TYPE_BUS:
                    type = 5;
                    break;
                default:
                    type = -1;
            }

            return type;
        }

        /**
         * Inverse of mapTypeToInt for the codes 1 to 5. Any other code, including -1, gives null.
         */
        @Nullable
        static MapType intToMapType(int type) {
            MapType mapType;
            switch (type) {
                case 1:
                    mapType = MapType.MAP_TYPE_NORMAL;
                    break;
                case 2:
                    mapType = MapType.MAP_TYPE_SATELLITE;
                    break;
                case 3:
                    mapType = MapType.MAP_TYPE_NIGHT;
                    break;
                case 4:
                    mapType = MapType.MAP_TYPE_NAVI;
                    break;
                case 5:
                    mapType = MapType.MAP_TYPE_BUS;
                    break;
                default:
                    mapType = null;
            }

            return mapType;
        }

        /**
         * Decodes the codes 0 to 7 into the eight location types. Anything else gives null, which
         * toMyLocationStyle rejects with checkNotNull.
         */
        @Nullable
        static MyLocationStyle.MyLocationType intToMyLocationType(int type) {
            MyLocationStyle.MyLocationType olType;
            switch (type) {
                case 0:
                    olType = MyLocationStyle.MyLocationType.LOCATION_TYPE_SHOW;
                    break;
                case 1:
                    olType = MyLocationStyle.MyLocationType.LOCATION_TYPE_LOCATE;
                    break;
                case 2:
                    olType = MyLocationStyle.MyLocationType.LOCATION_TYPE_FOLLOW;
                    break;
                case 3:
                    olType = MyLocationStyle.MyLocationType.LOCATION_TYPE_MAP_ROTATE;
                    break;
                case 4:
                    olType = MyLocationStyle.MyLocationType.LOCATION_TYPE_LOCATION_ROTATE;
                    break;
                case 5:
                    olType = MyLocationStyle.MyLocationType.LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER;
                    break;
                case 6:
                    olType = MyLocationStyle.MyLocationType.LOCATION_TYPE_FOLLOW_NO_CENTER;
                    break;
                case 7:
                    olType = MyLocationStyle.MyLocationType.LOCATION_TYPE_MAP_ROTATE_NO_CENTER;
                    break;
                default:
                    olType = null;
            }

            return olType;
        }

        /**
         * Inverse of intToMyLocationType, so every listed type round-trips, for example
         * LOCATION_TYPE_MAP_ROTATE goes to 3 and back. Null or an unlisted constant becomes -1,
         * which does not decode back.
         */
        static int myLocationTypeToInt(@Nullable MyLocationStyle.MyLocationType myLocationType) {
            if (myLocationType == null) {
                return -1;
            }

            int type;
            switch (myLocationType) {
                case LOCATION_TYPE_SHOW:
                    type = 0;
                    break;
                case LOCATION_TYPE_LOCATE:
                    type = 1;
                    break;
                case LOCATION_TYPE_FOLLOW:
                    type = 2;
                    break;
                case LOCATION_TYPE_MAP_ROTATE:
                    type = 3;
                    break;
                case LOCATION_TYPE_LOCATION_ROTATE:
                    type = 4;
                    break;
                case LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER:
                    type = 5;
                    break;
                case LOCATION_TYPE_FOLLOW_NO_CENTER:
                    type = 6;
                    break;
                case LOCATION_TYPE_MAP_ROTATE_NO_CENTER:
                    type = 7;
                    break;
                default:
                    type = -1;
            }

            return type;
        }


        /**
         * Left becomes 0, right 1 and bottom 2. Null or an unlisted constant becomes -1.
         */
        static int logoMarginToInt(@Nullable LogoMargin logoMargin) {
            if (logoMargin == null) {
                return -1;
            }

            int margin;
            switch (logoMargin) {
                case LOGO_MARGIN_LEFT:
                    margin = 0;
                    break;
                case LOGO_MARGIN_RIGHT:
                    margin = 1;
                    break;
                case LOGO_MARGIN_BOTTOM:
                    margin = 2;
                    break;
                default:
                    margin = -1;
            }

            return margin;
        }

        /**
         * Bottom left becomes 0, bottom centre 1 and bottom right 2. Null or anything else becomes
         * -1, and toAmapMapOptions passes that value on to logoPosition as is.
         */
        static int logoPositionToInt(@Nullable LogoPosition logoPosition) {
            if (logoPosition == null) {
                return -1;
            }

            int position;
            switch (logoPosition) {
                case LOGO_POSITION_BOTTOM_LEFT:
                    position = 0;
                    break;
                case LOGO_POSITION_BOTTOM_CENTER:
                    position = 1;
                    break;
                case LOGO_POSITION_BOTTOM_RIGHT:
                    position = 2;
                    break;
                default:
                    position = -1;
            }

            return position;
        }

        /**
         * Only the two right-side positions have codes, 1 for centre and 2 for bottom. No constant
         * maps to 0, and null or any other constant becomes -1.
         */
        static int zoomPositionToInt(@Nullable ZoomPosition zoomPosition) {
            if (zoomPosition == null) {
                return -1;
            }

            int position;
            switch (zoomPosition) {
                case ZOOM_POSITION_RIGHT_CENTER:
                    position = 1;
                    break;
                case ZOOM_POSITION_RIGHT_BOTTOM:
                    position = 2;
                    break;
                default:
                    position = -1;
            }

            return position;
        }
    }

    /**
     * 容器类型转换
     */
    public static final class Conv {

        /**
         * Unwraps each client descriptor to its AMap delegate, keeping order and size. The
         * ArrayList return type is what toAmapMarkerOptions hands to AMap's icons call.
         */
        @Nullable
        public static ArrayList<com.amap.api.maps.model.BitmapDescriptor> toAmapBitmapDescriptors(@Nullable List<BitmapDescriptor> icons) {
            if (icons == null) {
                return null;
            }

            final ArrayList<com.amap.api.maps.model.BitmapDescriptor> aIcons = new ArrayList<>(icons.size());
            for (BitmapDescriptor icon : icons) {
                aIcons.add(icon.getWrapper().getDelegate());
            }
            return aIcons;
        }

        /**
         * Gives each non-null AMap descriptor its own new wrapper. Null entries are kept as null
         * rather than dropped, so positions in the result match the input; for a list of [a, null,
         * b] the result also has three entries with null in the middle.
         */
        @Nullable
        public static ArrayList<BitmapDescriptor> toBitmapDescriptors(@Nullable List<com.amap.api.maps.model.BitmapDescriptor> icons) {
            if (icons == null) {
                return null;
            }

            final ArrayList<BitmapDescriptor> aIcons = new ArrayList<>(icons.size());
            for (com.amap.api.maps.model.BitmapDescriptor icon : icons) {
                if (icon == null) {
                    aIcons.add(null);
                } else {
                    aIcons.add(new BitmapDescriptor(new BitmapDescriptorWrapper(icon)));
                }
            }

            return aIcons;
        }

        /**
         * Converts each point in order into a list of the same size. Null elements stay null
         * through Attr.toAmapLatLng, and a null list gives null.
         */
        @Nullable
        public static ArrayList<com.amap.api.maps.model.LatLng> toAmapLatLngs(@Nullable List<LatLng> pointList) {
            if (pointList == null) {
                return null;
            }

            final ArrayList<com.amap.api.maps.model.LatLng> aPointList = new ArrayList<>(pointList.size());
            for (LatLng latLng : pointList) {
                aPointList.add(Attr.toAmapLatLng(latLng));
            }
            return aPointList;
        }

        /**
         * Reverse of toAmapLatLngs: order and size are preserved, and null elements or a null list
         * pass through as null.
         */
        @Nullable
        public static ArrayList<LatLng> toLatLngs(@Nullable List<com.amap.api.maps.model.LatLng> pointList) {
            if (pointList == null) {
                return null;
            }

            final ArrayList<LatLng> aPointList = new ArrayList<>(pointList.size());
            for (com.amap.api.maps.model.LatLng latLng : pointList) {
                aPointList.add(Attr.toLatLng(latLng));
            }
            return aPointList;
        }

    }
}
