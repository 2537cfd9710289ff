/*
 * Holds the shared role profile fields that RoleDetail fills from a packet.
 */
package com.app.rolecreate;

public class RoleBase {

    public byte gender;
    public byte rank;
    public byte vip;
    public byte faction;
    public String remark;
    public RoleAppearance appearance;
}
