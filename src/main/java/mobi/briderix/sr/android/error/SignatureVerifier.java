package mobi.briderix.sr.android.error;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

/**
 * Checks a store purchase: its data must carry a valid SHA1withRSA signature made with the key
 * whose public half the application holds (Base64, X.509). Anything that cannot be checked fails.
 */
public final class SignatureVerifier {

    private static final String KEY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    /**
     * Keeps the decoded public key, so the same Base64 key is decoded only once.
     */
    public static class VerifierState {
        private String encodedKey;
        private PublicKey key;
    }

    private SignatureVerifier() {
    }

    public static boolean verify(VerifierState state, String base64PublicKey, String signedData, String signature) {
        if (base64PublicKey == null || base64PublicKey.isEmpty() || signedData == null
                || signature == null || signature.isEmpty()) {
            return false;
        }
        try {
            final Signature verifier = Signature.getInstance(SIGNATURE_ALGORITHM);
            verifier.initVerify(getKey(state, base64PublicKey));
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(signature));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private static PublicKey getKey(VerifierState state, String base64PublicKey) throws GeneralSecurityException {
        if (state.key == null || !base64PublicKey.equals(state.encodedKey)) {
            final byte[] decoded = Base64.getDecoder().decode(base64PublicKey);
            state.key = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(decoded));
            state.encodedKey = base64PublicKey;
        }
        return state.key;
    }
}
