/*
 * Sends one search request to Jamendo's tracks endpoint and maps each JSON result to a
 * PlayerState. Each item is tagged with the source name in mediaUrl, so HandlerRegistry can find
 * this source again. readFrom and writeTo move the stream address through the "stream" query
 * parameter.
 */
package app.download;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches Jamendo's track catalogue (API v3.0). Each result keeps its stream address in
 * localPath, and a link carries that address along.
 */
final class JamendoSource extends BaseSearchSource {

    @Override
    public String getSourceName() {
        return "jamendo";
    }

    @Override
    public PlayerItem search(String query, int limit) throws Exception {
        // Requests are capped at 200 results, so a limit of 500 asks for 200. The query is
        // percent-encoded by Uri.encode.
        JSONObject response = new JSONObject(fetchText(AppConfig.jamendoUrl + "/v3.0/tracks/?format=json&limit="
                + Math.min(limit, 200) + "&search=" + Uri.encode(query)));
        JSONArray results = response.getJSONArray("results");
        PlayerItem items = new PlayerItem();
        for (int i = 0; i < results.length(); i++) {
            JSONObject track = results.getJSONObject(i);
            PlayerState item = new PlayerState();
            // A result that lacks any of these fields makes getString or getInt throw
            // JSONException out of search, so one bad track fails the whole search.
            item.key = track.getString("id");
            item.directory = track.getString("artist_name");
            item.fileName = track.getString("name");
            item.duration = track.getInt("duration");
            item.localPath = track.getString("audio");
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
