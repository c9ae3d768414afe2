/*
 * MD5 digests rendered as lowercase hex strings, one for a string and one for a file's contents.
 * Every failure gives an empty string instead of an exception, so callers cannot tell an error
 * from empty input.
 */
package com.galdetix.proverb.lib.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
    public Md5Utils() {
    }


    public static String md5Hex(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        } else {
            try {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                // getBytes with no charset encodes with the platform default, so the hash of
                // non-ASCII text depends on that charset.
                md5.update(str.getBytes());
                byte[] digest = md5.digest();
                StringBuffer hexString = new StringBuffer("");

                for(int i = 0; i < digest.length; ++i) {
                    int digestInt = digest[i];
                    // Java bytes are signed; adding 256 maps -1 to 255 so it prints as "ff".
                    if (digestInt < 0) {
                        digestInt += 256;
                    }

                    // Integer.toHexString drops leading zeros, so 10 would print as "a"; the
                    // padding makes it "0a" and keeps every byte at two characters.
                    if (digestInt < 16) {
                        hexString.append("0");
                    }

                    hexString.append(Integer.toHexString(digestInt));
                }
                return hexString.toString();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            }
        }
    }

    public static String md5File(File file) {
        if (file == null) {
            return "";
        } else {
            String hex = "";
            FileInputStream in = null;
            try {
                in = new FileInputStream(file);
                // Maps the whole file read-only instead of reading it through a buffer; the
                // mapping length comes from file.length().
                MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY,0,file.length());
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(byteBuffer);
                hex = toHex(md.digest());
            } catch (Exception e) {
                // On any failure hex stays "", which is what the method then returns.
                e.printStackTrace();
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }

            }

            return hex;
        }
    }

    private static String toHex(byte[] bytes) {
        return bytesToHex(bytes, 0, bytes.length);
    }

    /**
     * Index n holds the hex character for the nibble value n.
     */
    protected static final char[] HEX_DIGITS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static String bytesToHex(byte[] bytes, int offset, int len) {
        StringBuffer hexBytes = new StringBuffer(len * 2);
        int end = len + offset;

        for(int i = offset; i < end; ++i) {
            appendHexByte(bytes[i], hexBytes);
        }

        return hexBytes.toString();
    }

    private static void appendHexByte(byte b, StringBuffer hexBytes) {
        // The masks split a byte into nibbles: for 0xAB, (b & 240) >> 4 is 10 giving 'a' and b &
        // 15 is 11 giving 'b'.
        hexBytes.append(HEX_DIGITS[(b & 240) >> 4]).append(HEX_DIGITS[b & 15]);
    }
}
