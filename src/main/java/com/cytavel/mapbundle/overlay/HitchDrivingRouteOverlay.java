/*
 * Draws a driving route from a DrivePath onto an AMap, and when traffic sections are present it
 * gives each segment of the line an image chosen from that section's traffic status. addToMap
 * resets the plain options, collects every step's vertices into mLatLngsOfPath and its traffic
 * sections into tmcs. It then draws either the textured line built by colorWayUpdate or the plain
 * line. getLatLngBounds reuses the collected vertices, so it covers the path only after addToMap
 * has run. Style setters only change fields that the next addToMap reads.
 */
package com.cytavel.mapbundle.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;
import com.cytavel.hellobikeatlas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 驾车路线叠加
 *
 */
public class HitchDrivingRouteOverlay extends RouteOverlay {
    private DrivePath drivePath;
    private List<LatLng> mLatLngsOfPath;
    private PolylineOptions mPolylineOptions;
    private PolylineOptions mPolylineOptionscolor;
    private List<TMC> tmcs;
    private List<LatLonPoint> throughPointList;
    private List<Marker> throughPointMarkerList = new ArrayList();
    private boolean throughPointMarkerVisible = true;
    private boolean isColorfulline = true;
    private float mWidth = 40;
    private int mDriverColor = Color.parseColor("#08BB5C");
    private boolean mUserTexture = true;
    private BitmapDescriptor lineTexture = BitmapDescriptorFactory
            .fromResource(R.drawable.map_line);
    /**
     * 计算两点之间的距离
     */
    public static int calculateDistance(double longitude1, double latitude1, double longitude2,
            double latitude2) {
        // Multiplying by π/180 turns degrees into radians; x is the longitude and y the latitude
        // of each point.
        double x1 = longitude1 * 0.01745329251994329;
        double y1 = latitude1 * 0.01745329251994329;

        double x2 = longitude2 * 0.01745329251994329;
        double y2 = 0.01745329251994329 * latitude2;

        // Each point becomes a unit vector (cos lat·cos lon, cos lat·sin lon, sin lat), so the
        // length of sub is the chord between them on a unit sphere.
        double[] sub = {
                Math.cos(x1) * Math.cos(y1) - Math.cos(x2) * Math.cos(y2),
                Math.cos(y1) * Math.sin(x1) - Math.cos(y2) * Math.sin(x2),
                Math.sin(y1) - Math.sin(y2)
        };

        double z = Math.sqrt(sub[0] * sub[0] + sub[1] * sub[1] + sub[2] * sub[2]);
        // The arc over a chord c is 2·asin(c/2), so the constant acts as the sphere's diameter;
        // the result is truncated toward zero. Example: lon/lat (0,0) to (1,0) gives 111195.
        return (int) (Math.asin(z / 2) * 12742001.5798544);
    }

    /**
     * 计算两点之间的距离
     */
    public static int calculateDistance(LatLng src, LatLng des) {
        return calculateDistance(src.longitude, src.latitude, des.longitude, des.latitude);
    }


    private List<BitmapDescriptor> lineTextureLists = new ArrayList<>();
    private List<Integer> mapLists = new ArrayList<>();
    private BitmapDescriptor bitmapDescriptor;
    /**
     * mapCount supplies the index values and rises by one with each texture added, so on a first
     * build index i points at texture i.
     */
    private int mapCount = 0;



    /**
     * Builds a textured line. The texture list holds one descriptor per segment, and the
     * index list points each segment at its entry.
     */
    private void colorWayUpdate(List<TMC> tmcSection) {
        if (mAMap == null) {
            return;
        }
        if (tmcSection == null || tmcSection.size() <= 0) {
            return;
        }
        mPolylineOptionscolor = null;
        mPolylineOptionscolor = new PolylineOptions();
        mPolylineOptionscolor.width(getRouteWidth());
        List<Integer> colorList = new ArrayList<Integer>();
        mPolylineOptionscolor.add(startPoint);
        // The first section's polyline must have a vertex; get(0) throws otherwise, and addToMap's
        // catch leaves nothing drawn.
        mPolylineOptionscolor.add(OverlayUtils.toLatLng(tmcSection.get(0).getPolyline().get(0)));
        colorList.add(getDriveColor());
        // The opening segment runs from startPoint to the first section's first vertex and gets
        // lineTexture. Example: one section of 3 vertices with a slow status gives 5 points,
        // textures [line, slow, slow, line] and indices [0,1,2,3].
        mapLists.add(mapCount++);
        lineTextureLists.add(lineTexture);
        for (int section = 0; section < tmcSection.size(); section++) {
            TMC tmc = tmcSection.get(section);
            //获取交通状态的图片
            bitmapDescriptor = getBitmapDescriptorStatus(tmc.getStatus());
            List<LatLonPoint> polyline = tmc.getPolyline();
            // Vertex 0 of each section is skipped as the end of the one before; each remaining
            // vertex closes a segment that takes this section's image.
            for (int coordinate = 1; coordinate < polyline.size(); coordinate++) {
                LatLng latLng = OverlayUtils.toLatLng(polyline.get(coordinate));
                mPolylineOptionscolor.add(latLng);
                mapLists.add(mapCount++);
                lineTextureLists.add(bitmapDescriptor);
            }
        }
        // The start and end segments use the plain line texture.
        mapLists.add(mapCount++);
        lineTextureLists.add(lineTexture);
        mPolylineOptionscolor.add(endPoint);
       // Only the textured line sets round joins and caps; the plain line keeps the defaults.
       mPolylineOptionscolor.lineJoinType(PolylineOptions.LineJoinType.LineJoinRound);
       mPolylineOptionscolor.lineCapType(PolylineOptions.LineCapType.LineCapRound);
       mPolylineOptionscolor.setCustomTextureIndex(mapLists);
        mPolylineOptionscolor.setCustomTextureList(lineTextureLists);
    }

