/*
 * Fixed values for the MID, CHANNEL_ID, INDUSTRY_TYPE_ID, WEBSITE and CALLBACK_URL fields of
 * Api.getChecksum.
 */
package com.braterel.bumppy.paytm;

public class Constants
{

    public static final String M_ID="YOUR_MERCHANT_ID";
    public static final String CHANNEL_ID="WAP";
    public static final String INDUSTRY_TYPE_ID="Retail109";
    public static final String WEBSITE="APPPROD";

    public static final String CALLBACK_URL= "https://payments.example/tm/app/paytm/verifyChecksum.php";


}
