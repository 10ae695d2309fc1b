/*
 * A list of PlayerState items that can travel in a Parcel. writeToParcel writes the whole list,
 * and CREATOR reads it back into a new PlayerItem using PlayerState's class loader.
 */
package app.download;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PlayerItem extends ArrayList<PlayerState> implements Parcelable {
	
	public static Parcelable.Creator<PlayerItem> CREATOR = new Parcelable.Creator() {
		@Override
		public final PlayerItem createFromParcel(Parcel source) {
			PlayerItem list = new PlayerItem();
			// The class loader lets readList rebuild the PlayerState elements.
			source.readList(list, PlayerState.class.getClassLoader());
			return list;
		}

		@Override
		public final PlayerItem[] newArray(int size) {
			return new PlayerItem[size];
		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(this);
	}
}
