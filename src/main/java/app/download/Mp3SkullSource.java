/*
 * Searches by fetching the site's search page for the URI-encoded query and reading each song
 * block with jsoup into a PlayerState, keeping at most limit of them. Each song's link goes into
 * localPath, the key is the MD5 of that link, and mediaUrl holds this source's name. readFrom and
 * writeTo carry localPath under the "stream" parameter, so a link built from a song restores the
 * same stream.
 */
package app.download;

import android.net.Uri;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Reads Mp3Skull's search page: each song block names "Artist - Title mp3", its length as m:ss
 * and a link to the file, kept in localPath and carried along by a link.
 */
final class Mp3SkullSource extends BaseSearchSource {
    /**
     * Captures minutes and two-digit seconds, e.g. "3:45" gives groups "3" and "45".
     */
    private static final Pattern length = Pattern.compile("(\\d+):(\\d\\d)");

    @Override
    public String getSourceName() {
        return "mp3skull";
    }

    @Override
    public PlayerItem search(String query, int limit) throws Exception {
        ResponseFuture<Document> future = new ResponseFuture<>();
        // The same future serves as both the response listener and the error listener of the
        // request, and is then handed to fetch, which yields the parsed page.
        Document page = fetch(new DocumentRequest(AppConfig.mp3skullUrl + "/search_db.php?q=" + Uri.encode(query), future, future), future);
        PlayerItem items = new PlayerItem();
        for (Element song : page.select("div#song_html")) {
            Element link = song.select("a[href]").first();
            // The limit is checked before anything is added, so a limit of 0 returns an empty
            // list.
            if (items.size() >= limit) {
                break;
            }
            // A block without a link is skipped and does not count toward the limit.
            if (link == null) {
                continue;
            }
            PlayerState item = new PlayerState();
            // Drops a trailing "mp3" in any case along with the spaces before it, e.g. "Artist -
            // Song MP3" becomes "Artist - Song".
            String name = song.select("div#right_song b").text().replaceFirst("(?i)\\s*mp3$", "");
            int dash = name.indexOf(" - ");
            // The split is at the first " - ": "Artist - Song" gives directory "Artist", and the
            // +3 below skips the separator, leaving "Song". With no dash, directory is null and
            // the whole name is the title.
            item.directory = dash < 0 ? null : name.substring(0, dash);
            item.fileName = dash < 0 ? name : name.substring(dash + 3);
            Matcher time = length.matcher(song.select("div.left").text());
            // For "3:45" this gives 3 * 60 + 45 = 225 seconds; with no match, -1, which the song
            // rows show as blank.
            item.duration = time.find() ? Integer.parseInt(time.group(1)) * 60 + Integer.parseInt(time.group(2)) : -1;
            item.localPath = link.attr("href");
            item.key = Md5Util.md5(item.localPath);
            // mediaUrl carries the source name, which the player looks up to find this source
            // again.
            item.mediaUrl = getSourceName();
            items.add(item);
        }
        return items;
    }

    @Override
    public void readFrom(PlayerState item, QueryParams params) {
        item.localPath = params.get("stream");
    }

    @Override
    public void writeTo(PlayerState item, QueryParams params) {
        params.put("stream", item.localPath);
    }
}
