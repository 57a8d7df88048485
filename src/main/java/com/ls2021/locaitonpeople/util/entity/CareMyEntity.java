/*
 * Holds the user's code, phone number and picture URL; userName can be set but has no getter here.
 */
package com.ls2021.locaitonpeople.util.entity;

/**
 * The user's own row in the care list.
 */
public class CareMyEntity {
    private String userCode;
    private String userPhone;
    private String userName;
    private String userUrl;

    public String getUserCode() { return userCode; }
    public void setUserCode(String userCode) { this.userCode = userCode; }
    public String getUserPhone() { return userPhone; }
    public void setUserPhone(String userPhone) { this.userPhone = userPhone; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getUserUrl() { return userUrl; }
    public void setUserUrl(String userUrl) { this.userUrl = userUrl; }
}
