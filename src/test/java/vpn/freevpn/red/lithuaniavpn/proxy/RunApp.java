/*
 * Holds connect and Printer, the helpers that ProxyServiceTest uses, and a runnable test. The test
 * drives one start and stop with a profile read from system properties. It prints every report
 * and, through ShadowLog, every engine log line.
 */
package vpn.freevpn.red.lithuaniavpn.proxy;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the app in Robolectric as its users do: one start and stop of ProxyService through its
 * binder, printing each report. mvn -q test -Dtest=RunApp -Dmodel=all -DtargetApp= -Dconfig=...
 * -Dseconds=3
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    /** Prints each report and keeps it. */
    public static class Printer extends AIDLCallback.Stub {
        /**
         * Reports are kept in arrival order, and tests compare the whole list.
         */
        public final List<String> reports = new ArrayList<>();

        @Override
        public void stateChanged(int state, String msg) {
            print("state " + state + " " + msg);
        }

        @Override
        public void trafficUpdated(long txRate, long rxRate, long txTotal, long rxTotal) {
            print("traffic " + txRate + " " + rxRate + " " + txTotal + " " + rxTotal);
        }

        private void print(String report) {
            reports.add(report);
            System.out.println(report);
        }
    }

    /**
     * Creates ProxyService and reaches its binder as a client in the main process does: the binder
     * is not local, so calls go through the Proxy.
     */
    public static AIDLService connect() {
        IBinder service = Robolectric.buildService(ProxyService.class).create().get().onBind(new Intent());
        // Wrapping the service binder in a fresh Binder makes queryLocalInterface return null, so
        // asInterface gives the Proxy. Every call is then written to and read from Parcels instead
        // of reaching the Stub directly.
        return AIDLService.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // Hands the parceled call to the service's Stub, which runs it on this thread and
                // fills reply.
                return service.transact(code, data, reply, flags);
            }
        });
    }

    @Test
    public void run() throws RemoteException {
        ShadowLog.stream = System.out;
        AIDLService service = connect();
        service.registerCallback(new Printer());
        System.out.println("getState " + service.getState());
        AIDLProfile profile = new AIDLProfile();
        // The defaults are model "all" with an empty target app and an empty config.
        profile.setModel(System.getProperty("model", "all"));
        profile.setTargetApp(System.getProperty("targetApp", ""));
        profile.setConfig(System.getProperty("config", ""));
        service.start(profile);
        // Idling runs the traffic report once for each elapsed second.
        ShadowLooper.idleMainLooper(Long.getLong("seconds", 3), TimeUnit.SECONDS);
        service.stop();
        System.out.println("getState " + service.getState());
    }
}
