/*
 * Plain mutable holder for a user's identifiers, real name, age and resume flag.
 */
package com.zalbetro.sdk.juefengsdk.services.bean;

public class UserInfo {
    public String uid;
    public String pi;
    public String realName;
    public int age;
    public boolean resumeGame;
    public String other;
}
