package app.download;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Searches YouTube's videos through WebSearchClient; a video's page is resolved to its audio
 * stream.
 */
final class YoutubeSource extends BaseSearchSource {
    private final WebSearchClient client = new WebSearchClient();

    @Override
    public String getSourceName() {
        return "youtube";
    }

    /** Reads the JSON-C feed: data.items, each with id, title and duration in seconds. */
    @Override
    public PlayerItem search(String query, int limit) throws Exception {
        // A feed without data or items throws, and the search fails.
        JSONArray videos = client.search(query, limit).getJSONObject("data").getJSONArray("items");
        PlayerItem items = new PlayerItem();
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.getJSONObject(i);
            PlayerState item = new PlayerState();
            String title = video.getString("title");
            // Titles are split at the first " - ": "A - B - C" gives directory "A" and fileName "B
            // - C". With no dash, directory is null and fileName is the whole title.
            int dash = title.indexOf(" - ");
            item.key = video.getString("id");
            item.directory = dash < 0 ? null : title.substring(0, dash);
            item.fileName = dash < 0 ? title : title.substring(dash + 3);
            // -1 when the video has no duration.
            item.duration = video.optInt("duration", -1);
            item.mediaUrl = getSourceName();
            items.add(item);
        }
        return items;
    }

    /** Reads the video's page on a thread of its own; null when no stream is found. */
    @Override
    public void resolveUrl(final PlayerState item, ResultListener listener) {
        // The page URL is built from the video id kept in item.key.
        resolveOnThread(item, listener, () -> client.findUrl(AppConfig.youtubeUrl + "/watch?v=" + item.key));
    }
}
