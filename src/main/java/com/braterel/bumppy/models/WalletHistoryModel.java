package com.braterel.bumppy.models;

/**
 * One wallet transaction row. Every value, money amounts included, is a String kept exactly as
 * given. No arithmetic, rounding or currency handling happens here.
 */
public class WalletHistoryModel {
    private String id;
    private String mobileNo;
    private String tnxDate;
    /**
     * amount is text. Callers that total amounts must parse it, and should use a decimal type,
     * since binary floating point cannot hold most decimal amounts exactly.
     */
    private String amount;
    private String desc;
    private String status;
    /**
     * The updated wallet value is stored as given and never recomputed from amount. The two can
     * disagree without this class noticing.
     */
    private String updateWallet;
    private String tnxType;

    /**
     * wallet transaction history
     * @param id - wallet transaction id
     * @param mobileNo - user mobile number
     * @param tnxDate - transaction date
     * @param amount - transaction amount
     * @param desc - transaction description
     * @param status - transaction status
     * @param updateWallet - updated wallet value
     * @param tnxType - transaction type
     */
    public WalletHistoryModel(String id, String mobileNo, String tnxDate, String amount, String desc,
                              String status, String updateWallet, String tnxType) {
        // Parameter order mirrors field order. Eight adjacent Strings mean a swapped argument
        // compiles silently.
        this.id = id;
        this.mobileNo = mobileNo;
        this.tnxDate = tnxDate;
        this.amount = amount;
        this.desc = desc;
        this.status = status;
        this.updateWallet = updateWallet;
        this.tnxType = tnxType;
    }

    /**
     * Leaves every field null. Code that fills the object through setters must tolerate nulls
     * until all values are set.
     */
    public WalletHistoryModel(){

    }

    /**
     * @return - transaction id
     */
    public String getId() {
        return this.id;
    }

    /**
     * @param id - transaction id
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @return - user mobile number
     */
    public String getMobile_no() {
        return this.mobileNo;
    }

    /**
     * @param mobileNo - user mobile number
     */
    public void setMobile_no(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    /**
     * @return - transaction date
     */
    public String getTnx_date() {
        return this.tnxDate;
    }

    /**
     * @param tnxDate - transaction date
     */
    public void setTnx_date(String tnxDate) {
        this.tnxDate = tnxDate;
    }

    /**
     * @return - transaction amount
     */
    public String getAmount() {
        return this.amount;
    }

    /**
     * @param amount - transaction amount
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    /**
     * @return - transaction description
     */
    public String getDesc() {
        return this.desc;
    }

    /**
     * @param desc - transaction description
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }


    /**
     * @return - transaction status
     */
    public String getStatus() {
        return this.status;
    }

    /**
     * @param status - transaction status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return - updated wallet value
     */
    public String getUpdate_wallet() {
        return this.updateWallet;
    }

    /**
     * @param updateWallet - updated wallet value
     */
    public void setUpdate_wallet(String updateWallet) {
        this.updateWallet = updateWallet;
    }

    /**
     * @return - transaction type
     */
    public String getTnx_type() {
        return this.tnxType;
    }

    /**
     * @param tnxType - transaction type
     */
    public void setTnx_type(String tnxType) {
        this.tnxType = tnxType;
    }
}
