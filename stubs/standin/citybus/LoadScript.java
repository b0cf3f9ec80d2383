/*
 * Stand-in for the city-bus server's card side (continued): the APDUs it answers for the presenter to run on
 * the card. The load is the PBOC e-purse load: INITIALIZE FOR LOAD then CREDIT FOR LOAD, whose MAC2 the server
 * signs with the stand-in load key (the key the stand-in card, standin.card.TransitCard, checks).
 */
package standin.citybus;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class LoadScript {
    /** The terminal id the server loads from. */
    static final String TERMINAL = "000000000001";
    /** READ BINARY of EF15 (SFI 0x15): the application serial. */
    static final String READ_SERIAL = "00B0950C08";
    /** GET BALANCE of the e-purse. */
    static final String GET_BALANCE = "805C000204";
    /** READ RECORD 1 of EF18 (SFI 0x18): the newest trade. */
    static final String READ_LAST_TRADE = "00B201C417";
    private static final String LOAD_KEY = "standin-load-key";
    private static final String KEY_INDEX = "01";

    private LoadScript() {
    }

    /** The two APDUs that load the amount (fen) at the time (yyyyMMddHHmmss). */
    static String[] load(long amount, String time14) {
        String amountHex = String.format(Locale.ROOT, "%08X", amount);
        String initialize = "805000020B" + KEY_INDEX + amountHex + TERMINAL + "10";
        String credit = "805200000B" + time14 + mac2(amountHex, time14) + "04";
        return new String[] {initialize, credit};
    }

    /** HMAC-SHA256(load key, amount || 02 || terminal || date time) cut to 4 bytes. */
    static String mac2(String amountHex, String time14) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(LOAD_KEY.getBytes(StandardCharsets.US_ASCII), "HmacSHA256"));
            byte[] sum = mac.doFinal(bytes(amountHex + "02" + TERMINAL + time14));
            return hex(Arrays.copyOf(sum, 4));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.ROOT, "%02X", x & 0xFF));
        }
        return sb.toString();
    }
}
