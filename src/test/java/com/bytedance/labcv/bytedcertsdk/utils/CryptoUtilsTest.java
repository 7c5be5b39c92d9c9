package com.bytedance.labcv.bytedcertsdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CryptoUtilsTest {
    private static String pem(String type, byte[] der) {
        return "-----BEGIN " + type + "-----\n" + Base64.encodeToString(der, Base64.DEFAULT) + "-----END " + type + "-----\n";
    }

    @Test
    public void aesDecryptsWhatItEncrypts() throws Exception {
        byte[] key = "0123456789abcdef".getBytes(StandardCharsets.UTF_8);
        byte[] plain = "{\"video\":\"v\"}".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = AESUtils.INSTANCE.encryptDataForAES(plain, key);
        assertEquals(16, sealed.length);
        assertArrayEquals(plain, AESUtils.INSTANCE.decryptDataForAES(sealed, key));
    }

    @Test
    public void rsaReadsPemKeysAndDecryptsWhatItEncrypts() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        byte[] secret = "aes-session-key".getBytes(StandardCharsets.UTF_8);
        byte[] sealed = RSAUtils.INSTANCE.encryptDataForRSA(secret, pem("PUBLIC KEY", pair.getPublic().getEncoded()));
        assertArrayEquals(secret, RSAUtils.INSTANCE.decryptDataForRSA(sealed, pem("PRIVATE KEY", pair.getPrivate().getEncoded())));
    }
}
