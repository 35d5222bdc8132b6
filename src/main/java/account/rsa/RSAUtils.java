/*
 * Loads an RSA public key from PEM text and encrypts bytes with it using PKCS#1 v1.5 padding.
 * loadPublicKey joins the Base64 body between the armour lines and decodes it as an X.509 key.
 * encryptData takes that key and reports any failure as null instead of throwing.
 */
package account.rsa;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAUtils {

    /**
     * 读取PEM格式公钥("-----BEGIN PUBLIC KEY-----", X.509)
     */
    public static PublicKey loadPublicKey(InputStream in) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, "US-ASCII"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Any line starting with five dashes is dropped, such as the BEGIN and END armour.
                // Every other line is trimmed and appended, so a body wrapped at any width joins
                // into one Base64 string.
                if (!line.startsWith("-----")) {
                    sb.append(line.trim());
                }
            }
        }
        byte[] der = Base64.decode(sb.toString(), Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
    }

    /**
     * RSA/ECB/PKCS1Padding 公钥加密, 失败返回null
     */
    public static byte[] encryptData(byte[] data, PublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // With PKCS#1 padding the input may be at most the key's byte length minus 11, for
            // example 245 bytes for a 2048-bit key. Longer input throws here and ends as null.
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
