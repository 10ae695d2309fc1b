package app.download;

import java.util.Arrays;
import java.util.List;

/**
 * Finds a source by the name its results keep in mediaUrl.
 */
final class HandlerRegistry {
    private static List<BaseSearchSource> sources;

    /** The source with this name, or null for a null or unknown name. */
    public static synchronized BaseSearchSource find(String sourceName) {
        // Built on the first call under the class lock, so concurrent first calls create a single
        // list.
        if (sources == null) {
            sources = Arrays.asList(new PleerSource(), new GoearSource(), new SoundcloudSource(),
                    new VkSource(), new QqSource(), new JamendoSource(), new YoutubeSource(),
                    new KugouSource(), new Mp3SkullSource(), new NoneSource());
        }
        for (BaseSearchSource source : sources) {
            // The first match wins, so list order decides between sources that share a name.
            if (source.getSourceName().equals(sourceName)) {
                return source;
            }
        }
        return null;
    }
}
