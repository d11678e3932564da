/*
 * Produces a lowercase hex digest of a string after appending a salt in braces; md5 uses a fixed
 * salt with the MD5 algorithm. Null input is hashed as the empty string, and any failure returns
 * null.
 */
package cn.talrovio.android.goods;

import java.security.MessageDigest;

public final class Md5Hasher {

    private static final String[] hexDigits = {
            "0", "1", "2", "3", "4", "5", "6",
            "7", "8", "9", "a", "b", "c", "d",
            "e", "f"
    };
    private Object salt;
    private String algorithm;

    private Md5Hasher(Object salt, String algorithm) {
        this.salt = salt;
        this.algorithm = algorithm;
    }

    public static String md5(String s) {
        Md5Hasher hasher = new Md5Hasher("safe_guard", "MD5");
        return hasher.digest(s);
    }

    private static String toHex(byte[] bytes) {
        StringBuffer retString = new StringBuffer();
        for (int i = 0; i < bytes.length; ++i) {
            // Adding 256 maps a signed byte into 0..255; for example, -1 becomes 255, which splits
            // into the digits 15 and 15 and gives "ff".
            int v = bytes[i];
            if (v < 0) {
                v += 256;
            }
            int d1 = v / 16;
            int d2 = v % 16;
            retString.append(hexDigits[d1] + hexDigits[d2]);
        }
        return retString.toString();
    }

    private String digest(String s) {

        String retVal = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance(algorithm);
            if (s == null) {
                s = "";
            }
            // For example, with salt s the input "abc" is hashed as "abc{s}"; a null or empty salt
            // leaves the input unchanged.
            if (salt != null && !"".equals(salt)) {
                s = s + "{" + salt.toString() + "}";
            }
            retVal = toHex(md5.digest(s.getBytes("utf-8")));
        } catch (Exception e) {
        }
        return retVal;
    }
}
