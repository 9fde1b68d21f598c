/*
 * Carries a shared page's title, description, link and thumbnail between components as a
 * Parcelable; writeToParcel and the private Parcel constructor must handle the fields in the same
 * order.
 */
package com.sylavio.sh50.thirdparty.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享的网页：标题、描述、链接和缩略图。
 */
public class WebPageMsg implements Parcelable {

	private String title;
	private String desc;
	private String url;
	private Bitmap bitmap;

	public WebPageMsg() {
	}

	/**
	 * Reads in the order writeToParcel writes: title, desc, url, then bitmap; changing one order
	 * without the other shifts every later field.
	 */
	private WebPageMsg(Parcel in) {
		title = in.readString();
		desc = in.readString();
		url = in.readString();
		// Bitmap's class loader is needed to rebuild the parcelled thumbnail, which may be null.
		bitmap = in.readParcelable(Bitmap.class.getClassLoader());
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(desc);
		dest.writeString(url);
		dest.writeParcelable(bitmap, flags);
	}

	public static final Creator<WebPageMsg> CREATOR = new Creator<WebPageMsg>() {

		@Override
		public WebPageMsg createFromParcel(Parcel in) {
			return new WebPageMsg(in);
		}

		@Override
		public WebPageMsg[] newArray(int size) {
			return new WebPageMsg[size];
		}
	};
}
