// Stand-in for Baidu's BaiduMap, written from this app's calls: each marker is an ImageView child
// of the MapView (its tag is the Marker) and a tap on it calls the marker listener; an info window
// shows its view at its point; the map status moves the centre and the scale.
package com.baidu.mapapi.map;

import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi mapPoi);
    }

    public interface OnMyLocationClickListener {
        boolean onMyLocationClick();
    }

    private final MapView view;
    private final Map<View, LatLng> overlays = new LinkedHashMap<>();
    private OnMarkerClickListener markerListener;
    private OnMapClickListener mapListener;
    private InfoWindow infoWindow;
    private LatLng target = new LatLng(34.7466, 113.6254);
    private float zoom = 12f;
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private MyLocationConfiguration myLocationConfiguration;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    /**
     * Stored but never called in this stub; Baidu's map calls it for taps on the map and its
     * places.
     */
    public void setOnMapClickListener(OnMapClickListener listener) {
        mapListener = listener;
    }

    /**
     * This stub only stores this flag and the data and configuration below; Baidu's map draws the
     * own-location layer from them.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        myLocationConfiguration = configuration;
    }

    /**
     * Jumps at once here; Baidu's map animates the move.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMapStatus(MapStatusUpdate update) {
        target = update.target;
        if (update.zoom > 0) {
            zoom = update.zoom;
        }
        place();
    }

    public Overlay addOverlay(OverlayOptions options) {
        final Marker marker = options.newOverlay();
        ImageView icon = new ImageView(view.getContext());
        icon.setImageResource(marker.icon.resId);
        icon.setTag(marker);
        icon.setOnClickListener(v -> {
            if (markerListener != null) {
                markerListener.onMarkerClick(marker);
            }
        });
        add(icon, marker.getPosition());
        return marker;
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        add(window.view, window.position);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            overlays.remove(infoWindow.view);
            view.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    public void clear() {
        for (View overlay : overlays.keySet()) {
            view.removeView(overlay);
        }
        overlays.clear();
        infoWindow = null;
    }

    private void add(View overlay, LatLng at) {
        overlays.put(overlay, at);
        view.addView(overlay);
        place();
    }

    /** Places each overlay at its point: the centre is target, the scale follows zoom as on a web map. */
    void place() {
        double pixelsPerDegree = 256 * Math.pow(2, zoom) / 360;
        for (Map.Entry<View, LatLng> e : overlays.entrySet()) {
            View overlay = e.getKey();
            float x = (float) ((e.getValue().longitude - target.longitude) * pixelsPerDegree);
            float y = (float) ((target.latitude - e.getValue().latitude) * pixelsPerDegree);
            int yOffset = infoWindow != null && overlay == infoWindow.view ? infoWindow.yOffset : 0;
            overlay.setTranslationX(x + (view.getWidth() - overlay.getWidth()) / 2f);
            overlay.setTranslationY(y + view.getHeight() / 2f - overlay.getHeight() + yOffset);
        }
    }
}
