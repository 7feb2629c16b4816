package com.action.hzzq.sporter.encryption;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;

/** The QR text of ZxCodeActivity: Base64 (sun.misc style) of 3DES of the JSON. */
public class QrCipherTest {

    private static final byte[] KEY = "REPLACE_WITH_24_BYTE_KEY".getBytes();

    @Test
    public void base64MatchesStandardAlphabetWithLineBreakEvery57Bytes() {
        BASE64Encoder enc = new BASE64Encoder();
        assertEquals("", enc.encode(new byte[0]));
        assertEquals("Zg==", enc.encode("f".getBytes()));
        assertEquals("Zm8=", enc.encode("fo".getBytes()));
        assertEquals("Zm9v", enc.encode("foo".getBytes()));
        byte[] b = new byte[130];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 7);
        String s = enc.encode(b);
        String[] lines = s.split("\n");
        assertEquals(3, lines.length);
        assertEquals(76, lines[0].length());
        assertEquals(76, lines[1].length());
        assertEquals(Base64.getEncoder().encodeToString(b), s.replace("\n", ""));
        assertTrue(enc.encode(new byte[57]).endsWith("\n")); // a full last line ends with a break, as sun.misc did
    }

    @Test
    public void tripleDesThenBase64DecryptsBackToTheJson() throws Exception {
        String json = "{\"info_type\":\"user\",\"info_id\":\"guid-1\",\"user_name\":\"小明\",\"time\":\"1700000000\"}";
        byte[] enc = TripleDES.encryptMode(KEY, json.getBytes(StandardCharsets.UTF_8));
        assertEquals(0, enc.length % 8);
        String qr = new BASE64Encoder().encode(enc);

        Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "DESede"));
        byte[] plain = c.doFinal(Base64.getMimeDecoder().decode(qr));
        assertEquals(json, new String(plain, StandardCharsets.UTF_8));
    }
}
