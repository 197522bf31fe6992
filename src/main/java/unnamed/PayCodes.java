/*
 * Builds an SMS payment request from a bundled /dcn.bin key:value config. createPayment validates
 * the ids and amount. buildPayOptions then reads the config, decodes the DJSMSCode3 list of
 * code|amount pairs and picks a random code whose amount matches. buildPayArgs assembles the
 * destination, message content, description and free code from other config keys into a positional
 * array, which createPayment copies by index into a PayRequest. Every value read except DJSMSDesc3
 * and DJSMSShortCode3 goes through decodeConfigValue, which drops the last character and remaps
 * digits and capitals.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

public class PayCodes {

    /**
     * Returns the six-slot array from buildPayArgs for a code whose configured amount equals
     * amount exactly. With no match, or an absent or empty DJSMSCode3 entry, it throws
     * IllegalArgumentException. An IOException while reading the config is printed and rethrown as
     * IllegalArgumentException.
     */
    private static String[] buildPayOptions(String cpId, String gameId, String actionId, String typeId,
            int amount) {
        try {
            String config = readDcnConfig();
            String rawCodes = findConfigValue(config, "DJSMSCode3");
            boolean found = false;
            Vector candidates = null;

            if (null != rawCodes && rawCodes.length() != 0) {
                String decoded = decodeConfigValue(rawCodes);
                String[] pairs = null;
                // Pairs are separated by ';', each written code|amount. For example, a decoded
                // 'ab|4;cd|6' yields 'ab|4' and 'cd|6', and an amount of 4 keeps only 'ab'.
                pairs = splitString(decoded, ";");
                candidates = new Vector();
                int count = pairs.length;
                for (int i = 0; i < count; ++i) {
                    int separator = pairs[i].indexOf("|");
                    // separator > 0 skips pieces with no '|' or with an empty code, such as the
                    // trailing empty piece splitString adds after a final ';'. A non-numeric
                    // amount part makes parseInt throw NumberFormatException, which the
                    // IOException handler does not catch.
                    if (separator > 0) {
                        String code = pairs[i].substring(0, separator);
                        int value = Integer.parseInt(pairs[i].substring(separator
                                + 1));
                        if (amount == value) {
                            found = true;
                            candidates.addElement(code);
                        }
                    }
                }
            }

            if (!found) {
                throw new IllegalArgumentException("必须提供至少一个收费代码！");
            }
            if (!found) {
                return null;
            }
            // The choice is uniform over all matching entries, so listing a code twice doubles its
            // odds.
            return buildPayArgs(config, (String) candidates
                    .elementAt(randomBelow(candidates.size())), String
                    .valueOf(amount), cpId, gameId, actionId, typeId);
        } catch (IOException e) {
            e.printStackTrace();
            throw new IllegalArgumentException("未找到收费代码！");
        }
    }

    /**
     * Slots of the returned array are: 0 destination, 1 SMS content, 2 amount as text, 3
     * description with #MONEY# filled in, 4 the constant "2", 5 decoded free code. createPayment
     * reads them by these positions.
     */
    private static String[] buildPayArgs(String config, String code,
            String amount, String cpId, String gameId, String actionId, String typeId) {
        String destination = decodeConfigValue(findConfigValue(config,
                "DJSMSDest3"));
        String description = findConfigValue(config, "DJSMSDesc3");
        StringBuffer interpolated = new StringBuffer();
        String marker = "#MONEY#";
        // Only the first #MONEY# is replaced, so 'Pay #MONEY# now' with amount "4" becomes 'Pay 4
        // now'. If DJSMSDesc3 is absent, description is null and indexOf throws
        // NullPointerException.
        int markerIndex = description.indexOf(marker);
        if (markerIndex != -1) {
            interpolated.append(description.substring(0, markerIndex));
            interpolated.append(amount);
            interpolated
                    .append(description.substring(markerIndex + marker.length()));
            description = interpolated.toString();
        }
        // Short-code mode appends the five-character base-62 form of cpId+gameId+channelId.
        // Otherwise the content is the code followed by cpId, gameId, actionId, typeId and
        // channelId as plain text.
        boolean useShortCode = "1".equals(findConfigValue(config, "DJSMSShortCode3"));
        String channelId = decodeConfigValue(findConfigValue(config, "DJSMSChan3"));
        String content;
        if (useShortCode) {
            content = new StringBuffer().append(code)
                    .append(buildPaymentCode(cpId, gameId, channelId)).toString();
        } else {
            content = new StringBuffer().append(code).append(cpId).append(gameId).append(actionId)
                    .append(typeId).append(channelId).toString();
        }
        String freeCode = decodeConfigValue(findConfigValue(config, "DJSMSFree3"));
        return new String[] {destination, content, amount, description, "2",
                freeCode };
    }

    /**
     * Validation runs before any config read, so bad ids or amounts fail before the resource is
     * opened. Null actionId and typeId become "00" and "000", which match the lengths
     * validateOrderArgs demands of non-null values.
     */
    public static PayRequest createPayment(String cpId, String gameId, String actionId, String typeId,
            int amount) {
        validateOrderArgs(cpId, gameId, actionId, typeId, amount);
        PayRequest quote = new PayRequest();
        String[] options = buildPayOptions(cpId,gameId,
                actionId == null ? "00" : actionId,
                typeId == null ? "000" : typeId, amount);
       
        quote.setDestination(options[0]);
        quote.setContent(options[1]);
       
        // options[2] is the amount as text, so parts equals amount and amount / parts below is 1
        // for any valid amount.
        int parts = Integer.parseInt(options[2]);
        quote.setParts(parts);
       
        quote.setDescription(options[3]);
       
        quote.setFee(amount / parts);
        // buildPayArgs always puts "2" in slot 4, so this branch always runs. It sets the free
        // code, replaces the fee with getTotalFee() and marks the request free.
        if ("2".equals(options[4])) {
            quote.setFreeCode(options[5]);
            quote.setFee(quote.getTotalFee());
            quote.setFree(true);
        }
        return quote;
    }

    /**
     * True when Integer.parseInt accepts the whole string; for example "007" passes and "0a7"
     * fails.
     */
    private static boolean isNumeric(String value) {
        try {
            Integer.parseInt(value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * cpId and gameId are required and must be three-character numbers. actionId (two characters)
     * and typeId (three characters) may be null. amount must be even and within 2..30, so 4 passes
     * while 0, 3 and 32 fail.
     */
    private static void validateOrderArgs(String cpId,
            String gameId, String actionId, String typeId, int amount) {
        if (cpId== null || gameId== null || cpId.length() != 3
                || gameId.length() != 3 || !isNumeric(cpId) || !isNumeric(gameId)) {
            throw new IllegalArgumentException("无效厂商、游戏ID！");
        }
        if (actionId != null
                && (actionId.length() != 2 || !isNumeric(actionId))) {
            throw new IllegalArgumentException("无效动作ID！");
        }
        if (typeId != null && (typeId.length() != 3 || !isNumeric(typeId))) {
            throw new IllegalArgumentException("无效机型ID！");
        }
        if (amount <= 0 || amount > 30) {
            throw new IllegalArgumentException("无效计费金额！");
        }
        if (amount % 2 != 0) {
            throw new IllegalArgumentException("无效计费金额！");
        }
    }

    /**
     * Reads the whole /dcn.bin resource as UTF-8 in 512-byte chunks. Carriage returns become
     * spaces so that findConfigValue's trim strips them from CRLF lines. If the resource is
     * missing, in stays null and the first read throws NullPointerException.
     */
    private static String readDcnConfig() throws IOException {
        StringBuffer config = new StringBuffer();
        InputStream in = null;
        try {
            Object probe = new Object();
            in = probe.getClass().getResourceAsStream("/dcn.bin");
            byte[] buffer = new byte[512];
            
            int read = 0;
            while ( (read = in.read(buffer)) > 0) {
                config.append(new String(buffer, 0, read, "UTF-8"));
            }
            
        } finally {
            if (null != in)
                in.close();
        }
        return config.toString().replace('\r', ' ');
    }

    /**
     * Scans line by line and returns the text after the first ':' of the first line starting with
     * key. A matching line with no ':' is returned whole. Text after the last newline is never
     * examined, and null means no line matched. Because matching is by prefix, a key also matches
     * longer keys that begin with it.
     */
    private static String findConfigValue(String config, String key) {

        int end = config.indexOf("\n");
        
        int begin = 0;
        String line = null;
        while (end > 0) {
            line = config.substring(begin, end).trim();
            if (line.startsWith(key)) {
                int delimiter = line.indexOf(':');
                return line.substring(delimiter + 1);
            }
            begin = end + 1;
            end = config.indexOf("\n", begin);
        }
        return null;
    }

    /**
     * Splits on every occurrence of separator, keeps empty pieces and always adds a final piece.
     * For example, "a;b;" gives {"a","b",""} and "" gives {""}.
     */
    static String[] splitString(String text, String separator) {

        Vector parts = new Vector();
        int pos = 0;
        int nextPos = 0;
        int separatorLength = separator.length();
        for (;;) {
            // indexOf returns -1 once no separator remains at or after pos, and -1 is below any
            // pos, which ends the loop.
            if (text.indexOf(separator, pos) < pos)
                break;
            nextPos = text.indexOf(separator, pos);
            if (nextPos == pos) {
                parts.addElement("");
            } else {
                parts.addElement(text.substring(pos, nextPos));
            }
            pos = nextPos + separatorLength;
        }
        if (pos < text.length()) {
            parts.addElement(text.substring(pos));
        } else {
            parts.addElement("");
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /**
     * Drops the last character, then maps each byte: '0'..'2' up by 7, '3'..'9' down by 3,
     * 'A'..'C' up by 23, 'D'..'Z' down by 3, with other bytes unchanged. For example, '3' becomes
     * '0' and 'A' becomes 'X'. An empty string makes substring throw
     * StringIndexOutOfBoundsException.
     */
    private static String decodeConfigValue(String raw) {
        byte[] source = raw.substring(0, raw.length() - 1).getBytes();
        byte[] decoded = new byte[source.length];

        for (int i = 0; i < source.length; i++) {
            byte ch = source[i];
            if (ch >= 0x30 && ch <= 0x39)
                ch = (byte) (ch + (ch <= 0x32 ? 7 : -3));
            else if (ch >= 0x41 && ch <= 0x5A)
                ch = (byte) (ch + (ch <= 0x43 ? 23 : -3));
            decoded[i] = ch;
        }

        return new String(decoded);
    }

    /**
     * Joins the three ids, parses them as one decimal int and writes it in base 62, most
     * significant digit first, left-padded with '0' to five characters. Digit values 0..9 become
     * '0'..'9', 10..35 become 'A'..'Z' and 36..61 become 'a'..'z'. For example, 62 gives "00010".
     * A join too long for an int makes parseInt throw NumberFormatException.
     */
    private static String buildPaymentCode(String cpId, String gameId,
            String channelId) {
        String raw = new StringBuffer().append(cpId).append(gameId).append(channelId).toString();
        int value = Integer.parseInt(raw);
        // 916132831 is 62^5 - 1, the largest value that fits in five base-62 digits, so padding
        // below is never negative.
        if (value > 916132831) {
            throw new IllegalArgumentException(new StringBuffer().append("cpId:").append(cpId).append("gameId:").append(gameId)
                    .append("channelId:").append(channelId)
                    .append(", too large! unsupports!@_@").toString());
        }

        // '\310' is octal for 200. Unwritten slots stay 0, which compactNonZeroBytes uses to tell
        // them apart from the digits.
        byte[] digits = new byte['\310'];
        int length = 0;
        int remainder = 0;
        for (;;) {
            remainder = value % 62;
            byte token;
            if (remainder >= 10 && remainder < 36) {
                token = (byte) (remainder - 10 + 65);
            } else if (remainder >= 36 && remainder < 62) {
                token = (byte) (remainder - 36 + 97);
            } else {
                token = (byte) (remainder - 0 + 48);
            }
            digits[length++] = token;

            // Stops after emitting the most significant digit, so a value of 0 still emits a
            // single '0'. Tracing 62: remainder 0 emits '0', value becomes 1, then '1' is emitted
            // and the loop ends.
            if (value < 62)
                break;
            value = (value - remainder) / 62;
        }

        byte[] compact = compactNonZeroBytes(digits);
        String encoded = new String(compact);
        int padding = 5 - encoded.length();
        if (padding == 0) {
            return encoded;
        }
        StringBuffer padded = new StringBuffer();
        for (int i = 0; i < padding; ++i) {
            padded.append('0');
        }
        padded.append(encoded);
        return padded.toString();
    }
    
    private static final Random random;
    
    static {
    	// Created once at class load and shared by every randomBelow call.
    	random = new Random();
    }
    
    /**
     * Takes nextInt, flips a negative sign and reduces the result modulo limit. A limit of zero
     * throws ArithmeticException.
     */
    public static int randomBelow(int limit) {
        int value = random.nextInt();
        if (value < 0)
            value *= -1;
        return value % limit;
    }
    // Reverses the filled digits, dropping the unused zero bytes.
    private static byte[] compactNonZeroBytes(byte[] source) {
        byte[] working = new byte[source.length];
        int retainedCount = 0;
        for (int i = 0; i < source.length; ++i) {
            byte current = source[i];
            // Every digit token is a printable ASCII byte above zero, so retainedCount equals the
            // number of digits written. Reversing puts those digits at the end of working.
            if (current > 0)
                ++retainedCount;
            working[source.length - i - 1] = current;
        }
        byte[] compacted = new byte[retainedCount];
        for (int i = 0; i < retainedCount; ++i) {
            // Copies the last retainedCount bytes of the reversed array, giving
            // most-significant-first order. For the digits '0','1' this yields "10".
            compacted[i] = working[working.length - retainedCount + i];
        }
        return compacted;
    }
}
