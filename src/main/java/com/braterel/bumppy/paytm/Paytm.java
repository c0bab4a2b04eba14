/*
 * Immutable bundle of six order parameters. All six are set once through the constructor and can
 * only be read afterwards.
 */
package com.braterel.bumppy.paytm;

/**
 * Order parameters sent to generateChecksum.php and to the Paytm SDK.
 */
public class Paytm {
    private String mId, channelId, txnAmount, website, callBackUrl, industryTypeId;

    /**
     * The six strings are assigned by position. Passing website and callBackUrl in swapped order
     * still compiles but stores the wrong values.
     */
    public Paytm(String mId, String channelId, String txnAmount, String website, String callBackUrl, String industryTypeId) {
        this.mId = mId;
        this.channelId = channelId;
        this.txnAmount = txnAmount;
        this.website = website;
        this.callBackUrl = callBackUrl;
        this.industryTypeId = industryTypeId;
    }

    public String getmId() { return mId; }
    public String getChannelId() { return channelId; }
    /**
     * The amount is held as a string, so it passes on exactly as the caller formatted it.
     */
    public String getTxnAmount() { return txnAmount; }
    public String getWebsite() { return website; }
    public String getCallBackUrl() { return callBackUrl; }
    public String getIndustryTypeId() { return industryTypeId; }
}
