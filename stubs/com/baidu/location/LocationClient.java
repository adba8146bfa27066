// Stand-in for Baidu's LocationClient (LocSDK), written from this app's calls: start() hands one fix
// to the listeners on the main thread, read from the system properties location.lat, location.lng
// and location.city (default a point in 郑州市).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        final BDLocation fix = new BDLocation(Double.parseDouble(System.getProperty("location.lat", "34.7466")),
                Double.parseDouble(System.getProperty("location.lng", "113.6254")),
                System.getProperty("location.city", "郑州市"));
        handler.post(() -> {
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(fix);
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
