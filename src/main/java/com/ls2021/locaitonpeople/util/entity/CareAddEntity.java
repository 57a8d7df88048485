/*
 * Carries no fields; it only marks the row that CareAddViewBinder renders.
 */
package com.ls2021.locaitonpeople.util.entity;

public class CareAddEntity {
}
