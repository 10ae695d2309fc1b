package app.download;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches Kugou's song catalogue; a result's key is the song's hash, which the play service
 * resolves to the stream.
 */
final class KugouSource extends BaseSearchSource {

    @Override
    public String getSourceName() {
        return "kugou";
    }

    @Override
    public PlayerItem search(String query, int limit) throws Exception {
        // Unlike the Jamendo search, limit is passed through without a cap.
        JSONObject response = new JSONObject(fetchText(AppConfig.kugouUrl + "/api/v3/search/song?format=json&page=1&pagesize="
                + limit + "&keyword=" + Uri.encode(query)));
        // The results are under data.info. A missing level throws, and the search fails.
        JSONArray songs = response.getJSONObject("data").getJSONArray("info");
        PlayerItem items = new PlayerItem();
        for (int i = 0; i < songs.length(); i++) {
            JSONObject song = songs.getJSONObject(i);
            PlayerState item = new PlayerState();
            // The hash is kept as key because resolveUrl sends it to the play service.
            item.key = song.getString("hash");
            item.directory = song.getString("singername");
            item.fileName = song.getString("songname");
            item.duration = song.getInt("duration");
            item.mediaUrl = getSourceName();
            items.add(item);
        }
        return items;
    }

    /** Asks the play service for the stream on a thread of its own; null when it has none. */
    @Override
    public void resolveUrl(final PlayerState item, ResultListener listener) {
        // The hash is percent-encoded. The stream is read from data.play_url, and a missing field
        // makes the lookup fail.
        resolveOnThread(item, listener, () -> new JSONObject(fetchText(AppConfig.kugouPlayUrl
                + "/yy/index.php?r=play/getdata&hash=" + Uri.encode(item.key))).getJSONObject("data").getString("play_url"));
    }
}
