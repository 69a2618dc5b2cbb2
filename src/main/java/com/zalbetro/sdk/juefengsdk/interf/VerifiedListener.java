/*
 * Tells the game, with a message, that the player cancelled real-name verification.
 */
package com.zalbetro.sdk.juefengsdk.interf;

/**
 * 实名认证取消回调
 */
public interface VerifiedListener {

    void verifiedCancle(String msg);
}
