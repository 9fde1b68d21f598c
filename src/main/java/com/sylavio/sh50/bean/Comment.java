/*
 * Comment record holding ids, the author and the replied-to user, the text and its creation time
 * as a string.
 */
package com.sylavio.sh50.bean;

/**
 * 评论bean
 * 
 */
public class Comment {

    private long id;
    /**
     * Defaults to 0 when unset, as do id and cuser_id.
     */
    private long top_id;
    /**
     * Kept apart from cuser; nothing here keeps this id and cuser's id in step.
     */
    private long cuser_id;
    private User cuser;
    private User replyTo;
    private String content;
    private String create_time;
    
    /**
     * A String rather than a boolean, so callers compare its text.
     */
    private String isCreate;
    /**
     * Boxed Long, so it can be null, unlike the primitive ids above.
     */
    private Long for_id;
    
    public Comment() {}

    /**
     * Leaves top_id, cuser_id, replyTo, isCreate and for_id unset.
     */
    public Comment(long commentId, User cuser, String content, String create_time) {
        this.id = commentId;
        this.cuser = cuser;
        this.content = content;
        this.create_time = create_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public User getCuser() {
        return cuser;
    }

    public void setCuser(User cuser) {
        this.cuser = cuser;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public long getTop_id() {
        return top_id;
    }

    public void setTop_id(long top_id) {
        this.top_id = top_id;
    }
    
    public long getCuser_id() {
        return cuser_id;
    }

    public void setCuser_id(long cuser_id) {
        this.cuser_id = cuser_id;
    }

    public User getReplyTo() {
        return replyTo;
    }

    public void setReplyTo(User replyTo) {
        this.replyTo = replyTo;
    }

    public String getIsCreate() {
		return isCreate;
	}

	public void setIsCreate(String isCreate) {
		this.isCreate = isCreate;
	}

    public Long getFor_id() {
		return for_id;
	}

	public void setFor_id(Long for_id) {
		this.for_id = for_id;
	}

	@Override
    public String toString() {
        // Leaves out isCreate and for_id, and embeds cuser and replyTo through their own toString.
        return "Comment [id=" + id + ", top_id=" + top_id + ", cuser_id=" + cuser_id
                + ", cuser=" + cuser + ", replyTo=" + replyTo + ", content=" + content
                + ", create_time=" + create_time + "]";
    }
}
