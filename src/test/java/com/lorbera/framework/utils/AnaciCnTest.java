/*
 * Pins how anaciCn turns digit strings into Chinese numerals. A lone ten drops its one (10 is 十,
 * but 110 is 一百一十). Each run of zeros inside a number becomes a single 零, trailing zeros add
 * nothing, and the string "null" comes back unchanged.
 */
package com.lorbera.framework.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AnaciCnTest {

    @Test
    public void convertsLotNumbersToChineseNumerals() {
        assertEquals("一", anaciCn.arabicNumeralsAreConvertedIntoChineseNumerals("1"));
        assertEquals("十", anaciCn.arabicNumeralsAreConvertedIntoChineseNumerals("10"));
        assertEquals("十二", anaciCn.arabicNumeralsAreConvertedIntoChineseNumerals("12"));
        assertEquals("二十一", anaciCn.arabicNumeralsAreConvertedIntoChineseNumerals("21"));
        assertEquals("一百零五", anaciCn.arabicNumeralsAreConvertedIntoChineseNumerals("105"));
        assertEquals("一百一十", anaciCn.arabicNumeralsAreConvertedIntoChineseNumerals("110"));
        assertEquals("一千零五", anaciCn.arabicNumeralsAreConvertedIntoChineseNumerals("1005"));
        assertEquals("一万零二十", anaciCn.arabicNumeralsAreConvertedIntoChineseNumerals("10020"));
        assertEquals("null", anaciCn.arabicNumeralsAreConvertedIntoChineseNumerals("null"));
    }
}
