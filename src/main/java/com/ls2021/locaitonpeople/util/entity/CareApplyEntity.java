/*
 * Holds one care application as filled through its setters. remarks can be set but has no getter,
 * so it is never read back through this class. id is an int here, while CareNormalEntity keeps its
 * id as a String.
 */
package com.ls2021.locaitonpeople.util.entity;

/**
 * One care application: who asked (createUserPhone) to see whom (relationUserPhone), and its
 * state ("2" once agreed).
 */
public class CareApplyEntity {
    private int id;
    private String createTime;
    private String createUserPhone;
    private String relationUserPhone;
    private String userState;
    private String remarks;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public String getCreateUserPhone() { return createUserPhone; }
    public void setCreateUserPhone(String createUserPhone) { this.createUserPhone = createUserPhone; }
    public String getRelationUserPhone() { return relationUserPhone; }
    public void setRelationUserPhone(String relationUserPhone) { this.relationUserPhone = relationUserPhone; }
    public String getUserState() { return userState; }
    public void setUserState(String userState) { this.userState = userState; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
}
