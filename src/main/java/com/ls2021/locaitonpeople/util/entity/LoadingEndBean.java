/*
 * Field-less marker item; LoadingEndViewBinder is typed to render it.
 */
package com.ls2021.locaitonpeople.util.entity;

public class LoadingEndBean {
    public LoadingEndBean(){

    }
}
