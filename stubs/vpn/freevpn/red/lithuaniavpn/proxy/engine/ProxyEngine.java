package vpn.freevpn.red.lithuaniavpn.proxy.engine;

import android.util.Log;

/**
 * Stand-in for the VPN tunnel device and its proxy core, which no registry serves and which
 * Robolectric cannot create: start and stop only log.
 */
public class ProxyEngine {
    private static final String TAG = "ProxyEngine";

    /** targetApp null means every app goes through the tunnel. */
    public void start(String config, String targetApp) {
        Log.i(TAG, "start config=" + config + " targetApp=" + (targetApp == null ? "all" : targetApp));
    }

    public void stop() {
        Log.i(TAG, "stop");
    }
}
