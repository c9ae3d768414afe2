/*
 * Stand-in for ImmersionBar's BarHide (com.gyf.barlibrary, not served by Maven Central):
 * which system bars to hide.
 */
package com.gyf.barlibrary;

public enum BarHide {
    FLAG_HIDE_NAVIGATION_BAR,
    FLAG_SHOW_BAR
}
