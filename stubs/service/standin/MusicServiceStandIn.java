package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the remote music services the app's sources talk to, which can't be reached here:
 * an HTTP server on 127.0.0.1 holding a small catalogue. It answers Jamendo's track search,
 * Kugou's song search and play lookup, and Mp3Skull's search page with the tracks whose artist
 * and title hold every word of the query, serves each track's audio (a WAV tone it makes, with
 * Range support) and the lyrics page of each track. Every answer is computed from the request.
 */
public final class MusicServiceStandIn implements AutoCloseable {

    /** One catalogue entry; duration in seconds. */
    public static final class Track {
        public final int id;
        public final String artist;
        public final String title;
        public final int duration;

        Track(int id, String artist, String title, int duration) {
            this.id = id;
            this.artist = artist;
            this.title = title;
            this.duration = duration;
        }

        /** The hash Kugou's services know the track by. */
        public String hash() {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(("track-" + id).getBytes(StandardCharsets.UTF_8));
                StringBuilder hex = new StringBuilder();
                for (byte b : digest) {
                    hex.append(String.format("%02X", b));
                }
                return hex.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static final List<Track> CATALOGUE = Collections.unmodifiableList(Arrays.asList(
            new Track(1, "Nina Brass", "Harbour Lights", 214),
            new Track(2, "Nina Brass", "Paper Moon", 187),
            new Track(3, "The Lanterns", "Night Train", 241),
            new Track(4, "The Lanterns", "Harbour Blues", 198),
            new Track(5, "Kai Moreno", "Desert Rain", 176),
            new Track(6, "Orla Finch", "Slow River", 263),
            new Track(7, "Orla Finch", "Night Garden", 205),
            new Track(8, "Marlow Street", "Copper Sky", 232)));

    private static final int SAMPLE_RATE = 8000;
    private static final Pattern audioPath = Pattern.compile("/audio/(\\d+)\\.wav");
    private final HttpServer server;
    /** What each request asked for: method, path with query, and its Range header if any. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Pause after each 8 KiB of audio, so that a download can be seen midway. */
    public volatile int chunkDelayMillis;

    private MusicServiceStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "music-service-stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    public static MusicServiceStandIn start() throws IOException {
        return new MusicServiceStandIn();
    }

    /** The base address, e.g. http://127.0.0.1:41234 */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String audioUrl(Track track) {
        return url() + "/audio/" + track.id + ".wav";
    }

    @Override
    public void close() {
        server.stop(0);
    }

    /** The catalogue tracks whose artist and title hold every word of the query. */
    public static List<Track> find(String query) {
        List<Track> found = new ArrayList<>();
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        for (Track track : CATALOGUE) {
            String text = (track.artist + " " + track.title).toLowerCase(Locale.ROOT);
            boolean all = !query.trim().isEmpty();
            for (String word : words) {
                all &= text.contains(word);
            }
            if (all) {
                found.add(track);
            }
        }
        return found;
    }

    /** The audio bytes of a track: an 8 kHz, 8-bit mono WAV of its length, a tone set by its id. */
    public static byte[] audio(Track track) {
        int samples = SAMPLE_RATE * track.duration;
        byte[] wav = new byte[44 + samples];
        java.nio.ByteBuffer header = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples).put("WAVE".getBytes(StandardCharsets.US_ASCII))
                .put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(SAMPLE_RATE).putInt(SAMPLE_RATE).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        double step = 2 * Math.PI * (220 + 55 * track.id) / SAMPLE_RATE;
        for (int i = 0; i < samples; i++) {
            wav[44 + i] = (byte) (128 + 60 * Math.sin(step * i));
        }
        return wav;
    }

    /** The words the lyrics page gives for a track, made from its artist and title. */
    public static String lyrics(Track track) {
        return track.title + ", " + track.title + "\nsings " + track.artist + " tonight\n\n"
                + "and every " + track.title.toLowerCase(Locale.ROOT) + " goes on.";
    }

