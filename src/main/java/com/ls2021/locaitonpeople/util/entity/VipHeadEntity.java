package com.ls2021.locaitonpeople.util.entity;

/**
 * VIP贴头部
 */
public class VipHeadEntity {
}
