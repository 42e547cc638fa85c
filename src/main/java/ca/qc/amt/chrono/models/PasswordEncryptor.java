package ca.qc.amt.chrono.models;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signe les messages envoyés au serveur de socket : HMAC-SHA256 du timestamp, en hexadécimal
 * minuscule. Le serveur vérifie la signature avec la même clé.
 */
public class PasswordEncryptor {

    private static final String CLE = "amt-chrono-socket";

    /**
     * @param timestamp Le timestamp envoyé avec le message
     * @return la signature du timestamp
     */
    public String getHashedPass(long timestamp) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(CLE.getBytes("UTF-8"), "HmacSHA256"));
            byte[] hash = mac.doFinal(String.valueOf(timestamp).getBytes("UTF-8"));

            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
