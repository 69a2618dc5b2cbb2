/*
 * Controls the floating window and opens the user center or identity page.
 */
package com.zalbetro.sdk.juefengsdk.interf;

/**
 * 悬浮窗
 */
public interface JfMarkerInterface {

    void hideIdentify();

    void openUCenter();

    void openIdentify();

    void removeFloat();

    void showFloat();

    void hideFloat();
}
