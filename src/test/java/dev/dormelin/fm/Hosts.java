package dev.dormelin.fm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.media3.session.MediaLibraryService;
import androidx.media3.session.MediaSession;

import dev.dormelin.fm.database.RadioStationsDataSource;
import dev.dormelin.fm.mediaplayer.MyMediaPlayerService;
import dev.dormelin.fm.mediaplayer.StreamStation;
import dev.dormelin.fm.stubs.StationServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Future;
import java.util.function.BooleanSupplier;

/** The host's part that a device plays for the app, shared by the tests and AppRun. */
public final class Hosts {

    public static final File LOGOS = new File("stubs/data/logos");

    private Hosts() {
    }

    /** One station of the server's JSON list; its stream is at the stand-in server. */
    public static String station(int id, String linkname, String name, String slogan, String logo) {
        String stream = "http://localhost:" + StationServer.PORT + "/stream/" + linkname;
        return String.format("{\"id\":%d,\"country\":\"nl\",\"link\":\"\",\"linkname\":\"%s\",\"name\":\"%s\",\"slogan\":\"%s\","
                + "\"logo\":\"%s\",\"stream\":\"%s\",\"stream_mobile\":\"%s\",\"stream_android\":\"%s\",\"stream_type\":0}",
                id, linkname, name, slogan, logo, stream, stream, stream);
    }

    /** Stores Pop FM (id 7) and Jazz FM (id 8), streamed by the stand-in server, as a finished download would. */
    public static void storeStations(Application app) {
        RadioStationsDataSource datasource = new RadioStationsDataSource(app);
        datasource.open();
        String stream = "http://localhost:" + StationServer.PORT + "/stream/";
        datasource.createStreamStation(new StreamStation(0, 7, "pop", "Pop FM", "All hits", "pop.png", stream + "pop", "", "", 0, "", "nl"));
        datasource.createStreamStation(new StreamStation(0, 8, "jazz", "Jazz FM", "Smooth", "jazz.png", stream + "jazz", "", "", 0, "", "nl"));
    }

    /** Starts the stand-in station server on a list written to dir. */
    public static StationServer serve(File dir, String... stations) throws IOException {
        File list = new File(dir, "stations.json");
        Files.writeString(list.toPath(), "[" + String.join(",", stations) + "]");
        return new StationServer(list, LOGOS);
    }

    /** Leaves the device only the given networks; the last one is the active one. */
    public static void networks(Application app, NetworkInfo... infos) {
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        shadowOf(manager).clearAllNetworks();
        shadowOf(manager).setActiveNetworkInfo(null);
        for (int i = 0; i < infos.length; i++) {
            shadowOf(manager).addNetwork(ShadowNetwork.newInstance(i + 1), infos[i]);
            shadowOf(manager).setActiveNetworkInfo(infos[i]);
        }
    }

    /** A network as the device reports it, by type and type name. */
    public static NetworkInfo network(int type, String typeName, boolean connected) {
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.CONNECTING,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.CONNECTING);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        return info;
    }

    /** Creates the media service and registers its binder, as the device does for a bind. */
    public static ServiceController<MyMediaPlayerService> startService(Application app) {
        ComponentName name = new ComponentName(app, MyMediaPlayerService.class);
        ServiceController<MyMediaPlayerService> service = Robolectric.buildService(MyMediaPlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(name,
                service.get().onBind(new Intent(MediaLibraryService.SERVICE_INTERFACE).setComponent(name)));
        return service;
    }

    /** Waits until a controller other than the service's own notification controller is connected. */
    public static void idleUntilConnected(MyMediaPlayerService service) throws InterruptedException {
        MediaSession session = service.getSessions().get(0);
        idleUntil(() -> session.getConnectedControllers().stream().anyMatch(c -> !session.isMediaNotificationController(c)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Destroys the service; media3 keeps session ids in a static registry until then. */
    public static void stop(ServiceController<MyMediaPlayerService> service) {
        service.destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits, running the main looper, for a future that the main looper completes. */
    public static <T> T await(Future<T> future) throws Exception {
        idleUntil(future::isDone);
        return future.get();
    }

    /** Runs the main looper, with the clock moving, until the condition holds (10 s at most). */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        assertTrue("condition not reached in 10 s", condition.getAsBoolean());
    }
}
