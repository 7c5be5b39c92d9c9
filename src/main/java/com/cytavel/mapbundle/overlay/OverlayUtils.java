/*
 * Static helpers that convert between the search library's LatLonPoint and the map's LatLng, build
 * polyline and circle options, scale bitmaps and read a stream fully into bytes. Each method works
 * on its own, and the only state they share is BUFFER_SIZE, which readStream reads.
 */
package com.cytavel.mapbundle.overlay;

import android.graphics.Bitmap;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.cytavel.hellobikeatlas.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class OverlayUtils {
    /**
     * Chunk size for each read in readStream. It is a mutable static, so changing it affects every
     * later call.
     */
    public static int BUFFER_SIZE = 2048;

    public static Bitmap scaleBitmap(Bitmap bitmap, float scaleValue) {
        if (bitmap == null) {
            return null;
        } else {
            // Width and height are multiplied and then truncated by the int cast, so a scale of
            // 0.5 on a 101x50 bitmap gives 50x25.
            Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, (int) ((float) bitmap.getWidth() * scaleValue), (int) ((float) bitmap.getHeight() * scaleValue), true);
            return scaleBitmap;
        }
    }

    /**
     * radius is halved, so passing 200 gives a circle of radius 100 m. Fill takes color and
     * stroke takes strokeColor.
     */
    public static CircleOptions createCircleOptions(LatLng latlng, double radius, int color, int strokeColor) {
        CircleOptions circle = (new CircleOptions()).center(latlng).radius(radius / 2.0D).fillColor(color).strokeColor(strokeColor).strokeWidth(1.0F);
        return circle;
    }

    public static LatLng toLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    public static PolylineOptions createPolylineOptions(int color, float width, boolean textureEnable) {
        BitmapDescriptor drawBit = BitmapDescriptorFactory.fromResource(R.drawable.map_line);
        PolylineOptions options = new PolylineOptions();
        // When textureEnable is false, no custom texture is set and setUseTexture(false) makes the
        // line use the color alone.
        if (textureEnable) {
            options.setCustomTexture(drawBit);
        }

        options.setUseTexture(textureEnable);
        options.color(color);
        options.width(width);
        return options;
    }

    public static LatLonPoint toLatLonPoint(LatLng latLng) {
        return new LatLonPoint(latLng.latitude, latLng.longitude);
    }

    /**
     * Points are converted in input order. An empty list gives an empty ArrayList, and a null list
     * throws on iterator().
     */
    public static ArrayList<LatLng> toLatLngList(List<LatLonPoint> latLonPoints) {
        ArrayList<LatLng> latLngList = new ArrayList();
        Iterator latLonPoint = latLonPoints.iterator();

        while(latLonPoint.hasNext()) {
            LatLonPoint iter = (LatLonPoint)latLonPoint.next();
            latLngList.add(toLatLng(iter));
        }

        return latLngList;
    }

    public static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream bops = new ByteArrayOutputStream();
        byte[] data = new byte[BUFFER_SIZE];

        int count;
        // read may return fewer than BUFFER_SIZE bytes, so only count bytes are copied each time.
        // The loop ends at -1, so an empty stream yields a zero-length array, and the stream is
        // left open.
        while((count = inStream.read(data, 0, BUFFER_SIZE)) != -1) {
            bops.write(data, 0, count);
        }

        return bops.toByteArray();
    }
}
