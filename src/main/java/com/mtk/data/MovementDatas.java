/*
 * Holds one watch record as three strings and makes it Parcelable so that lists of records can
 * travel in intent extras, as MainService's broadcasts send them. writeToParcel and
 * createFromParcel must keep the same field order.
 */
package com.mtk.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One record of the watch: its time ("yyyy-MM-dd HH:mm"), its value (steps, or the sleep content)
 * and its length in seconds.
 */
public class MovementDatas implements Parcelable {
	private String binTime;
	private String date;
	private String times;

	public MovementDatas(String binTime, String date, String times) {
		this.binTime = binTime;
		this.date = date;
		this.times = times;
	}

	public String getBinTime() {
		return binTime;
	}

	public void setBinTime(String binTime) {
		this.binTime = binTime;
	}

	public String getDate() {
		return date;
	}

	public String getTimes() {
		return times;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(binTime);
		dest.writeString(date);
		dest.writeString(times);
	}

	public static final Parcelable.Creator<MovementDatas> CREATOR = new Parcelable.Creator<MovementDatas>() {
		@Override
		public MovementDatas createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the three reads return binTime, date and
			// times in the order writeToParcel wrote them.
			return new MovementDatas(source.readString(), source.readString(), source.readString());
		}

		@Override
		public MovementDatas[] newArray(int size) {
			return new MovementDatas[size];
		}
	};
}
