/*
 * Bundles the URLs, payment-way strings and flags that ActivateCallback delivers on success. Every
 * field is a String and starts null, and the class has no constructor that fills values, so each
 * field is set one at a time through its setter. A getter returns null until the matching setter
 * has run. Some fields can be written but not read back through this class, and two can be neither
 * written nor read here.
 */
package app.model;

public class ActivateResult {

    /**
     * Setters store the reference as given, with no trimming or null check, so an empty string and
     * null stay distinct for readers.
     */
    private String loginUrl;
    private String registerUrl;
    private String changePasswordUrl;
    /**
     * Kept as one raw string; this class does no splitting or parsing of it.
     */
    private String payways;
    private String alipayWapUrl;
    private String adfd;
    private String dipcon;
    private String dipcon2;
    private String dipurl;
    private String noturl;
    /**
     * Has a setter but no getter here; toString prints it under the key exiturl.
     */
    private String exitUrl;
    private String identi1;
    private String identi2;
    /**
     * Has a setter but no getter here; within this class it is read back only by toString, under
     * the key paywaysign.
     */
    private String paywaySign;
    private String serverUrl;
    private String isLogo;
    private String kefuQq;
    /**
     * Flags are held as raw strings, so callers compare text rather than test booleans.
     */
    private String sendJrttFlag;
    private String sendGdtFlag;
    private String nonageFlag;
    private String sendAlhcFlag;
    /**
     * A separate string from sendAlhcFlag, with its own setter and getter.
     */
    private String sendAlhcFlagStr;
    private String extraUrl;
    /**
     * mkUrl and mk have no setter or getter in this class; toString prints them under the keys
     * mkurl and mk.
     */
    private String mkUrl;
    private String mk;

    public void setDipurl(String dipurl) {
        this.dipurl = dipurl;
    }

    public void setExitUrl(String exitUrl) {
        this.exitUrl = exitUrl;
    }

    public void setIdenti1(String identi1) {
        this.identi1 = identi1;
    }

    public void setIdenti2(String identi2) {
        this.identi2 = identi2;
    }

    public void setIsLogo(String isLogo) {
        this.isLogo = isLogo;
    }

    public void setKefuQq(String kefuQq) {
        this.kefuQq = kefuQq;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public void setNonageFlag(String nonageFlag) {
        this.nonageFlag = nonageFlag;
    }

    public void setNoturl(String noturl) {
        this.noturl = noturl;
    }

    public void setPayways(String payways) {
        this.payways = payways;
    }

    public void setPaywaySign(String paywaySign) {
        this.paywaySign = paywaySign;
    }

    public void setRegisterUrl(String registerUrl) {
        this.registerUrl = registerUrl;
    }

    public void setSendAlhcFlag(String sendAlhcFlag) {
        this.sendAlhcFlag = sendAlhcFlag;
    }

    public void setExtraUrl(String extraUrl) {
        this.extraUrl = extraUrl;
    }

    public void setSendGdtFlag(String sendGdtFlag) {
        this.sendGdtFlag = sendGdtFlag;
    }

    public void setSendJrttFlag(String sendJrttFlag) {
        this.sendJrttFlag = sendJrttFlag;
    }

    public void setSendAlhcFlagStr(String sendAlhcFlagStr) {
        this.sendAlhcFlagStr = sendAlhcFlagStr;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getAdfd() {
        return adfd;
    }

    public String getAlipayWapUrl() {
        return alipayWapUrl;
    }

    public String getChangePasswordUrl() {
        return changePasswordUrl;
    }

    public String getDipcon() {
        return dipcon;
    }

    public String getDipcon2() {
        return dipcon2;
    }

    public String getDipurl() {
        return dipurl;
    }

    public String getIdenti1() {
        return identi1;
    }

    public String getIdenti2() {
        return identi2;
    }

    public String getIsLogo() {
        return isLogo;
    }

    public String getKefuQq() {
        return kefuQq;
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public String getNonageFlag() {
        return nonageFlag;
    }

    public String getNoturl() {
        return noturl;
    }

    public String getPayways() {
        return payways;
    }

    public String getRegisterUrl() {
        return registerUrl;
    }

    public String getSendAlhcFlag() {
        return sendAlhcFlag;
    }

    public String getExtraUrl() {
        return extraUrl;
    }

    public String getSendGdtFlag() {
        return sendGdtFlag;
    }

    public String getSendJrttFlag() {
        return sendJrttFlag;
    }

    public String getSendAlhcFlagStr() {
        return sendAlhcFlagStr;
    }

    /**
     * Builds a one-line debug string in which null fields print as the text null. Several keys
     * differ from the field names: exiturl, paywaysign, is_logo, kefu_qq, sendJRTTFlag,
     * sendGDTFlag and mkurl. Searches through logs must use these spellings.
     */
    @Override
    public String toString() {
        return "ActivateResult [loginUrl=" + loginUrl + ", registerUrl=" + registerUrl + ", changePasswordUrl=" + changePasswordUrl + ", payways=" + payways
                + ", alipayWapUrl=" + alipayWapUrl + ", adfd=" + adfd + ", dipcon=" + dipcon + ", dipcon2=" + dipcon2 + ", dipurl=" + dipurl + ", noturl=" + noturl
                + ", exiturl=" + exitUrl + ", identi1=" + identi1 + ", identi2=" + identi2 + ", paywaysign=" + paywaySign + ", serverUrl=" + serverUrl
                + ", is_logo=" + isLogo + ", kefu_qq=" + kefuQq + ", sendJRTTFlag=" + sendJrttFlag + ", sendGDTFlag=" + sendGdtFlag + ", nonageFlag=" + nonageFlag
                + ", sendALHCFlagStr=, mkurl=" + mkUrl + ", mk=" + mk + "]";
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setAdfd(String adfd) {
        this.adfd = adfd;
    }

    public void setAlipayWapUrl(String alipayWapUrl) {
        this.alipayWapUrl = alipayWapUrl;
    }

    public void setChangePasswordUrl(String changePasswordUrl) {
        this.changePasswordUrl = changePasswordUrl;
    }

    public void setDipcon(String dipcon) {
        this.dipcon = dipcon;
    }

    public void setDipcon2(String dipcon2) {
        this.dipcon2 = dipcon2;
    }

}
