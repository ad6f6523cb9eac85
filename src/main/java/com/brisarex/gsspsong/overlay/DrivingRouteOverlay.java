/*
 * Draws one driving path on an AMap map as a single polyline colored point by point, with start
 * and end markers and optional node markers. addToMap walks the path's steps in order, filling
 * points and a parallel color list. It then adds the polyline and markers and records everything
 * it added. zoomToSpan frames the points that addToMap collected, so it shows the whole route only
 * after addToMap, and removeFromMap removes every recorded marker and the polyline.
 */
package com.brisarex.gsspsong.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;

import java.util.ArrayList;
import java.util.List;

/**
 * 在地图上画一条驾车路线：各路段折线连成一条线，起点和终点的marker，可选路段节点marker；
 * 拥堵着色时按路况（TMC）给每段上色。set方法对下一次addToMap生效。
 */
public class DrivingRouteOverlay {
    private AMap mAMap;
    private DrivePath drivePath;
    private LatLng startPoint;
    private LatLng endPoint;
    private boolean nodeIconVisible = true;
    private boolean isColorfulline = true;
    private float mWidth = 18f;
    private static final int ROUTE_COLOR = Color.parseColor("#537edc");

    /**
     * Every marker added by addToMap, kept so that removeFromMap can remove them all.
     */
    private List<Marker> markers = new ArrayList<>();
    private Polyline polyline;
    /**
     * Kept after addToMap so that zoomToSpan can frame the drawn route.
     */
    private List<LatLng> points = new ArrayList<>();

    public DrivingRouteOverlay(Context context, AMap amap, DrivePath path, LatLonPoint start, LatLonPoint end,
                               List<LatLonPoint> throughPointList) {
        this.mAMap = amap;
        this.drivePath = path;
        this.startPoint = convert(start);
        this.endPoint = convert(end);
    }

    public void setNodeIconVisibility(boolean visible) {
        this.nodeIconVisible = visible;
    }

    public void setIsColorfulline(boolean iscolorfulline) {
        this.isColorfulline = iscolorfulline;
    }

    public void setRouteWidth(float width) {
        this.mWidth = width;
    }

    public void addToMap() {
        List<Integer> colors = new ArrayList<>();
        // Each point added below gets exactly one color, so points and colors stay the same
        // length.
        points.clear();
        points.add(startPoint);
        colors.add(ROUTE_COLOR);
        for (DriveStep step : drivePath.getSteps()) {
            List<TMC> tmcs = step.getTMCs();
            // With coloring on, a step's points come from its TMC pieces, each in its traffic
            // color; a step with no TMC data falls back to its own polyline in the route color.
            if (isColorfulline && tmcs != null && !tmcs.isEmpty()) {
                for (TMC tmc : tmcs) {
                    int color = getTrafficColor(tmc.getStatus());
                    for (LatLonPoint point : tmc.getPolyline()) {
                        points.add(convert(point));
                        colors.add(color);
                    }
                }
            } else {
                for (LatLonPoint point : step.getPolyline()) {
                    points.add(convert(point));
                    colors.add(ROUTE_COLOR);
                }
            }
            // A node marker sits on the first point of the step's own polyline, even when the
            // drawn points came from TMCs; the empty check guards get(0).
            if (nodeIconVisible && !step.getPolyline().isEmpty()) {
                markers.add(mAMap.addMarker(new MarkerOptions().position(convert(step.getPolyline().get(0)))
                        .title(step.getAction()).snippet(step.getInstruction()).anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE))));
            }
        }
        points.add(endPoint);
        colors.add(ROUTE_COLOR);
        // useGradient(false) gives hard color changes between pieces instead of blending.
        polyline = mAMap.addPolyline(new PolylineOptions().addAll(points).colorValues(colors).useGradient(false).width(mWidth));

        markers.add(mAMap.addMarker(new MarkerOptions().position(startPoint).title("起点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN))));
        markers.add(mAMap.addMarker(new MarkerOptions().position(endPoint).title("终点")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))));
    }

    public void removeFromMap() {
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        if (polyline != null) {
            polyline.remove();
            polyline = null;
        }
    }

    /**
     * 移动视角，让整条路线可见
     */
    public void zoomToSpan() {
        // Start and end are included, so the bounds are valid even before addToMap has filled
        // points.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        builder.include(startPoint);
        builder.include(endPoint);
        for (LatLng point : points) {
            builder.include(point);
        }
        // 100 is the padding in pixels kept around the bounds.
        mAMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    /**
     * Maps TMC status text to a color; for example "缓行" gives yellow, and any other text, null
     * included, gets the route color.
     */
    private int getTrafficColor(String status) {
        if ("畅通".equals(status)) {
            return Color.GREEN;
        } else if ("缓行".equals(status)) {
            return Color.YELLOW;
        } else if ("拥堵".equals(status)) {
            return Color.RED;
        } else if ("严重拥堵".equals(status)) {
            return Color.parseColor("#990033");
        }
        return ROUTE_COLOR;
    }

    private static LatLng convert(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
