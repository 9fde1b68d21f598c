/*
 * Album that also carries its thumb list, thumb count and whether the current user has liked it,
 * and can fill itself from a JSON string.
 */
package com.sylavio.sh50.bean;

import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import java.lang.reflect.Type;
import java.util.List;

public class AlbumThumbList extends Album {

	private List<Thumb> thumb_list;
	private int thumb_num;
	// 当前用户是否已点赞
	private boolean isThumb;
	
	public AlbumThumbList() {}
	
	public AlbumThumbList(long id, String title, String logo_url) {
		super(id, title, logo_url);
	}

	/**
	 * 由接口返回的 JSON 文本填充
	 */
	public AlbumThumbList(String json) {
		// The InstanceCreator returns this object, so Gson writes the parsed fields into it; the
		// value fromJson returns is not used.
		final AlbumThumbList self = this;
		new GsonBuilder().registerTypeAdapter(AlbumThumbList.class, new InstanceCreator<AlbumThumbList>() {
			@Override
			public AlbumThumbList createInstance(Type type) {
				return self;
			}
		}).create().fromJson(json, AlbumThumbList.class);
	}

	public List<Thumb> getThumb_list() {
		return thumb_list;
	}

	public void setThumb_list(List<Thumb> thumb_list) {
		this.thumb_list = thumb_list;
	}

	public int getThumb_num() {
		return thumb_num;
	}

	public boolean getIsThumb() {
		return isThumb;
	}
}
