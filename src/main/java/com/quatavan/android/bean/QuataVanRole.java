/*
 * Holds a game role's profile as string fields plus two nested enums, one for gender and one for
 * the role's event. The constructor pre-fills every field, so no getter returns null until a
 * setter stores null. Setters return this for chaining, and QuataVanPay extends the class with
 * order fields. Instances are passed to IYWSdkApi.onUpRole, and toString prints every field on one
 * line.
 */
package com.quatavan.android.bean;

import android.support.annotation.Keep;

/**
 * 角色信息
 */
@Keep
public class QuataVanRole {

    @Keep
    private String roleId;
    @Keep
    private String roleName;
    @Keep
    private String roleLevel;
    @Keep
    private String vipLevel;
    @Keep
    private String serverId;
    @Keep
    private String serverName;
    @Keep
    private String balance;
    @Keep
    private String rolePower;
    @Keep
    private String partyId;
    @Keep
    private String partyName;
    @Keep
    private String reincarnation;
    @Keep
    private String profession;
    @Keep
    private Gender gender;
    @Keep
    private String createTime;
    @Keep
    private Event roleEvent;

    /**
     * Numeric-looking fields default to "0" and name-like fields to the placeholder "无". An upload
     * that sets only roleId still carries these values for everything else.
     */
    public QuataVanRole() {
        this.roleId = "0";
        this.roleName = "无";
        this.roleLevel = "0";
        this.vipLevel = "0";
        this.serverId = "0";
        this.serverName = "无";
        this.balance = "0";
        this.rolePower = "0";
        this.partyId = "0";
        this.partyName = "无";
        this.reincarnation = "0";
        this.profession = "无";
        // unknown is the gender whose value() is 0.
        this.gender = Gender.unknown;
        this.createTime = "0";// 角色创建时间
        // The default event is levelUp, not unknown, so a caller reporting any other event must
        // set it explicitly.
        this.roleEvent = Event.levelUp;
    }


    @Keep
    public String getRoleId() {
        return roleId;
    }

    /**
     * Setters return this so calls can be chained. QuataVanPay overrides each one to return its own
     * type.
     */
    @Keep
    public QuataVanRole setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    @Keep
    public String getRoleName() {
        return roleName;
    }

    @Keep
    public QuataVanRole setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    @Keep
    public String getRoleLevel() {
        return roleLevel;
    }

    @Keep
    public QuataVanRole setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    @Keep
    public String getServerId() {
        return serverId;
    }

    @Keep
    public QuataVanRole setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    @Keep
    public String getServerName() {
        return serverName;
    }

    public QuataVanRole setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    @Keep
    public String getBalance() {
        return balance;
    }

    @Keep
    public QuataVanRole setBalance(String balance) {
        this.balance = balance;
        return this;
    }

    @Keep
    public String getCreateTime() {
        return createTime;
    }

    @Keep
    public QuataVanRole setCreateTime(String createTime) {
        this.createTime = createTime;
        return this;
    }

    @Keep
    public String getPartyId() {
        return partyId;
    }

    @Keep
    public QuataVanRole setPartyId(String partyId) {
        this.partyId = partyId;
        return this;
    }

    @Keep
    public String getPartyName() {
        return partyName;
    }

    @Keep
    public QuataVanRole setPartyName(String partyName) {
        this.partyName = partyName;
        return this;
    }

    @Keep
    public String getVipLevel() {
        return vipLevel;
    }

    @Keep
    public QuataVanRole setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
        return this;
    }

    @Keep
    public String getRolePower() {
        return rolePower;
    }

    @Keep
    public QuataVanRole setRolePower(String rolePower) {
        this.rolePower = rolePower;
        return this;
    }

    @Keep
    public Event getRoleEvent() {
        return roleEvent;
    }

    /**
     * Accepts null as given. getRoleEvent then returns null, because nothing here substitutes a
     * default.
     */
    @Keep
    public QuataVanRole setRoleEvent(Event roleEvent) {
        this.roleEvent = roleEvent;
        return this;
    }

    @Keep
    public String getReincarnation() {
        return reincarnation;
    }

    @Keep
    public QuataVanRole setReincarnation(String reincarnation) {
        this.reincarnation = reincarnation;
        return this;
    }

    @Keep
    public String getProfession() {
        return profession;
    }

    @Keep
    public QuataVanRole setProfession(String profession) {
        this.profession = profession;
        return this;
    }

    @Keep
    public Gender getGender() {
        return gender;
    }

    @Keep
    public QuataVanRole setGender(Gender gender) {
        this.gender = gender;
        return this;
    }

    /**
     * 角色动作类型
     */
    @Keep
    public enum Event {
        unknown(1),
        online(2),
        create(3),
        levelUp(4),
        toParty(5),
        offline(6),
        other(7);

        /**
         * This is the number value() returns, and it is always one more than ordinal(). For
         * example, levelUp has ordinal 3 but value 4, so ordinal() cannot stand in for it.
         */
        int value;

        Event(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * 角色性别
     */
    @Keep
    public enum Gender {
        unknown(0),
        male(1),
        female(2);
        /**
         * Here the numbers match ordinal() (0, 1, 2), unlike Event, where they start at 1.
         */
        int value;

        Gender(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    /**
     * Enum fields print by name, with gender quoted and roleEvent not. A default object prints
     * gender='unknown' and roleEvent=levelUp. QuataVanPay does not override this method, so a
     * payment object prints only these role fields under the QuataVanRole prefix.
     */
    @Override
    public String toString() {
        return "QuataVanRole{" +
                "roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", vipLevel='" + vipLevel + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", balance='" + balance + '\'' +
                ", rolePower='" + rolePower + '\'' +
                ", partyId='" + partyId + '\'' +
                ", partyName='" + partyName + '\'' +
                ", reincarnation='" + reincarnation + '\'' +
                ", profession='" + profession + '\'' +
                ", gender='" + gender + '\'' +
                ", createTime='" + createTime + '\'' +
                ", roleEvent=" + roleEvent +
                '}';
    }
}
