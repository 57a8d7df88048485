/*
 * Holds one plan's id, name, price and length for display and selection.
 */
package com.ls2021.locaitonpeople.util.entity;

/**
 * One VIP plan from getPaySpecs: its price in fen and its length in days.
 */
public class VipSpecsEntity {
    private String id;
    private String specsName;
    /**
     * In fen: 1990 passed as a string to AmountUtil.changeF2Y shows as "19.90".
     */
    private int specsMoney;
    private int specsDay;
    /**
     * Public with no accessors, set and read directly; it starts false.
     */
    public boolean isSelected;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getSpecsName() { return specsName; }
    public void setSpecsName(String specsName) { this.specsName = specsName; }
    public int getSpecsMoney() { return specsMoney; }
    public void setSpecsMoney(int specsMoney) { this.specsMoney = specsMoney; }
    public int getSpecsDay() { return specsDay; }
    public void setSpecsDay(int specsDay) { this.specsDay = specsDay; }
}
