package com.obvera.mysports.util;

import java.io.UnsupportedEncodingException;

/**
 * Spells Chinese text by the first letters of its syllables (pinyin initials), e.g. "北京" gives
 * "bj"; other characters stay as they are, lower-cased. Used to file city names under A-Z.
 * <p>
 * The common characters (GB2312 level 1) are in pinyin order in GB2312, so the letter follows
 * from the code's place among the first codes of each letter. Rarer characters found in place
 * names, and a few read otherwise in them (重庆, 朝阳), come from a small table.
 */
public class AbCharacterParser {

    /** First GB2312 area code of each letter in LETTERS; the last entry ends level 1. */
    private static final int[] SECTION_START = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787,
            3106, 3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final String LETTERS = "abcdefghjklmnopqrstwxyz";

    /** Character followed by its letter. */
    private static final String PLACE_CHARS = "重c朝c亳b衢q漯l儋d濮p泸l婺w鄞y邛q崃l嵩s睢s涿z邳p溧l醴l耒l浏l"
            + "汨m沅y郏j偃y荥x鄢y淇q濉s砀d泗s盱x邗h邺y滕t莒j兖y郓y鄄j黟y歙s旌j岑c泾j鄱p岚l隰x芮r渑m"
            + "郾y珲h洮t蛟j桦h讷n邕y阆l綦q嵊s沭s涞l鄯s藁g榕r栾l麟l郯t郫p邡f沔m湄m岫x勐m畹w崂l溆x澧l"
            + "淅x浠x蕲q";

    private static AbCharacterParser instance;

    public static AbCharacterParser getInstance() {
        if (instance == null) {
            instance = new AbCharacterParser();
        }
        return instance;
    }

    /**
     * The spelling of the text (see the class note); "" for null.
     */
    public String getSelling(String chs) {
        if (chs == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < chs.length(); i++) {
            sb.append(letterOf(chs.charAt(i)));
        }
        return sb.toString();
    }

    private char letterOf(char ch) {
        int at = PLACE_CHARS.indexOf(ch);
        if (at >= 0 && at % 2 == 0) {
            return PLACE_CHARS.charAt(at + 1);
        }
        if (ch < 0x80) {
            return Character.toLowerCase(ch);
        }
        int code = gbCode(ch);
        for (int i = 0; i < LETTERS.length(); i++) {
            if (code >= SECTION_START[i] && code < SECTION_START[i + 1]) {
                return LETTERS.charAt(i);
            }
        }
        return ch;
    }

    /** GB2312 area code (area * 100 + place) of the character, 0 when it has none. */
    private int gbCode(char ch) {
        try {
            byte[] bytes = String.valueOf(ch).getBytes("GB2312");
            if (bytes.length < 2) {
                return 0;
            }
            return ((bytes[0] & 0xff) - 0xa0) * 100 + ((bytes[1] & 0xff) - 0xa0);
        } catch (UnsupportedEncodingException e) {
            return 0;
        }
    }
}
