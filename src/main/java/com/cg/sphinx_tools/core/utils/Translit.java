/*
 * Encodes text as "e", a running call counter, "r", and then a two-digit code for each character,
 * and decodes that form back to the characters. A static initializer fills the character-to-code
 * map and its inverse before either method runs. The counter is shared static state that grows on
 * every encode, so equal inputs give different results.
 */
package com.cg.sphinx_tools.core.utils;

import com.cg.sphinx_tools.core.exception.TranslitException;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Translit {

    public static Random random = new Random(System.currentTimeMillis());

    private static int number = 0;


    private static final Map<String, String> codes = new HashMap<String, String>();
    private static final Map<String, String> symbols = new HashMap<String, String>();

    // Каждому символу соответствует двузначный код
    static {
        // Codes run without gaps: digits 00–09, Cyrillic А–Я (1040–1071) 10–41, Latin A–Z 42–67,
        // and the seven symbols 68–74, so every code has exactly two digits.
        int code = 0;

        for (int i = 0; i <= 9; i++) {
            codes.put(String.valueOf(i), "0" + code);
            code++;
        }
        for (int i = 0; i <= 31; i++) {
            String codeString = String.valueOf(code);
            if (code < 10) codeString = "0" + codeString;
            codes.put(String.valueOf((char) (1040 + i)), codeString);
            code++;
        }

        for (int i = 0; i <= 25; i++) {
            codes.put(String.valueOf((char) (65 + i)), String.valueOf(code));
            code++;
        }


        codes.put("-", String.valueOf(code++));
        codes.put("+", String.valueOf(code++));
        codes.put("!", String.valueOf(code++));
        codes.put("=", String.valueOf(code++));
        codes.put("_", String.valueOf(code++));
        codes.put(" ", String.valueOf(code++));
        codes.put(".", String.valueOf(code++));


        // All codes are distinct, so the inverse map loses no entry.
        for (String key : codes.keySet()) {
            symbols.put(codes.get(key), key);
        }
    }


    // Результат: "e" + порядковый номер + "r" + коды символов
    public static String toTranslit(String src) throws TranslitException {
        // Input is upper-cased first, so lowercase letters encode as capitals; for example, a
        // first call on "a1" gives "e1r4201".
        src = src.toUpperCase();
        number++;
        StringBuffer res = new StringBuffer("e" + number + "r");

        for (int i = 0; i < src.length(); i++) {
            String code = codes.get(String.valueOf(src.charAt(i)));
            if (code == null) {
                throw new TranslitException("Unknown char " + src.charAt(i));
            }
            res.append(code);
        }


        return res.toString();
    }

    public static String reTranslit(String src) throws TranslitException {
        StringBuffer buffer = new StringBuffer();

        // Decoding ignores the counter: "e1r4201" becomes "1r4201", splits into "1" and "4201",
        // and yields "A1". An encoded empty string such as "e1r" splits into one part and is
        // rejected.
        src = src.replace("e", "");

        String[] parts = src.split("r");


        if (parts.length != 2 || parts[1].length() % 2 != 0)
            throw new TranslitException("reTranslit Exception");

        for (int i = 0; i < parts[1].length(); i += 2) {
            String code = String.valueOf(parts[1].charAt(i)) + String.valueOf(parts[1].charAt(i + 1));
            String symbol = symbols.get(code);
            if (symbol == null) {
                throw new TranslitException("Unknown code " + code);
            }
            buffer.append(symbol);
        }


        return buffer.toString();
    }


}
