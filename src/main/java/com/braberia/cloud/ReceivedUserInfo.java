/*
 * Plain mutable holder for one chat user's record: a numeric row key plus the user id, display
 * name and portrait. It is filled either through the four-argument constructor or field by field
 * through the setters.
 */
package com.braberia.cloud;

/**
 * Entity mapped to table "USER_INFOS": a chat user's id, display name and portrait URL.
 */
public class ReceivedUserInfo {

    /**
     * Boxed Long, so it stays null after the no-argument constructor until a key is set.
     */
    private Long id;
    private String userId;
    private String userName;
    private String portrait;

    public ReceivedUserInfo() {
    }

    public ReceivedUserInfo(Long id, String userId, String userName, String portrait) {
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.portrait = portrait;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }
}
