/*
 * Carries the values of one login reply as a Serializable bean that other code fills through
 * setters and reads through getters. Because it is Serializable, every non-transient field is
 * written when an instance is serialized, including fields that have no accessors. toString gives
 * the whole content as one line.
 */
package app.model;

import java.io.Serializable;

/**
 * There is no explicit serialVersionUID, so the serialized version follows the class shape.
 * Adding, removing or retyping fields stops older serialized data from being read back.
 */
public class LoginResult implements Serializable {
    /**
     * Until set, ints read 0 and Strings read null.
     */
    private int userId;
    private String loginAccount;
    /**
     * Kept as an int here, unlike AccountInfo, which keeps vipLevel as a String.
     */
    private int vipLevel;   // vip_level
    private String timestamp;
    private int result;
    /**
     * Written by setAmount; nothing in this class reads it outside toString.
     */
    private int amount;
    private int maxAmount;      // max_amount
    private String message;
    private String updateLoginAccount;
    private String sign;
    /**
     * Its accessors are getBStatus and setBStatus, so callers use the capitalised name.
     */
    private String bStatus;
    private String pnum;
    /**
     * Neither state nor updateUsername has a setter or getter in this class, so a new instance
     * leaves both null.
     */
    private String state;
    private String updateUsername;
    private String hoverFlag;
    private String isReportReg;
    /**
     * An int, unlike the String flags hoverFlag and isReportReg above it.
     */
    private int isAuto;

    /**
     * userId and vipLevel have both setters and getters, unlike amount and maxAmount.
     */
    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * JavaBeans introspection names this property BStatus, not bStatus, because its first two
     * letters are capitals.
     */
    public String getBStatus() {
        return bStatus;
    }

    public String getHoverFlag() {
        return hoverFlag;
    }

    public int getIsAuto() {
        return isAuto;
    }

    public String getIsReportReg() {
        return isReportReg;
    }

    public String getLoginAccount() {
        return loginAccount;
    }

    public String getMessage() {
        return message;
    }

    public String getPnum() {
        return pnum;
    }

    public int getResult() {
        return result;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUpdateLoginAccount() {
        return updateLoginAccount;
    }

    public int getUserId() {
        return userId;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    /**
     * amount and maxAmount have setters but no getters here; toString is the only place they are
     * read.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    /**
     * Shares the BStatus property name with getBStatus, so both accessors describe the same bean
     * property.
     */
    public void setBStatus(String bStatus) {
        this.bStatus = bStatus;
    }

    public void setHoverFlag(String hoverFlag) {
        this.hoverFlag = hoverFlag;
    }

    public void setIsAuto(int isAuto) {
        this.isAuto = isAuto;
    }

    public void setIsReportReg(String isReportReg) {
        this.isReportReg = isReportReg;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setMaxAmount(int maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPnum(String pnum) {
        this.pnum = pnum;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUpdateLoginAccount(String updateLoginAccount) {
        this.updateLoginAccount = updateLoginAccount;
    }

    /**
     * String concatenation writes unset Strings as "null"; for example, a new instance prints
     * userId=0, loginAccount=null and isAuto=0. The output begins with UserInfo, not the class
     * name.
     */
    @Override
    public String toString() {
        // Labels use the wire-style names from the field notes (vip_level, max_amount,
        // UPDATE_LOGIN_ACCOUNT, b_status) instead of the Java names. state and updateUsername are
        // printed only here.
        return "UserInfo [userId=" + userId + ", loginAccount="
                + loginAccount + ", vip_level=" + vipLevel + ", timestamp="
                + timestamp + ", result=" + result + ", amount=" + amount
                + ", max_amount=" + maxAmount + ", message=" + message
                + ", UPDATE_LOGIN_ACCOUNT=" + updateLoginAccount + ", sign="
                + sign + ", b_status=" + bStatus + ", pnum=" + pnum
                + ", state=" + state + ", update_username=" + updateUsername
                + ", hoverFlag=" + hoverFlag + ", isReportReg=" + isReportReg
                + ", isAuto=" + isAuto + "]";
    }
}
