/*
 * Holds no data; it serves only as the item type that AuthIntroViewBinder binds.
 */
package com.ls2021.locaitonpeople.util.entity;

public class AuthIntroEntity {
}
