/*
 * Read-only set of identity, contact and bank details, all stored as strings. No setter or
 * constructor fills the fields here, so on a default-constructed instance each getter returns null
 * unless the fields are written by other means. This is not the CardInfo that IdentifyCode extends
 * and PayStatusCallback passes; those import app.callback.CardInfo.
 */
package app.model;

public class CardInfo {

    private String name;
    private String idNumber;
    private String phone;
    private String address;
    private String email;
    private String bankName;
    private String cardType;
    private String bankCode;
    private String remark;
    private String expire;

    public String getExpire() {
        return expire;
    }

    public String getBankName() {
        return bankName;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getAddress() {
        return address;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public String getRemark() {
        return remark;
    }

    public String getCardType() {
        return cardType;
    }
}
