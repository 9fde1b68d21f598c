/*
 * Holds one like entry: an id plus the user's name and nickname.
 */
package com.sylavio.sh50.bean;

public class Thumb {
	
    private long id;
    private String cuser_name;
    private String cuser_nickname;

    public Thumb() {
    	
    }
    
    /**
     * name goes to cuser_name and nickname to cuser_nickname.
     */
    public Thumb(long id, String name, String nickname) {
    	this.id = id;
    	this.cuser_name = name;
    	this.cuser_nickname = nickname;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCuser_name() {
        return cuser_name;
    }

    public void setCuser_name(String cuser_name) {
        this.cuser_name = cuser_name;
    }

    public String getCuser_nickname() {
        return cuser_nickname;
    }

    public void setCuser_nickname(String cuser_nickname) {
        this.cuser_nickname = cuser_nickname;
    }
}
