/*
 * Field-less marker item; LoadingViewBinder is typed to render it.
 */
package com.ls2021.locaitonpeople.util.entity;

public class LoadingBean {
    public LoadingBean(){

    }
}
