/*
 * Adds the server's extra fields to CareMyEntity, but they only have setters, so readers see only
 * the inherited getters. MultiTypeAdapter matches exact classes, so this class, CareMyEntity and
 * DemoEntity each need their own binder.
 */
package com.ls2021.locaitonpeople.util.entity;

/**
 * A person who shares their location with the user, as getCareUserAgreeList lists them.
 */
public class CareNormalEntity extends CareMyEntity {
    private String id;
    private String openId;
    private String createTime;
    private String apkNo;
    private String vipTime;
    private String remarks;

    public void setId(String id) { this.id = id; }
    public void setOpenId(String openId) { this.openId = openId; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
    public void setApkNo(String apkNo) { this.apkNo = apkNo; }
    public void setVipTime(String vipTime) { this.vipTime = vipTime; }
    public void setRemarks(String remarks) { this.remarks = remarks; }
}
