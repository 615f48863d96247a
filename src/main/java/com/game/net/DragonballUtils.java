/*
 * Helpers for talking to the game server. getSig builds an MD5 signature over request parameters.
 * httpPost sends them as a form and returns the reply text. decodeJson turns that text into an
 * object with Gson. The signature depends only on the names and values, not on the map's order,
 * while the posted body follows the map's iteration order.
 */
package com.game.net;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class DragonballUtils {

    // Lower-case hex MD5 of the parameters sorted by name, joined as name=value with &
    public static String getSig(Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts by name, so {time=1, format=json} in any order gives
        // "format=json&time=1"; a null name throws, and a null value is written as "null".
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Values are signed raw, without URL encoding.
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // Masking gives 0..255, so negative bytes also print as two hex digits; 16 bytes make
            // 32 characters.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    // UTF-8 form POST; the response body, or null on any failure
    public static String httpPost(String url, Map<String, String> params) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // A null name or value makes encode throw, and the method returns null.
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and reading each time out after 10 seconds, which also ends in null.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status but 200 gives null, so callers can't tell an error reply from a network
            // failure.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int n;
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            in.close();
            // The bytes are buffered whole and decoded once, so a multi-byte character split
            // across two reads stays intact.
            return buf.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public static Object decodeJson(String json, Class<?> type) {
        // The caller casts the result to type; malformed JSON throws Gson's unchecked exception,
        // which is not caught here.
        return new Gson().fromJson(json, type);
    }
}
