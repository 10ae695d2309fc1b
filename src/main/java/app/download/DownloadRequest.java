/*
 * Carries a download's address, target name, folder, title, checksum and extra headers. As a
 * Parcelable it flattens them into a Parcel, so the request can be passed in an Intent or Bundle.
 */
package app.download;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * What to download and where: the address, the file's name and folder, and the headers to send.
 */
public final class DownloadRequest implements Parcelable {
    public String url;
    public String fileName;
    public String directory;
    public String title;
    public String checksum;
    /**
     * The map is final, so createFromParcel fills this same map instead of replacing it.
     */
    public final HashMap<String, String> headers = new HashMap<>();

    public DownloadRequest(Uri uri) {
        url = uri.toString();
    }

    public static final Parcelable.Creator<DownloadRequest> CREATOR = new Parcelable.Creator<DownloadRequest>() {
        @Override
        public DownloadRequest createFromParcel(Parcel in) {
            // Fields are read in exactly the order writeToParcel writes them, and the address goes
            // back through Uri.parse. A null string field written by writeString comes back as
            // null.
            DownloadRequest request = new DownloadRequest(Uri.parse(in.readString()));
            request.fileName = in.readString();
            request.directory = in.readString();
            request.title = in.readString();
            request.checksum = in.readString();
            // The count written first says how many key-value pairs follow. For two headers the
            // parcel holds 2, then key, value, key, value.
            for (int count = in.readInt(); count > 0; count--) {
                request.headers.put(in.readString(), in.readString());
            }
            return request;
        }

        @Override
        public DownloadRequest[] newArray(int size) {
            return new DownloadRequest[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(fileName);
        dest.writeString(directory);
        dest.writeString(title);
        dest.writeString(checksum);
        // Map iteration order is not fixed, but the reader only puts the pairs into a map, so the
        // order does not matter.
        dest.writeInt(headers.size());
        for (java.util.Map.Entry<String, String> header : headers.entrySet()) {
            dest.writeString(header.getKey());
            dest.writeString(header.getValue());
        }
    }
}
