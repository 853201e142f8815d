/*
 * Holds the parameters of one payment order, on top of the role data it inherits from
 * QuataVanRole, so a single object carries both the paying role and the product being bought.
 * Callers build it with chained setters, and the overridden role setters keep the chain typed as
 * QuataVanPay. Nothing here checks or converts a value: counts, prices and rates stay text exactly
 * as set. IYWSdkApi.onPay takes an instance of this class.
 */
package com.quatavan.android.bean;

import android.support.annotation.Keep;

/**
 * 支付参数
 */
@Keep
public class QuataVanPay extends QuataVanRole {

    @Keep
    private String extInfo; // 订单透传信息
    @Keep
    private String productId; // 商品ID
    @Keep
    private String productName; // 商品名称
    @Keep
    private String productDesc; // 商品描述
    @Keep
    private String productCount; // 商品数量
    /**
     * Has no default, so it is null until setProductPrice is called. It is kept as text and never
     * parsed here.
     */
    @Keep
    private String productPrice; // 商品价格
    @Keep
    private String currencyName; // 当前币名
    /**
     * Has no default and stays null unless set.
     */
    @Keep
    private String exchangeRate; // 兑换比例
    @Keep
    private String extSign; // 参数签名
    /**
     * Neither this class nor QuataVanRole has a setter for it, so an object built through the
     * public setters keeps it null.
     */
    @Keep
    private String orderNum;

    /**
     * Defaults give a single unit with a placeholder description and currency name, so callers
     * need only set id, name and price. The role fields keep the QuataVanRole defaults.
     */
    public QuataVanPay() {
        super();
        this.extInfo = "";
        this.productCount = "1";
        this.productDesc = "无";
        this.currencyName = "金币";
    }

    @Keep
    public String getExtSign() {
        return extSign;
    }

    /**
     * Unlike the other setters this returns void, so it cannot be followed by further chained
     * calls. Call it as a separate statement.
     */
    @Keep
    public void setExtSign(String extSign) {
        this.extSign = extSign;
    }

    @Keep
    public String getOrderNum() {
        return orderNum;
    }

    @Keep
    public String getExtInfo() {
        return extInfo;
    }

    @Keep
    public QuataVanPay setExtInfo(String extInfo) {
        this.extInfo = extInfo;
        return this;
    }

    @Keep
    public String getProductId() {
        return productId;
    }

    @Keep
    public QuataVanPay setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    @Keep
    public String getProductName() {
        return productName;
    }

    @Keep
    public QuataVanPay setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    @Keep
    public String getProductDesc() {
        return productDesc;
    }

    @Keep
    public QuataVanPay setProductDesc(String productDesc) {
        this.productDesc = productDesc;
        return this;
    }

    @Keep
    public String getProductCount() {
        return productCount;
    }

    /**
     * Stores the argument as given, with no check, and the same holds for every setter here. For
     * example, setProductCount(null) replaces the default "1", and getProductCount then returns
     * null.
     */
    @Keep
    public QuataVanPay setProductCount(String productCount) {
        this.productCount = productCount;
        return this;
    }

    @Keep
    public String getProductPrice() {
        return productPrice;
    }

    @Keep
    public QuataVanPay setProductPrice(String productPrice) {
        this.productPrice = productPrice;
        return this;
    }

    @Keep
    public String getCurrencyName() {
        return currencyName;
    }

    @Keep
    public QuataVanPay setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
        return this;
    }

    @Keep
    public String getExchangeRate() {
        return exchangeRate;
    }

    @Keep
    public QuataVanPay setExchangeRate(String exchangeRate) {
        this.exchangeRate = exchangeRate;
        return this;
    }

    /**
     * Each role setter is overridden only to narrow the return type to QuataVanPay, so a chain that
     * mixes role and product setters keeps QuataVanPay's methods. The casts cannot fail because super
     * returns this.
     */
    @Override
    @Keep
    public QuataVanPay setRoleId(String roleId) {
        return (QuataVanPay) super.setRoleId(roleId);
    }

    @Override
    @Keep
    public QuataVanPay setRoleName(String roleName) {
        return (QuataVanPay) super.setRoleName(roleName);
    }

    @Override
    @Keep
    public QuataVanPay setRoleLevel(String roleLevel) {
        return (QuataVanPay) super.setRoleLevel(roleLevel);
    }

    @Override
    @Keep
    public QuataVanPay setServerId(String serverId) {
        return (QuataVanPay) super.setServerId(serverId);
    }

    @Override
    @Keep
    public QuataVanPay setServerName(String serverName) {
        return (QuataVanPay) super.setServerName(serverName);
    }

    @Override
    @Keep
    public QuataVanPay setBalance(String balance) {
        return (QuataVanPay) super.setBalance(balance);
    }

    @Override
    @Keep
    public QuataVanPay setCreateTime(String createTime) {
        return (QuataVanPay) super.setCreateTime(createTime);
    }

    @Override
    @Keep
    public QuataVanPay setPartyId(String partyId) {
        return (QuataVanPay) super.setPartyId(partyId);
    }

    @Override
    @Keep
    public QuataVanPay setPartyName(String partyName) {
        return (QuataVanPay) super.setPartyName(partyName);
    }

    @Override
    @Keep
    public QuataVanPay setVipLevel(String vipLevel) {
        return (QuataVanPay) super.setVipLevel(vipLevel);
    }

    @Override
    @Keep
    public QuataVanPay setRolePower(String rolePower) {
        return (QuataVanPay) super.setRolePower(rolePower);
    }

    @Override
    @Keep
    public QuataVanPay setRoleEvent(Event roleEvent) {
        // Event here resolves to QuataVanRole.Event, because nested types are inherited by the
        // subclass.
        return (QuataVanPay) super.setRoleEvent(roleEvent);
    }

    @Override
    @Keep
    public QuataVanPay setReincarnation(String reincarnation) {
        return (QuataVanPay) super.setReincarnation(reincarnation);
    }

    @Override
    @Keep
    public QuataVanPay setProfession(String profession) {
        return (QuataVanPay) super.setProfession(profession);
    }

    @Override
    @Keep
    public QuataVanPay setGender(Gender gender) {
        // Gender resolves to QuataVanRole.Gender through inheritance, as Event does.
        return (QuataVanPay) super.setGender(gender);
    }
}