    private static String lyricsPage(Map<String, String> query) {
        for (Track track : CATALOGUE) {
            if (track.artist.equalsIgnoreCase(query.get("artist")) && track.title.equalsIgnoreCase(query.get("song"))) {
                return "<html><body><h3>" + track.artist + ":" + track.title + "</h3><pre>" + lyrics(track)
                        + "</pre></body></html>";
            }
        }
        return "<html><body><p>Not found</p></body></html>";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        String range = exchange.getRequestHeaders().getFirst("Range");
        requests.add(exchange.getRequestMethod() + " " + path + (rawQuery == null ? "" : "?" + rawQuery)
                + (range == null ? "" : " Range: " + range));
        Map<String, String> query = parse(rawQuery);
        try {
            Matcher audio = audioPath.matcher(path);
            if (audio.matches()) {
                sendAudio(exchange, track(Integer.parseInt(audio.group(1))), range);
            } else if (path.equals("/v3.0/tracks/")) {
                send(exchange, 200, "application/json", jamendo(query));
            } else if (path.equals("/api/v3/search/song")) {
                send(exchange, 200, "application/json", kugouSearch(query));
            } else if (path.equals("/yy/index.php")) {
                send(exchange, 200, "application/json", kugouPlay(query.get("hash")));
            } else if (path.equals("/search_db.php")) {
                send(exchange, 200, "text/html; charset=UTF-8", mp3skull(query));
            } else if (path.equals("/api.php")) {
                send(exchange, 200, "text/html; charset=UTF-8", lyricsPage(query));
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } catch (IllegalArgumentException unknown) {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private static Track track(int id) {
        for (Track track : CATALOGUE) {
            if (track.id == id) {
                return track;
            }
        }
        throw new IllegalArgumentException("no track " + id);
    }

    private static int limit(String value, int fallback) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private String jamendo(Map<String, String> query) {
        List<Track> found = find(query.getOrDefault("search", ""));
        found = found.subList(0, Math.min(found.size(), limit(query.get("limit"), 10)));
        StringBuilder results = new StringBuilder();
        for (Track track : found) {
            results.append(results.length() == 0 ? "" : ",").append("{\"id\":\"").append(track.id)
                    .append("\",\"name\":").append(quote(track.title)).append(",\"duration\":").append(track.duration)
                    .append(",\"artist_name\":").append(quote(track.artist)).append(",\"audio\":")
                    .append(quote(audioUrl(track))).append('}');
        }
        return "{\"headers\":{\"status\":\"success\",\"code\":0,\"results_count\":" + found.size()
                + "},\"results\":[" + results + "]}";
    }

    private String kugouSearch(Map<String, String> query) {
        List<Track> found = find(query.getOrDefault("keyword", ""));
        found = found.subList(0, Math.min(found.size(), limit(query.get("pagesize"), 20)));
        StringBuilder info = new StringBuilder();
        for (Track track : found) {
            info.append(info.length() == 0 ? "" : ",").append("{\"hash\":\"").append(track.hash())
                    .append("\",\"songname\":").append(quote(track.title)).append(",\"singername\":")
                    .append(quote(track.artist)).append(",\"duration\":").append(track.duration).append('}');
        }
        return "{\"status\":1,\"errcode\":0,\"data\":{\"total\":" + found.size() + ",\"info\":[" + info + "]}}";
    }

    private String kugouPlay(String hash) {
        for (Track track : CATALOGUE) {
            if (track.hash().equals(hash)) {
                return "{\"status\":1,\"err_code\":0,\"data\":{\"hash\":\"" + hash + "\",\"song_name\":" + quote(track.title)
                        + ",\"author_name\":" + quote(track.artist) + ",\"timelength\":" + track.duration * 1000
                        + ",\"play_url\":" + quote(audioUrl(track)) + "}}";
            }
        }
        return "{\"status\":0,\"err_code\":20010,\"data\":[]}";
    }

    private String mp3skull(Map<String, String> query) {
        StringBuilder page = new StringBuilder("<html><head><title>Mp3 search</title></head><body><div id=\"content\">");
        for (Track track : find(query.getOrDefault("q", ""))) {
            page.append("<div id=\"song_html\" class=\"show1\"><div class=\"left\">128 kbps<br />")
                    .append(track.duration / 60).append(':').append(String.format("%02d", track.duration % 60))
                    .append("<br />").append(String.format(Locale.ROOT, "%.1f", audio(track).length / 1048576.0))
                    .append(" mb</div><div id=\"right_song\"><div style=\"font-size:15px;\"><b>").append(track.artist)
                    .append(" - ").append(track.title).append(" mp3</b></div><div style=\"float:left;\"><a href=\"")
                    .append(audioUrl(track)).append("\" rel=\"nofollow\">Download</a></div></div></div>");
        }
        return page.append("</div></body></html>").toString();
    }

    private void sendAudio(HttpExchange exchange, Track track, String range) throws IOException {
        byte[] wav = audio(track);
        int from = 0;
        if (range != null && range.startsWith("bytes=")) {
            // Only the start of a Range header is read here: a request such as bytes=0-99 still
            // gets every byte from 0 to the end of the file, with status 200. A server that
            // follows HTTP range requests as the standard defines them would send just the 100
            // bytes asked for, with status 206.
            from = Integer.parseInt(range.substring(6, range.indexOf('-')));
        }
        if (from >= wav.length) {
            exchange.getResponseHeaders().add("Content-Range", "bytes */" + wav.length);
            exchange.sendResponseHeaders(416, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", "audio/x-wav");
        exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
        if (from > 0) {
            exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (wav.length - 1) + "/" + wav.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, wav.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int at = from; at < wav.length; at += 8192) {
                out.write(wav, at, Math.min(8192, wav.length - at));
                out.flush();
                if (chunkDelayMillis > 0) {
                    Thread.sleep(chunkDelayMillis);
                }
            }
        } catch (InterruptedException | IOException closedByClient) {
            // the client went away, as a paused or cancelled download does
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
