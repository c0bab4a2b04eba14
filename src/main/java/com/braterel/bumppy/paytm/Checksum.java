/*
 * Holds the reply to the checksum request: Gson fills the three private fields by their
 * @SerializedName keys, and the getters only read them.
 */
package com.braterel.bumppy.paytm;

import com.google.gson.annotations.SerializedName;

public class Checksum
{


    @SerializedName("CHECKSUMHASH")
    private String checksumHash;

    public String getChecksumHash()
    {
        return checksumHash;
    }

    public String getOrderId()
    {
        return orderId;
    }

    public String getPaytStatus()
    {
        return paytStatus;
    }

    @SerializedName("ORDER_ID")
    private String orderId;

    /**
     * The reply key must be exactly payt_STATUS; if the reply lacks that key, this field stays
     * null.
     */
    @SerializedName("payt_STATUS")
    private String paytStatus;


    public Checksum(String checksum_Hash, String order_Id, String payt_STATUS) {
        this.checksumHash = checksum_Hash;
        this.orderId = order_Id;
        this.paytStatus = payt_STATUS;
    }

}
