/*
 * Contains no state; it only selects the header row that CareHeadViewBinder draws.
 */
package com.ls2021.locaitonpeople.util.entity;

public class CareHeadEntity {
}
