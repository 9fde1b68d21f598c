package com.sylavio.sh50.bean;

import java.util.List;

public class AlbumThumbList extends Album {

	private List<Thumb> thumb_list;
	
	public AlbumThumbList() {}
	
	public AlbumThumbList(long id, String title, String logo_url) {
		super(id, title, logo_url);
	}

	public List<Thumb> getThumb_list() {
		return thumb_list;
	}

	public void setThumb_list(List<Thumb> thumb_list) {
		this.thumb_list = thumb_list;
	}
}
