package com.ls2021.locaitonpeople.util.entity;

/**
 * VIP贴尾部
 */
public class VipFootEntity {
}
