/*
 * Exercises ProxyService through its binder Proxy, as a client in another process would, with a
 * RunApp.Printer recording reports in order. Robolectric shadows set the device byte counts and
 * advance the main-looper clock. The ProxyEngine log shows what start handed to the engine.
 */
package vpn.freevpn.red.lithuaniavpn.proxy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ProxyServiceTest {
    /**
     * Each test gets a fresh service, reached through parceled transactions.
     */
    private final AIDLService service = RunApp.connect();
    private final RunApp.Printer callback = new RunApp.Printer();

    /**
     * Advances the paused main-looper clock and runs whatever came due, which is how the
     * one-second traffic reports fire.
     */
    private static void passSeconds(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void startReportsStatesAndTrafficUntilStop() throws RemoteException {
        // These are the baselines that start records: tx 1000 and rx 5000.
        ShadowTrafficStats.setTotalTxBytes(1000);
        ShadowTrafficStats.setTotalRxBytes(5000);
        service.registerCallback(callback);
        assertEquals(ProxyService.STATE_STOPPED, service.getState());
        AIDLProfile profile = new AIDLProfile();
        profile.setModel("app");
        profile.setTargetApp("org.example.browser");
        profile.setConfig("{\"server\":\"lt1\"}");

        service.start(profile);
        assertEquals(ProxyService.STATE_CONNECTED, service.getState());
        assertEquals("start config={\"server\":\"lt1\"} targetApp=org.example.browser",
                ShadowLog.getLogsForTag("ProxyEngine").get(0).msg);
        ShadowTrafficStats.setTotalTxBytes(1600);
        ShadowTrafficStats.setTotalRxBytes(7000);
        // First report: for tx, 1600 - 1000 = 600 is both the rate and the total. For rx, 7000 -
        // 5000 = 2000, likewise.
        passSeconds(1);
        ShadowTrafficStats.setTotalTxBytes(1700);
        ShadowTrafficStats.setTotalRxBytes(7500);
        // Second report: tx has rate 1700 - 1600 = 100 and total 700. rx has rate 500 and total
        // 2500.
        passSeconds(1);
        service.stop();
        // Two more seconds after stop would run any traffic report still scheduled, and none
        // appears after the stopped report.
        passSeconds(2);

        assertEquals(ProxyService.STATE_STOPPED, service.getState());
        assertEquals(List.of("state 1 connecting", "state 2 connected", "traffic 600 2000 600 2000",
                "traffic 100 500 700 2500", "state 0 stopped"), callback.reports);
    }

    @Test
    public void modelAllSendsEveryApp() throws RemoteException {
        AIDLProfile profile = new AIDLProfile();
        profile.setTargetApp("org.example.browser");
        service.start(profile);
        // The target app is set and the model left unset, yet the engine gets a null target, so
        // the profile's default model must be "all". The config defaults to empty text.
        assertEquals("start config= targetApp=all", ShadowLog.getLogsForTag("ProxyEngine").get(0).msg);
    }

    @Test
    public void nullProfileAndNullCallbackChangeNothing() throws RemoteException {
        service.registerCallback(callback);
        service.registerCallback(null);
        service.unregisterCallback(null);
        service.start(null);
        assertEquals(ProxyService.STATE_STOPPED, service.getState());
        // start(null) broadcasts nothing, so even the one registered callback stays silent.
        assertTrue(callback.reports.isEmpty());
        assertTrue(ShadowLog.getLogsForTag("ProxyEngine").isEmpty());
    }

    @Test
    public void unregisteredCallbackGetsNothingMore() throws RemoteException {
        service.registerCallback(callback);
        service.start(new AIDLProfile());
        service.unregisterCallback(callback);
        // Two seconds would bring two traffic reports, and stop would bring a stopped report. None
        // of these reach the unregistered callback.
        passSeconds(2);
        service.stop();
        assertEquals(List.of("state 1 connecting", "state 2 connected"), callback.reports);
    }

    @Test
    public void profileParcelsWithNulls() {
        AIDLProfile profile = new AIDLProfile();
        profile.setModel("app");
        profile.setTargetApp(null);
        profile.setConfig("{}");
        Parcel parcel = Parcel.obtain();
        profile.writeToParcel(parcel, 0);
        // Rewinds the parcel so createFromParcel reads from the first byte written.
        parcel.setDataPosition(0);
        AIDLProfile copy = AIDLProfile.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals("app", copy.getModel());
        assertNull(copy.getTargetApp());
        assertEquals("{}", copy.getConfig());
    }

    @Test
    public void defaultImplIsSetOnceAndRunsWhenRemoteDoesNotHandle() throws RemoteException {
        AIDLService serviceImpl = new AIDLService.Default() {
            @Override
            public int getState() {
                return ProxyService.STATE_CONNECTED;
            }
        };
        // Generated AIDL code returns false for null and accepts the first non-null
        // implementation. It throws IllegalStateException on any later call.
        assertFalse(AIDLService.Stub.setDefaultImpl(null));
        assertTrue(AIDLService.Stub.setDefaultImpl(serviceImpl));
        assertThrows(IllegalStateException.class, () -> AIDLService.Stub.setDefaultImpl(serviceImpl));
        // A plain Binder handles no call codes of this interface, so the Proxy's transact returns
        // false and the call falls back to the default implementation.
        assertEquals(ProxyService.STATE_CONNECTED, AIDLService.Stub.asInterface(new Binder()).getState());

        List<String> seen = new ArrayList<>();
        AIDLCallback callbackImpl = new AIDLCallback.Default() {
            @Override
            public void stateChanged(int state, String msg) {
                seen.add(state + " " + msg);
            }
        };
        assertFalse(AIDLCallback.Stub.setDefaultImpl(null));
        assertTrue(AIDLCallback.Stub.setDefaultImpl(callbackImpl));
        // Once an implementation is set, even a null argument throws.
        assertThrows(IllegalStateException.class, () -> AIDLCallback.Stub.setDefaultImpl(null));
        AIDLCallback.Stub.asInterface(new Binder()).stateChanged(1, "connecting");
        assertEquals(List.of("1 connecting"), seen);
    }
}
