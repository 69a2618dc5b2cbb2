/*
 * Checks a JfRoleInfo in a fixed order and returns the first failing message, or "true" when role
 * ID, name, level, server ID and server name are all non-empty.
 */
package com.zalbetro.sdk.juefengsdk.base.utils;

import android.text.TextUtils;

import com.zalbetro.sdk.juefengsdk.services.bean.JfRoleInfo;

/**
 * 角色信息校验：有效时返回字符串"true"，否则返回提示信息
 */
public class RoleInfoValidator {

    public static String checkRoleInfo(JfRoleInfo roleInfo) {
        if (roleInfo == null) {
            return "角色信息不能为空";
        }
        if (TextUtils.isEmpty(roleInfo.getRoleId())) {
            return "角色ID不能为空";
        }
        if (TextUtils.isEmpty(roleInfo.getRoleName())) {
            return "角色名称不能为空";
        }
        if (TextUtils.isEmpty(roleInfo.getGameRoleLevel())) {
            return "角色等级不能为空";
        }
        if (TextUtils.isEmpty(roleInfo.getServerId())) {
            return "区服ID不能为空";
        }
        if (TextUtils.isEmpty(roleInfo.getServerName())) {
            return "区服名称不能为空";
        }
        return "true";
    }
}
