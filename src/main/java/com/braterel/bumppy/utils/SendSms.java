/*
 * Builds query-string URLs for an SMS gateway, sends each by HTTP POST with an empty body and
 * returns the raw response text. Connection settings (key, sender, endpoint, protocol and method
 * name) live in static fields. setParams or the static setters therefore configure every instance
 * at once, and they must run before any send or status call. Each send goes through process_sms,
 * which installs process-wide HTTPS defaults, URL-encodes the caller's values and passes the URL
 * to post. The send and schedule wrappers only choose the unicode flag and the optional time.
 */
package com.braterel.bumppy.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

public class SendSms {
    /**
     * Static, so a later setParams on any instance changes the settings used by all instances.
     */
    static String apiKey;
    static String senderId;
    static String apiUrl;
    static String protocol;
    static String method;
    String lastSendId;
    String lastScheduleId;
    /**
     * Captured at class load, before addSslCertificate replaces the default, so the replacement
     * can delegate to the platform verifier instead of calling itself.
     */
    private static final HostnameVerifier PLATFORM_HOSTNAME_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    /**
     * Replaces the socket factory and hostname verifier for every HttpsURLConnection the process
     * opens afterwards, not only this class's. process_sms calls it on each send, building a fresh
     * SSLContext each time.
     */
    public void addSslCertificate() throws KeyManagementException, NoSuchAlgorithmException {

        SSLContext sc = SSLContext.getInstance("SSL");
        // null trust managers keep the platform's default certificate validation
        sc.init(null, null, new SecureRandom());
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String string, SSLSession sslSession) {
                return PLATFORM_HOSTNAME_VERIFIER.verify(string, sslSession);
            }
        });
    }

    public static void setSenderId(String sender_id) {
        senderId = sender_id;
    }

    public static void setApiKey(String api_key) {
        apiKey = api_key;
    }

    public static void setmethod(String meths) {
        method = meths;
    }

    public static void setApiUrl(String api_url) {
        String prefix = api_url.substring(0, 7);
        if (prefix.equals("http://")) {
            protocol = "http://";
            apiUrl = api_url.substring(7);
        } else if (api_url.substring(0, 8).equals("https://")) {
            protocol = "https://";
            apiUrl = api_url.substring(8);
        } else if (prefix.equals("https:/")) {
            protocol = "https://";
            apiUrl = api_url.substring(7);

        } else {
            protocol = "http://";
            apiUrl = api_url;
        }
    }

    public SendSms() {
    }

    /**
     * The parameter order (url, method, key, sender) differs from the order of the setter calls.
     * Callers must pass the values in the signature's order.
     */
    public void setParams(String api_url, String method, String api_key, String sender_id) {
        setApiKey(api_key);
        setSenderId(sender_id);
        setApiUrl(api_url);
        setmethod(method);
    }

    /**
     * Returns the gateway's raw response text. delReport becomes the dlr_url parameter, and type
     * selects the unicode flag.
     */
    public String process_sms(String mobile_numbers, String message, String delReport, String type, String batch_name)
            throws IOException, KeyManagementException, NoSuchAlgorithmException {
        addSslCertificate();
        // a non-null batch_name is sent as the "time" parameter
        message = URLEncoder.encode(message, "UTF-8");
        // A null type becomes "0", giving "&unicode=0". The unicode wrappers pass "1", giving
        // "&unicode=1".
        if (type == null) {
            type = "0";
        }
        type = "&unicode=" + type;
        // A null batch_name adds nothing to the URL, so the time parameter is left out entirely.
        if (batch_name == null) {
            batch_name = "";
        } else {
            batch_name = URLEncoder.encode(batch_name, "UTF-8");
            batch_name = "&time=" + batch_name;
        }
        // String.valueOf turns a null number list or delivery URL into the text "null", which is
        // then sent as a value.
        String to = URLEncoder.encode(String.valueOf(mobile_numbers), "UTF-8");
        String dlrUrl = URLEncoder.encode(String.valueOf(delReport), "UTF-8");
        // Only to, message, time and dlr_url are percent-encoded. method, apiKey and senderId are
        // inserted as given, so they must already be URL-safe.
        URL u = new URL(protocol + apiUrl + "?method=" + method + "&api_key=" + apiKey + "&sender=" + senderId + "&to=" + to + "&message=" + message + type + batch_name + "&dlr_url=" + dlrUrl + "&format=xml");

        return post(u);
    }

    /**
     * Queries the "<method>.groupstatus" call for a batch and asks for JSON. It differs from
     * groupDeliveryStatus only in the format parameter.
     */
    public String messageDeliveryStatus(String batch_id) throws IOException {
        URL u = new URL(protocol + apiUrl + "?method=" + method + ".groupstatus&api_key=" + apiKey + "&groupid=" + URLEncoder.encode(String.valueOf(batch_id), "UTF-8") + "&format=json");
        return post(u);
    }

    /**
     * Same group-status query as messageDeliveryStatus, but asks for XML.
     */
    public String groupDeliveryStatus(String batch_id) throws IOException {
        URL u = new URL(protocol + apiUrl + "?method=" + method + ".groupstatus&api_key=" + apiKey + "&groupid=" + URLEncoder.encode(String.valueOf(batch_id), "UTF-8") + "&format=xml");
        return post(u);
    }

    /**
     * POSTs to the URL with an empty body and returns the response lines joined with no separator.
     * The streams and the connection are released in every case.
     */
    private static String post(URL u) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        try {
            // Closing the empty output stream commits the POST with no body. All the data travels
            // in the query string.
            conn.getOutputStream().close();
            // For an HTTP error status, HttpURLConnection throws IOException here, so the caller
            // gets an exception instead of the error body.
            conn.getInputStream();
            BufferedReader rd = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String response = "";
            try {
                String line;
                while ((line = rd.readLine()) != null) {
                    response = response + line;

                }
            } finally {
                rd.close();
            }
            return response;
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Sends immediately with unicode=1 and discards the response text.
     */
    public void sendUnicodeSms(String to, String message, String url) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        lastSendId = null;
        process_sms(to, message, url, "1", null);
    }

    /**
     * Plain-text immediate send, with unicode=0 and no time parameter.
     */
    public void sendSms(String to, String message, String url) throws IOException, KeyManagementException, NoSuchAlgorithmException {

        lastScheduleId = null;
        lastSendId = null;
        process_sms(to, message, url, null, null);
    }

    /**
     * time is forwarded as batch_name, so it is URL-encoded and sent as "&time=".
     */
    public void scheduleUnicodeSms(String to, String message, String url, String time) throws IOException, KeyManagementException, NoSuchAlgorithmException {


        process_sms(to, message, url, "1", time);
    }

    /**
     * Plain-text scheduled send. time is passed through process_sms as the time parameter.
     */
    public void scheduleSms(String to, String message, String url, String time) throws IOException, KeyManagementException, NoSuchAlgorithmException {

        lastScheduleId = null;
        process_sms(to, message, url, null, time);
    }
}