    /**
     * Each of the four listed status strings selects its own drawable, and any other string
     * selects the default one. equals is called on result, so a null status throws inside
     * addToMap's catch. The chosen descriptor is also stored in the bitmapDescriptor field.
     */
    private BitmapDescriptor getBitmapDescriptorStatus(String result) {
        bitmapDescriptor  = BitmapDescriptorFactory
                .fromResource(
                        result.equals("畅通") ? R.drawable.map_icon_smooth_traffic :
                                result.equals("缓行") ? R.drawable.map_icon_slow_traffic :
                                result.equals("拥堵") ? R.drawable.map_icon_jam_traffic :
                                        result.equals("严重拥堵") ? R.drawable.map_icon_very_traffic :
                                                R.drawable.map_icon_default_traffic
                );
        return bitmapDescriptor;
    }

    private int getColor(String result) {
        // 所有交通状态都使用同一种颜色
        return Color.parseColor("#08BB5C");
    }


    /**
     * 求从第一点沿第一点到第二点方向、距第一点指定距离的点
     *
     * @param from      第一点
     * @param to        第二点
     * @param distance2 距第一点的距离
     * @return 所求的点
     */
    public static LatLng getPointForDis(LatLng from, LatLng to, double distance2) {
        //两点间距离
        double distance1 = calculateDistance(from, to);
        //比例
        double per = distance2 / distance1;
        //差
        double dLat = to.latitude - from.latitude;
        //差
        double dLon = to.longitude - from.longitude;

        // Linear interpolation in degrees along the straight lat/lon line toward to. Example: from
        // (0,0) to (0,1) gives distance1 111195, and distance2 55597.5 yields (0,0.5). Points
        // under one unit apart make distance1 0 and per infinite or NaN.
        double x = dLat * per + from.latitude;
        double y = dLon * per + from.longitude;

        return new LatLng(x, y);
    }


    /**
     * Starts the plain line with no vertices and the dash flag, drive colour and width current
     * now; the texture is applied only when requested.
     */
    private void initPolylineOptions(boolean isUserTexure) {
        mPolylineOptions = null;

        mPolylineOptions = new PolylineOptions();
        mPolylineOptions.setDottedLine(useDottedLine);
        mPolylineOptions.color(getDriveColor()).width(getRouteWidth());
        if (isUserTexure) {
            mPolylineOptions.setCustomTexture(lineTexture);
        }
    }


    private boolean useDottedLine = false;
    private Context mContext;

    public HitchDrivingRouteOverlay(Context context, AMap amap, DrivePath drivePath, LatLonPoint startPoint, LatLonPoint endPoint, List<LatLonPoint> throughPointList) {
        super(context, amap);
        this.mContext = context;
        this.mAMap = amap;
        this.drivePath = drivePath;
        this.startPoint = OverlayUtils.toLatLng(startPoint);
        this.endPoint = OverlayUtils.toLatLng(endPoint);
        this.throughPointList = throughPointList;
    }

    private void showPolyline() {
        addPolyLine(mPolylineOptions);

    }

    private void showcolorPolyline() {
        addPolyLine(mPolylineOptionscolor);

    }

