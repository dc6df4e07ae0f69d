/*
 * Holds one named item and its checked state as an int flag.
 */
package com.yx.ren.fragment.car;

public class CateWindowItemBean {
    public String name;
    public int isChecked;

    public CateWindowItemBean(String name, int isChecked) {
        this.name = name;
        this.isChecked = isChecked;
    }
}
