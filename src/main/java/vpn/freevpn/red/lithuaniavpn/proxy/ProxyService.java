/*
 * Drives a ProxyEngine from binder calls and sends two kinds of report to every registered
 * AIDLCallback through broadcast: state changes from setState and traffic figures from
 * trafficReport. start moves state through CONNECTING to CONNECTED, records byte-count baselines
 * and then schedules trafficReport. trafficReport reschedules itself on the main-looper handler
 * until stopProxy removes it and reports STOPPED.
 */
package vpn.freevpn.red.lithuaniavpn.proxy;

import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import vpn.freevpn.red.lithuaniavpn.proxy.engine.ProxyEngine;

/**
 * The service behind AIDLService, in its own ":proxy" process. It runs the engine for a profile
 * and reports state changes, and traffic every second while connected, to registered callbacks.
 */
public class ProxyService extends Service {
    /** The value AIDLService.Default reports. */
    public static final int STATE_STOPPED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    private static final long TRAFFIC_INTERVAL_MS = 1000;

    private final RemoteCallbackList<AIDLCallback> callbacks = new RemoteCallbackList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ProxyEngine engine = new ProxyEngine();
    private int state = STATE_STOPPED;
    /**
     * These are the device-wide counts taken at start, and each report's totals are the current
     * counts minus them. lastTx and lastRx hold the counts at the previous report, so each rate is
     * the difference since then.
     */
    private long startTx;
    private long startRx;
    private long lastTx;
    private long lastRx;

    private final Runnable trafficReport = new Runnable() {
        @Override
        public void run() {
            long tx = TrafficStats.getTotalTxBytes();
            long rx = TrafficStats.getTotalRxBytes();
            long txRate = tx - lastTx;
            long rxRate = rx - lastRx;
            // Worked example from the tests: a baseline of tx 1000 and a count of 1600 one second
            // later give rate 600 and total 600. A count of 1700 the next second gives rate 100
            // and total 700.
            broadcast(cb -> cb.trafficUpdated(txRate, rxRate, tx - startTx, rx - startRx));
            lastTx = tx;
            lastRx = rx;
            handler.postDelayed(this, TRAFFIC_INTERVAL_MS);
        }
    };

    private final AIDLService.Stub binder = new AIDLService.Stub() {
        @Override
        public int getState() {
            return state;
        }

        @Override
        public void start(AIDLProfile profile) {
            // A null profile is ignored outright: there is no state change, no report and no
            // engine call.
            if (profile == null) {
                return;
            }
            setState(STATE_CONNECTING, "connecting");
            // Model "all" hands the engine a null target, meaning every app. Any other model, null
            // included, passes the profile's target app unchanged.
            String targetApp = "all".equals(profile.getModel()) ? null : profile.getTargetApp();
            engine.start(profile.getConfig(), targetApp);
            startTx = lastTx = TrafficStats.getTotalTxBytes();
            startRx = lastRx = TrafficStats.getTotalRxBytes();
            setState(STATE_CONNECTED, "connected");
            // A second start restarts the reports rather than running two of them.
            handler.removeCallbacks(trafficReport);
            handler.postDelayed(trafficReport, TRAFFIC_INTERVAL_MS);
        }

        @Override
        public void stop() {
            stopProxy();
        }

        @Override
        public void registerCallback(AIDLCallback cb) {
            if (cb != null) {
                callbacks.register(cb);
            }
        }

        @Override
        public void unregisterCallback(AIDLCallback cb) {
            if (cb != null) {
                callbacks.unregister(cb);
            }
        }
    };

    private interface Report {
        void sendTo(AIDLCallback cb) throws RemoteException;
    }

    private void broadcast(Report report) {
        int count = callbacks.beginBroadcast();
        for (int i = 0; i < count; i++) {
            try {
                report.sendTo(callbacks.getBroadcastItem(i));
            } catch (RemoteException ignored) {
                // The list drops callbacks whose process died.
            }
        }
        callbacks.finishBroadcast();
    }

    private void setState(int newState, String msg) {
        state = newState;
        broadcast(cb -> cb.stateChanged(newState, msg));
    }

    /**
     * Order matters here. The engine stops and the pending report is cancelled before STOPPED goes
     * out, so no traffic report from this handler follows the stopped report.
     */
    private void stopProxy() {
        engine.stop();
        handler.removeCallbacks(trafficReport);
        setState(STATE_STOPPED, "stopped");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // stopProxy runs first so that callbacks still registered hear the final stopped report.
        // kill then unregisters them all and makes later registrations fail.
        stopProxy();
        callbacks.kill();
        super.onDestroy();
    }
}
