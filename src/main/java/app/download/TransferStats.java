package app.download;

/**
 * Plain holder for transfer progress; refreshInterval starts at 250.
 */
public final class TransferStats {
	public long refreshInterval = 250;
	public long downloadedBytes = 0;
	public long startTime = 0;
	public long elapsedTime = 0;
	/** Bytes per millisecond over the last measuring interval. */
	public long rate = 0;

	public TransferStats() {}
}
