package com.ls2021.locaitonpeople.util.entity;

/**
 * The demo person (id 999999999) whose trace anyone may watch for free.
 */
public class DemoEntity extends CareNormalEntity {
}
