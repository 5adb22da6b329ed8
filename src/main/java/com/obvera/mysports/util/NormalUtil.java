/*
 * Static helpers with no shared state: dp-to-pixel rounding, PNG encoding of a bitmap, whitespace
 * stripping and a code-point scan for emoji.
 */
package com.obvera.mysports.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Small helpers: unit conversion, bitmap to upload bytes, blank removal and an emoji test.
 */
public class NormalUtil {

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // and (int) 5.0 gives 5.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * PNG bytes of the bitmap, ready for upload.
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 does not change the output.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * Removes spaces, tabs and line breaks, e.g. "138 0013 8000" becomes "13800138000".
     */
    public static String replaceBlank(String str) {
        if (str == null) {
            return "";
        }
        // \s matches space, tab, newline, carriage return, form feed and vertical tab; other space
        // characters, such as the non-breaking space, stay.
        return str.replaceAll("\\s", "");
    }

    /**
     * True when the text holds an emoji (pictographs, dingbats, symbols, variation selectors or
     * the zero-width joiner that glues them together).
     */
    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        int i = 0;
        while (i < source.length()) {
            // codePointAt joins a surrogate pair into one code point, and charCount steps over
            // both chars, so characters above U+FFFF are tested whole.
            int cp = source.codePointAt(i);
            if (isEmoji(cp)) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }

    /**
     * All ranges are inclusive. A lone surrogate char falls in none of them, so it never counts.
     */
    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2300 && cp <= 0x23FF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || (cp >= 0x2190 && cp <= 0x21FF)
                || (cp >= 0xFE00 && cp <= 0xFE0F)
                || cp == 0x200D || cp == 0x20E3 || cp == 0x3030 || cp == 0x303D
                || cp == 0x3297 || cp == 0x3299 || cp == 0x00A9 || cp == 0x00AE || cp == 0x2122
                || (cp >= 0xE0020 && cp <= 0xE007F);
    }
}
