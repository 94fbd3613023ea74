/*
 * Decodes Base64 text with the JDK MIME decoder, which skips line breaks, and reports malformed
 * input as an IOException.
 */
package Decoder;

import java.io.IOException;
import java.util.Base64;

/**
 * 标准Base64解码，忽略其中的换行
 */
public class BASE64Decoder {

    public byte[] decodeBuffer(String str) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(str);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
