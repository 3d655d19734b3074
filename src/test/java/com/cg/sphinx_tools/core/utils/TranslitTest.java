/*
 * Pins down Translit: reTranslit undoes toTranslit up to upper case, including digits, space, '_',
 * '-' and '.'. It also checks that toTranslit gives different output for equal input and that '@'
 * throws TranslitException.
 */
package com.cg.sphinx_tools.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.cg.sphinx_tools.core.exception.TranslitException;

import org.junit.Test;

public class TranslitTest {

    @Test
    public void reTranslitGivesTheNameBackUpperCased() {
        assertEquals("ТОВАРЫ_2024 SHOP-A.B", Translit.reTranslit(Translit.toTranslit("Товары_2024 shop-a.b")));
    }

    @Test
    public void equalNamesGiveDifferentResults() {
        assertNotEquals(Translit.toTranslit("docs"), Translit.toTranslit("docs"));
    }

    @Test(expected = TranslitException.class)
    public void unknownCharacterThrows() {
        Translit.toTranslit("docs@2");
    }
}