    /**
     * 添加驾车路线添加到地图上显示。
     */
    public void addToMap() {
        // Options are rebuilt before the null checks, so an early return still leaves fresh, empty
        // plain options.
        initPolylineOptions(this.mUserTexture);
        try {
            if (mAMap == null) {
                return;
            }

            // A zero width or a missing path returns without drawing.
            if (mWidth == 0 || drivePath == null) {
                return;
            }
            // Recreated on each run, so getLatLngBounds reflects only the latest addToMap.
            mLatLngsOfPath = new ArrayList<LatLng>();
            tmcs = new ArrayList<TMC>();
            List<DriveStep> drivePaths = drivePath.getSteps();
            mPolylineOptions.add(startPoint);
            for (DriveStep step : drivePaths) {
                List<LatLonPoint> latlonpoints = step.getPolyline();
                List<TMC> tmcsPerStep = step.getTMCs();
                // Sections join in step order, matching the order of the plain vertices.
                tmcs.addAll(tmcsPerStep);
                for (LatLonPoint latlonpoint : latlonpoints) {
                    mPolylineOptions.add(convertToLatLng(latlonpoint));
                    mLatLngsOfPath.add(convertToLatLng(latlonpoint));
                }

            }
            mPolylineOptions.add(endPoint);

            // Any start and end markers held by the base class are removed, so only the line is
            // shown.
            if (startMarker != null) {
                startMarker.remove();
                startMarker = null;
            }
            if (endMarker != null) {
                endMarker.remove();
                endMarker = null;
            }

            // The textured line needs at least one traffic section; without one, or with
            // isColorfulline off, the plain line is drawn.
            if (isColorfulline && tmcs.size() > 0) {
                colorWayUpdate(tmcs);
                showcolorPolyline();
            } else {
                showPolyline();
            }

        } catch (Throwable e) {
            // Any failure is printed and swallowed; the caller gets no signal that drawing
            // stopped.
            e.printStackTrace();
        }
    }

    /**
     * 把LatLonPoint对象转化为LatLng对象
     */
    public LatLng convertToLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }


    public boolean getDottedLine() {
        return useDottedLine;
    }

    protected int getDriveColor() {
        return mDriverColor;
    }

    public DrivePath getDrivePath() {
        return drivePath;
    }

    /**
     * 返回驾车线路地图范围
     */
    @Override
    protected LatLngBounds getLatLngBounds() {
        // The bounds cover start, end and through points, and the route's vertices.
        LatLngBounds.Builder b = LatLngBounds.builder();
        // mLatLngsOfPath is null until addToMap first runs, so earlier calls cover only the
        // endpoints and the through points.
        if (mLatLngsOfPath != null) {
            for (LatLng latLng : mLatLngsOfPath) {
                b.include(latLng);
            }
        }
        b.include(new LatLng(startPoint.latitude, startPoint.longitude));
        b.include(new LatLng(endPoint.latitude, endPoint.longitude));
        if (throughPointList != null && throughPointList.size() > 0) {
            for (int i = 0; i < throughPointList.size(); i++) {
                b.include(new LatLng(throughPointList.get(i).getLatitude(), throughPointList.get(i)
                        .getLongitude()));
            }
        }
        return b.build();
    }

    /**
     * 返回绘制到地图上的宽度。
     * 提供默认的宽度。
     */
    @Override
    public float getRouteWidth() {
        return mWidth;
    }

    /**
     * 从地图上删除该条驾车路线。
     */
    @Override
    public void removeFromMap() {
        try {
            // The base class removes its items first; through-point markers are then removed and
            // the list cleared, so a second call finds nothing.
            super.removeFromMap();
            if (throughPointMarkerList != null && throughPointMarkerList.size() > 0) {
                for (int i = 0; i < throughPointMarkerList.size(); i++) {
                    throughPointMarkerList.get(i).remove();
                }
                throughPointMarkerList.clear();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Read only by initPolylineOptions, so it affects the plain line on the next addToMap and not
     * the textured one.
     */
    public void setDottedLine(boolean useDottedLine) {
        this.useDottedLine = useDottedLine;
    }

    /**
     * Colours the plain line from the next addToMap; the textured line draws its segments from
     * images instead.
     */
    public void setDriverColor(int color) {
        mDriverColor = color;
    }

    public void setIsColorfulline(boolean iscolorfulline) {
        isColorfulline = iscolorfulline;
    }

    /**
     * Besides the plain line, lineTexture also covers the opening and closing segments of the
     * textured line.
     */
    public void setLineTexture(BitmapDescriptor texture) {
        lineTexture = texture;
    }

    /**
     * A width of 0 makes addToMap return before drawing.
     */
    public void setRouteWidth(float width) {
        mWidth = width;
    }

    public void setUserTexture(boolean isUserTexture) {
        mUserTexture = isUserTexture;
    }


}
