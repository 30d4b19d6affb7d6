// Stand-in for ArcGIS Runtime's MapView: a plain View that keeps its status listener,
// and reports INITIALIZED (posted to the main thread) the first time it is attached; no rendering.
package com.esri.android.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Geometry;

public class MapView extends View {
    private OnStatusChangedListener statusListener;
    private boolean initialized;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!initialized) {
            initialized = true;
            post(() -> {
                if (statusListener != null) {
                    statusListener.onStatusChanged(this, OnStatusChangedListener.STATUS.INITIALIZED);
                }
            });
        }
    }

    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        statusListener = listener;
    }

    public void addLayer(GraphicsLayer layer) {
    }

    public void setExtent(Geometry geometry, int padding) {
    }

    public void enableWrapAround(boolean enable) {
    }

    public void pause() {
    }

    public void unpause() {
    }
}
