/*
 * Returns the free bytes available on the filesystem that holds path, or 0 if StatFs throws, for
 * example for a missing path.
 */
package app.download;

import android.os.Build;
import android.os.StatFs;

public final class StorageUtils {
	public static long getAvailableBytes(String path) {
		long result = 0;

		try {
			StatFs stat = new StatFs(path);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				result = stat.getAvailableBytes();
			} else {
				// Before API 18 the value is blocks times block size. Casting to long first keeps
				// large volumes from overflowing int.
				result = ((long)stat.getAvailableBlocks() * stat.getBlockSize());
			}
		} catch (Exception e) {
			result = 0;
		}

		return result;
	}
}
