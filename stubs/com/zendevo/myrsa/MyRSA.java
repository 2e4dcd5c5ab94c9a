// Stands in for the native MyRSA library (RSA encryption of the Wi-Fi key with a public key file
// for the smart-connection provisioning). Real RSA with java.security; a missing or unreadable
// key leaves no key loaded, and encryptRSA then returns an empty array (the caller checks nothing).
package com.zendevo.myrsa;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class MyRSA {

    private static RSAPublicKey publicKey;

    /** Reads a PEM ("PUBLIC KEY" or "RSA PUBLIC KEY") or DER public key; 0 ok, -1 no usable key. */
    public static synchronized int loadRSAPublicKey(String keyFilePath) {
        publicKey = null;
        try {
            File file = new File(keyFilePath);
            if (!file.isFile() || file.length() == 0) {
                return -1;
            }
            byte[] raw = Files.readAllBytes(file.toPath());
            String text = new String(raw, StandardCharsets.US_ASCII);
            byte[] der = raw;
            boolean pkcs1 = text.contains("BEGIN RSA PUBLIC KEY");
            if (text.contains("-----BEGIN")) {
                String b64 = text.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
                der = Base64.getDecoder().decode(b64);
            }
            if (pkcs1) {
                der = wrapPkcs1(der);
            }
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
            publicKey = (RSAPublicKey) key;
            return 0;
        } catch (Exception e) {
            publicKey = null;
            return -1;
        }
    }

    /** RSA/ECB/PKCS1Padding over the UTF-8 bytes, block by block; empty array without a key. */
    public static synchronized byte[] encryptRSA(String plain) {
        if (publicKey == null || plain == null) {
            return new byte[0];
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] data = plain.getBytes(StandardCharsets.UTF_8);
            int block = (publicKey.getModulus().bitLength() + 7) / 8 - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int off = 0; off < data.length || off == 0; off += block) {
                out.write(cipher.doFinal(data, off, Math.min(block, data.length - off)));
            }
            return out.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }

    public static synchronized void unloadRSAPublicKey() {
        publicKey = null;
    }

    // SubjectPublicKeyInfo { AlgorithmIdentifier rsaEncryption NULL, BIT STRING { pkcs1 } }
    private static byte[] wrapPkcs1(byte[] pkcs1) {
        byte[] algId = {0x30, 0x0d, 0x06, 0x09, 0x2a, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xf7,
            0x0d, 0x01, 0x01, 0x01, 0x05, 0x00};
        byte[] bitString = tlv(0x03, concat(new byte[] {0}, pkcs1));
        return tlv(0x30, concat(algId, bitString));
    }

    private static byte[] tlv(int tag, byte[] value) {
        int n = value.length;
        byte[] len;
        if (n < 0x80) {
            len = new byte[] {(byte) n};
        } else if (n < 0x100) {
            len = new byte[] {(byte) 0x81, (byte) n};
        } else {
            len = new byte[] {(byte) 0x82, (byte) (n >> 8), (byte) n};
        }
        return concat(concat(new byte[] {(byte) tag}, len), value);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = new byte[a.length + b.length];
        System.arraycopy(a, 0, r, 0, a.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
