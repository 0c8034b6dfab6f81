/*
 * Checks the width-bounded cuts with String::length as the width, which counts the emoji's
 * surrogate pair as 2, so a limit of 3 stops before it.
 */
package org.Talbelor.tengwarreplacer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class EditableTextLayoutTest {
    @Test
    void longestPrefixAndSuffixThatFitKeepSurrogatePairsWhole() {
        final String text = "ab\uD83D\uDE00cd";
        assertEquals("ab", EditableTextLayout.substringByVisualWidth(text, 3, false, String::length));
        assertEquals("ab\uD83D\uDE00", EditableTextLayout.substringByVisualWidth(text, 4, false, String::length));
        assertEquals("cd", EditableTextLayout.substringByVisualWidth(text, 3, true, String::length));
        assertEquals("", EditableTextLayout.substringByVisualWidth(text, -1, true, String::length));
        // Starting at offset 2 with 3 to spend, the pair (2) and "c" (1) fit, so the end is 5.
        assertEquals(5, EditableTextLayout.fittingEnd(text, 2, 6, 3, String::length));
    }
}
