/*
 * Immutable pair of a role code and its display name. Both values are set once in the constructor
 * and only read afterwards.
 */
package com.lorbera.user.model;

/**
 * 可注册的身份：key 为身份编码，value 为名称
 */
public class RoleListModel {

    private String roleType;
    private String roleName;

    public RoleListModel(String roleType, String roleName) {
        this.roleType = roleType;
        this.roleName = roleName;
    }

    public String getRoleType() {
        return roleType;
    }

    public String getRoleName() {
        return roleName;
    }
}
