/*
 * Encodes bytes as standard Base64 text on a single line, with no line breaks.
 */
package Decoder;

import java.util.Base64;

/**
 * 标准Base64编码
 */
public class BASE64Encoder {

    public String encode(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }
}
