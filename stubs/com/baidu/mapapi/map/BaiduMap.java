// Stand-in for the Baidu map SDK's com.baidu.mapapi.map.BaiduMap: keeps the map's status (centre,
// zoom), its overlays and the shown info window, and tells the status listener of each change (on
// the main thread, as a finished move) and the touch listener of each touch on the MapView. Nothing
// is drawn.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerDragListener {
        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);

        void onMarkerDragStart(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);

        boolean onMapPoiClick(MapPoi poi);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    /** Beijing, the SDK's own starting centre */
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12);
    private float minZoom = 3;
    private float maxZoom = 21;
    private InfoWindow infoWindow;
    private OnMapStatusChangeListener statusListener;
    private OnMapTouchListener touchListener;

    BaiduMap() {
    }

    /** The SDK takes (max, min); either order works here. */
    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = Math.max(max, min);
        minZoom = Math.min(max, min);
        status = new MapStatus(status.target, clamp(status.zoom));
    }

    private float clamp(float zoom) {
        return Math.max(minZoom, Math.min(maxZoom, zoom));
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        final MapStatus old = status;
        LatLng target = update.target != null ? update.target : old.target;
        float zoom = Float.isNaN(update.zoom) ? old.zoom : update.zoom;
        final MapStatus now = new MapStatus(target, clamp(zoom + update.zoomBy));
        status = now;
        final OnMapStatusChangeListener l = statusListener;
        if (l != null) {
            handler.post(() -> {
                l.onMapStatusChangeStart(old);
                l.onMapStatusChange(now);
                l.onMapStatusChangeFinish(now);
            });
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // The change is applied at once with no animation, so the new status holds on return,
        // while the SDK moves the map over a duration.
        setMapStatus(update);
    }

    /**
     * Ignored here, so no own-position layer ever exists, unlike the SDK, which turns its location
     * layer on or off.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.create();
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
    }

    /** What is on the map now. */
    public List<Overlay> getOverlays() {
        return new ArrayList<>(overlays);
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
    }

    public void hideInfoWindow() {
        infoWindow = null;
    }

    /** The info window shown now, or null. */
    public InfoWindow getInfoWindow() {
        return infoWindow;
    }

    /** Takes every overlay and the info window off. */
    public void clear() {
        for (Overlay o : new ArrayList<>(overlays)) {
            o.map = null;
        }
        overlays.clear();
        infoWindow = null;
    }

    /**
     * The listener is dropped and markers are never dragged, so no drag callback comes, unlike the
     * SDK, which reports drags of draggable markers.
     */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    void touched(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
    }
}
