/*
 * Serializable holder for a user's profile, balances and bank details, exposed both as public
 * fields and through getters and setters. Most accessors pass values through unchanged. getCoins
 * and getRedpacket instead turn missing values into "0" and store the result back, so later direct
 * reads of the field also see it. toString lists the twelve profile fields but none of the bank
 * ones.
 */
package com.ls2021.locaitonpeople.util.entity;

import android.text.TextUtils;

import java.io.Serializable;

public class UserEntity implements Serializable {
    public String face;                    // 头像
    public String nickName;                // 昵称
    public String gender;                  // 性别
    public String userName;                // 用户名
    public String token;                   // 用户Token
    public String state;                   // 会员状态
    public String coins;                   // 点数值
    public String redpacket;               // 红包金额
    public String levelname;               // 会员等级
    public String experience;              // 经验值
    public String maxexperience;           // 经验值上限
    public String commission;              // 佣金

    /**
     * The three bank fields start as empty strings, while the other fields stay null until they
     * are set.
     */
    public String bankname = "";
    public String bankno = "";
    public String bankuser = "";

    @Override
    public String toString() {
        // This reads the raw fields, so a coins or redpacket value that never went through its
        // getter can print as null here.
        return "UserEntity{" +
                "face='" + face + '\'' +
                ", nickName='" + nickName + '\'' +
                ", gender='" + gender + '\'' +
                ", userName='" + userName + '\'' +
                ", token='" + token + '\'' +
                ", state='" + state + '\'' +
                ", coins='" + coins + '\'' +
                ", redpacket='" + redpacket + '\'' +
                ", levelname='" + levelname + '\'' +
                ", experience='" + experience + '\'' +
                ", maxexperience='" + maxexperience + '\'' +
                ", commission='" + commission + '\'' +
                '}';
    }

    public String getBankname() {
        return bankname;
    }

    public void setBankname(String bankname) {
        this.bankname = bankname;
    }

    public String getBankno() {
        return bankno;
    }

    public void setBankno(String bankno) {
        this.bankno = bankno;
    }

    public String getBankuser() {
        return bankuser;
    }

    public void setBankuser(String bankuser) {
        this.bankuser = bankuser;
    }

    /**
     * Normalises in two steps: null or the literal text "null" becomes empty, and empty becomes
     * "0". For example, null gives "0", "null" gives "0", and "15" comes back unchanged. The
     * normalised value is written back into the field.
     */
    public String getCoins() {
        if (coins == null || "null".equals(coins)) {
            coins = "";
        }
        if (TextUtils.isEmpty(coins)) {
            coins = "0";
        }
        return coins;
    }

    /**
     * Stores the value exactly as given; normalisation happens only when getCoins is called.
     */
    public void setCoins(String coins) {
        this.coins = coins;
    }

    /**
     * Applies the same two-step normalisation as getCoins to redpacket and stores the result back,
     * so an unset or "null" amount reads as "0".
     */
    public String getRedpacket() {
        if (redpacket == null || "null".equals(redpacket)) {
            redpacket = "";
        }
        if (TextUtils.isEmpty(redpacket)) {
            redpacket = "0";
        }
        return redpacket;
    }

    /**
     * Stores the value exactly as given; getRedpacket normalises it later.
     */
    public void setRedpacket(String redpacket) {
        this.redpacket = redpacket;
    }

    public String getLevelname() {
        return levelname;
    }

    public void setLevelname(String levelname) {
        this.levelname = levelname;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getMaxexperience() {
        return maxexperience;
    }

    public void setMaxexperience(String maxexperience) {
        this.maxexperience = maxexperience;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getFace() {
        return face;
    }

    public void setFace(String face) {
        this.face = face;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
