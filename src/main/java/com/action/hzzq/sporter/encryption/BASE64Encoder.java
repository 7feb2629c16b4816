package com.action.hzzq.sporter.encryption;

/**
 * Base64 encoder in the manner of sun.misc.BASE64Encoder: standard alphabet, '=' padding, and a
 * line break after every full line of 57 input bytes (76 characters).
 */
public class BASE64Encoder {

    private static final char[] pem_array = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();

    private static final int BYTES_PER_LINE = 57;

    public String encode(byte[] buf) {
        StringBuilder sb = new StringBuilder();
        // Each group of up to 3 bytes gives 4 characters. Missing bytes count as zero, and
        // characters they alone would fill become '='. For example, 1 byte gives 2 characters plus
        // "==". Empty input gives "".
        for (int i = 0; i < buf.length; i += 3) {
            int b0 = buf[i] & 0xff;
            int b1 = i + 1 < buf.length ? buf[i + 1] & 0xff : 0;
            int b2 = i + 2 < buf.length ? buf[i + 2] & 0xff : 0;
            sb.append(pem_array[b0 >>> 2]);
            sb.append(pem_array[((b0 << 4) | (b1 >>> 4)) & 0x3f]);
            sb.append(i + 1 < buf.length ? pem_array[((b1 << 2) | (b2 >>> 6)) & 0x3f] : '=');
            sb.append(i + 2 < buf.length ? pem_array[b2 & 0x3f] : '=');
            // The break comes after every 19th group. When the length is an exact multiple of 57,
            // the output ends with '\n'.
            if ((i + 3) % BYTES_PER_LINE == 0) {
                sb.append('\n');
            }
        }
        return sb.toString();
    }
}
