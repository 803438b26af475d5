/*
 * Holds three static helpers: an MD5 hex digest, a mobile-number pattern check and a great-circle
 * distance.
 */
package com.melnorel.massageapplication.utils;

import java.security.MessageDigest;
import java.util.regex.Pattern;

public class JfUtility {

    /**
     * MD5加密，32位小写
     */
    public static String Md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff and using %02x gives two lowercase hex digits per byte, so 16
                // bytes always make 32 characters; a byte of 0x0a prints as 0a.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 手机号码校验
     */
    public static boolean isPhoneNumber(String phone) {
        // Accepts exactly 11 digits, a 1 followed by 3 to 9; null, spaces or a country prefix
        // fail.
        return phone != null && Pattern.matches("^1[3-9]\\d{9}$", phone);
    }

    /**
     * 两点间距离，单位公里
     */
    public static double getDistance(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lon1) - Math.toRadians(lon2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        // Haversine form on a sphere of radius 6378.137 km; each point is passed as longitude,
        // then latitude.
        return s * 6378.137;
    }
}
