// Stand-in for the Paytm payment SDK (billing stand-in): the client certificate reference.
package com.paytm.pgsdk;

public class PaytmClientCertificate {
    public PaytmClientCertificate(String password, String fileName) {
    }
}
