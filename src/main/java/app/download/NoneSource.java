package app.download;

/**
 * The source named "nothing": it finds nothing.
 */
final class NoneSource extends BaseSearchSource {

    @Override
    public String getSourceName() {
        return "nothing";
    }

    @Override
    public PlayerItem search(String query, int limit) {
        // Always a new empty list, whatever the query or limit.
        return new PlayerItem();
    }
}
