package dev.dormelin.fm.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the station server, which cannot be had here: a small JDK HttpServer on this
 * machine, at the port that the strings script_url and image_dir name. It serves the station list
 * from the JSON file that it is given (/stations.json), the logos by name from the folder that it
 * is given (/logos/NAME), and at /stream/NAME a generated PCM WAV tone that ExoPlayer can play.
 */
public class StationServer implements AutoCloseable {

    public static final int PORT = 8765;

    private static final int SAMPLE_RATE = 22050;
    private static final int STREAM_SECONDS = 600;

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<String> streamRequests = new CopyOnWriteArrayList<>();

    public StationServer(File stationList, File logoDir) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.createContext("/stations.json", exchange -> send(exchange, "application/json", stationList));
        server.createContext("/logos/", exchange -> send(exchange, "image/png", new File(logoDir, name(exchange))));
        server.createContext("/stream/", exchange -> {
            streamRequests.add(name(exchange));
            stream(exchange);
        });
        // Each stream holds a thread for as long as the player reads it.
        server.setExecutor(executor);
        server.start();
    }

    /** The names of the streams asked for so far, in order. */
    public List<String> streamRequests() {
        return streamRequests;
    }

    @Override
    public void close() {
        server.stop(0);
        executor.shutdownNow();
    }

    private static String name(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    private static void send(HttpExchange exchange, String type, File file) throws IOException {
        if (!file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = Files.readAllBytes(file.toPath());
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 440 Hz tone as 16-bit mono PCM WAV, STREAM_SECONDS long, written as the client reads. */
    private static void stream(HttpExchange exchange) throws IOException {
        int dataSize = SAMPLE_RATE * 2 * STREAM_SECONDS;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt(36 + dataSize).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(dataSize);

        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, 44L + dataSize);
        ByteBuffer second = ByteBuffer.allocate(SAMPLE_RATE * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < SAMPLE_RATE; i++) {
            second.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE)));
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(header.array());
            for (int s = 0; s < STREAM_SECONDS; s++) {
                out.write(second.array());
            }
        } catch (IOException e) {
            // The player stopped reading.
        }
    }
}
