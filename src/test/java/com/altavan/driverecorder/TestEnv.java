package com.altavan.driverecorder;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.altavan.driverecorder.app.Config;
import com.altavan.driverecorder.camera.DriveRecorder;
import com.altavan.driverecorder.protocol.NetWorkRequest.ServerUrl;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Test helper: the phone's network as the app sees it, and waiting on the main looper. */
public final class TestEnv {
    private TestEnv() {
    }

    /**
     * Each test starts as a freshly launched app: the process-wide DriveRecorder and default EventBus are made anew
     * (a main-thread delivery still pending when a test ends would stop the old bus's main-thread events for good).
     */
    public static void freshApp() throws ReflectiveOperationException {
        // The old instance is released before its field is cleared, so its connections do not keep
        // running unreferenced.
        DriveRecorder.getInstance().release();
        clear(DriveRecorder.class.getDeclaredField("instance"));
        clear(EventBus.class.getDeclaredField("defaultInstance"));
    }

    private static void clear(Field field) throws IllegalAccessException {
        field.setAccessible(true);
        // Both fields are static, so the target object is null; EventBus.getDefault builds a new
        // bus once its field is null.
        field.set(null, null);
    }

    /** What the app's event subscribers throw from now on (EventBus catches it and posts it as an event). */
    public static List<Throwable> subscriberFailures() {
        FailureCollector collector = new FailureCollector();
        // The collector is on the current default bus; after freshApp this must be called again,
        // since a collector on the replaced bus sees nothing.
        EventBus.getDefault().register(collector);
        return collector.failures;
    }

    public static final class FailureCollector {
        final List<Throwable> failures = new ArrayList<>();

        @Subscribe
        public void onSubscriberException(SubscriberExceptionEvent event) {
            failures.add(event.throwable);
        }
    }

    /** The stand-in server's port, from the server-URL setting. */
    public static int serverPort() {
        // URI.getPort gives -1 when HOST names no explicit port.
        return java.net.URI.create(ServerUrl.HOST).getPort();
    }

    /** Puts the phone on the camera's Wi-Fi (DHCP server = the camera address), or off it; mobile data off. */
    public static void cameraWifi(boolean on) {
        Context context = RuntimeEnvironment.getApplication();
        DhcpInfo info = new DhcpInfo();
        byte[] ip = new byte[4];
        try {
            ip = java.net.InetAddress.getByName(Config.CAMERA_IP).getAddress();
        } catch (java.net.UnknownHostException e) {
            throw new AssertionError(e);
        }
        info.serverAddress = on ? java.nio.ByteBuffer.wrap(ip).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt() : 0;
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(info);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is reported connected either way; only the DHCP server address tells the camera's
        // network from another.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setActiveNetworkInfo(wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.DISCONNECTED));
    }

    /** Stops the stand-in camera after the app lets go of it (else its event link reconnects without pause). */
    public static void stop(stubs.camera.CameraStandIn camera) {
        DriveRecorder.getInstance().release();
        camera.stop();
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void waitFor(String what, long millis, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Posted main-looper work runs before each check, and the condition is tested at least
            // once even with a zero timeout.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that holds right at the deadline still
            // passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The real-time pause lets the camera, server and network threads make progress
                // between looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
