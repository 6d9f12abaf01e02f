package dev.dormelin.fm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import androidx.media3.session.MediaLibraryService;

import dev.dormelin.fm.mediaplayer.MyMediaPlayerService;
import dev.dormelin.fm.stubs.StationServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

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

    /** Starts the stand-in station server on a list written to dir. */
    public static StationServer serve(File dir, String... stations) throws IOException {
        File list = new File(dir, "stations.json");
        Files.writeString(list.toPath(), "[" + String.join(",", stations) + "]");
        return new StationServer(list, LOGOS);
    }

    /** Creates the media service and registers its binder, as the device does for a bind. */
    public static ServiceController<MyMediaPlayerService> startService(Application app) {
        ComponentName name = new ComponentName(app, MyMediaPlayerService.class);
        ServiceController<MyMediaPlayerService> service = Robolectric.buildService(MyMediaPlayerService.class).create();
        shadowOf(app).setComponentNameAndServiceForBindService(name,
                service.get().onBind(new Intent(MediaLibraryService.SERVICE_INTERFACE).setComponent(name)));
        return service;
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
