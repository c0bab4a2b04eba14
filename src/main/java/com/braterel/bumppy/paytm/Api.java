/*
 * Declares a Retrofit service that posts eight payment fields as a form-encoded body to
 * generateChecksum.php under BASE_URL and parses the JSON reply into a Checksum.
 */
package com.braterel.bumppy.paytm;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface Api
{
    String BASE_URL="https://payments.example/tm/app/paytm/";

    @FormUrlEncoded
    @POST("generateChecksum.php")
    public Call<Checksum> getChecksum(@Field("MID") String m_id,@Field("ORDER_ID") String order_id,@Field("CUST_ID") String cust_id,@Field("CHANNEL_ID") String channel_id,@Field("TXN_AMOUNT") String amount,@Field("WEBSITE") String website,@Field("CALLBACK_URL") String callback_url,@Field("INDUSTRY_TYPE_ID") String industry_type_id);




}
