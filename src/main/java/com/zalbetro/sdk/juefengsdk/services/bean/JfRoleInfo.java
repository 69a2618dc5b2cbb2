/*
 * Mutable role snapshot that the game fills through setters before it syncs role data. It holds
 * level, role id and name, server id and name, experience and an extra attach text.
 */
package com.zalbetro.sdk.juefengsdk.services.bean;

/**
 * Role data filled in by the game and passed to JFSDK.syncInfo.
 */
public class JfRoleInfo {
    /**
     * Level and experience are text like every other field, so their number format is left to the
     * caller.
     */
    private String gameRoleLevel;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    private String experience;
    private String attach;

    public String getGameRoleLevel() {
        return gameRoleLevel;
    }

    /**
     * The setters store values unchanged; nothing here parses or checks them, and unset fields
     * stay null.
     */
    public void setGameRoleLevel(String gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getExperience() {
        return experience;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public String getAttach() {
        return attach;
    }

    /**
     * attach is free text that travels with the role data.
     */
    public void setAttach(String attach) {
        this.attach = attach;
    }
}
