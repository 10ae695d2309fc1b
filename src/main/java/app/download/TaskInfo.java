/*
 * Carries a copy of a Download's fields for display and passes it between components as a Parcel.
 * fromDownload reads the values at the moment of the call, so later progress of the download is
 * not reflected. The Creator reads fields in exactly the order writeToParcel writes them.
 */
package app.download;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A snapshot of one download for the downloads list: id, state, file name and progress (percent).
 */
public final class TaskInfo implements Parcelable {
    public int id;
    public Download.State state;
    public String fileName;
    public String path;
    public String url;
    public long downloadedBytes;
    public long totalBytes;
    public long progress;
    /** Bytes per millisecond. */
    public long speed;
    public long elapsedTime;

    public static TaskInfo fromDownload(Download download) {
        TaskInfo info = new TaskInfo();
        info.id = download.downloadId;
        info.state = download.state;
        // The destination must be non-null; both the file name and the full path come from it.
        info.fileName = download.destination.getName();
        info.path = download.destination.getPath();
        info.url = download.url;
        info.downloadedBytes = download.downloadedBytes;
        info.totalBytes = download.totalBytes;
        info.progress = download.progress;
        info.speed = download.speed;
        info.elapsedTime = download.elapsedTime;
        return info;
    }

    public static final Parcelable.Creator<TaskInfo> CREATOR = new Parcelable.Creator<TaskInfo>() {
        @Override
        public TaskInfo createFromParcel(Parcel in) {
            TaskInfo info = new TaskInfo();
            info.id = in.readInt();
            // The state travels by constant name, so it must be non-null when written and match a
            // Download.State constant when read, or valueOf throws.
            info.state = Download.State.valueOf(in.readString());
            info.fileName = in.readString();
            info.path = in.readString();
            info.url = in.readString();
            info.downloadedBytes = in.readLong();
            info.totalBytes = in.readLong();
            info.progress = in.readLong();
            info.speed = in.readLong();
            info.elapsedTime = in.readLong();
            return info;
        }

        @Override
        public TaskInfo[] newArray(int size) {
            return new TaskInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A field added or moved here must change createFromParcel the same way, since a Parcel
        // carries no field names.
        dest.writeInt(id);
        dest.writeString(state.name());
        dest.writeString(fileName);
        dest.writeString(path);
        dest.writeString(url);
        dest.writeLong(downloadedBytes);
        dest.writeLong(totalBytes);
        dest.writeLong(progress);
        dest.writeLong(speed);
        dest.writeLong(elapsedTime);
    }
}
