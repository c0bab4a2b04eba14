/*
 * Holds one saved bank account as five strings. The account number and IFSC stay text, which keeps
 * the leading zeros and letters that a numeric type would lose.
 */
package com.braterel.bumppy.models;

/**
 * Saved bank account of the user (WithdrawActivity's bank history list).
 */
public class BankDetailModel {
    /**
     * No constructor is declared, so every field starts null and is filled through the setters one
     * by one.
     */
    private String id, bank_holder_name, bank_acc_no, bank_name, bank_ifsc;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getBank_holder_name() { return bank_holder_name; }
    public void setBank_holder_name(String bank_holder_name) { this.bank_holder_name = bank_holder_name; }
    public String getBank_acc_no() { return bank_acc_no; }
    public void setBank_acc_no(String bank_acc_no) { this.bank_acc_no = bank_acc_no; }
    public String getBank_name() { return bank_name; }
    public void setBank_name(String bank_name) { this.bank_name = bank_name; }
    public String getBank_ifsc() { return bank_ifsc; }
    public void setBank_ifsc(String bank_ifsc) { this.bank_ifsc = bank_ifsc; }
}
