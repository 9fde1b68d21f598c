/*
 * Topic post with title, content, creation time, images, author, comment and like counts and a
 * like flag, most of them readable and writable through getters and setters.
 */
package com.sylavio.sh50.bean;

import java.util.List;

/**
 * 话题
 */
public class Topic {

	private long id;
	private String title;
	private String cotent;
	/**
	 * Kept as text; setCreateTime stores a long as its decimal string, so 1500 becomes "1500".
	 */
	private String create_time;
	private List<Img> imgList;
	private User cuser;
	private String cuser_id;
	private int comment_num;
	private int thumb_num;
	// "Y" 表示已点赞
	private String isThumb;

	public Topic() {

	}

	/**
	 * Sets id, title and content only; cuser, imgList and isThumb stay null and both counts stay
	 * 0.
	 */
	public Topic(long id, String title, String cotent) {
		this.id = id;
		this.title = title;
		this.cotent = cotent;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCotent() {
		return cotent;
	}

	public void setCotent(String cotent) {
		this.cotent = cotent;
	}

	public String getCreate_time() {
		return create_time;
	}

	public void setCreateTime(long createTime) {
		this.create_time = String.valueOf(createTime);
	}

	public List<Img> getImgList() {
		return imgList;
	}

	public void setImgList(List<Img> imgList) {
		this.imgList = imgList;
	}

	public User getCuser() {
		return cuser;
	}

	public void setCuser(User cuser) {
		this.cuser = cuser;
	}

	public String getCuser_id() {
		return cuser_id;
	}

	public int getComment_num() {
		return comment_num;
	}

	public void setComment_num(int comment_num) {
		this.comment_num = comment_num;
	}

	public int getThumb_num() {
		return thumb_num;
	}

	public void setThumb_num(int thumb_num) {
		this.thumb_num = thumb_num;
	}

	/**
	 * Returns the raw string, which is null when unset, so compare it with "Y" rather than treat
	 * it as a boolean.
	 */
	public String getIsThumb() {
		return isThumb;
	}
}
