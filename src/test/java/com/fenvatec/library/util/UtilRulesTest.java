/*
 * Checks the Context-free rules of the util package: lenient number parsing with fallbacks, price
 * rounding, Arabic and Persian digit conversion, the differing emptiness checks, text helpers and
 * generic type resolution in TypeUtil. Each test calls static helpers directly with edge-case
 * inputs and asserts the exact result, so the expected values record the accepted edge-case
 * behaviour. User and HttpResponse exist only as type arguments for TypeToken.
 */
package com.fenvatec.library.util;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * Number, text, type and date rules of the util package that need no Context.
 */
public class UtilRulesTest {

    /**
     * Empty, since only its Class object matters when types are resolved.
     */
    static class User {
    }

    /**
     * Gives TypeUtil a parameterized response type to unwrap, as in HttpResponse<List<User>>.
     */
    static class HttpResponse<T> {
    }

    @Test
    public void numberParsingNeverThrowsAndFallsBackToZeroOrDefault() {
        assertEquals(42, NumberUtil.toInt("42"));
        // A double is truncated, not rounded: 7.9 gives 7.
        assertEquals(7, NumberUtil.toInt(7.9d));
        assertEquals(12, NumberUtil.toInt(12L));
        // a missing view tag with -1 gives -1, text that is not an int too
        assertEquals(-1, NumberUtil.toInt(null, -1));
        // "3.5" is not an int text, so the given default -1 is returned.
        assertEquals(-1, NumberUtil.toInt("3.5", -1));
        assertEquals(0, NumberUtil.parseInt((String) null));
        assertEquals(0, NumberUtil.parseInt(""));
        assertEquals(0, NumberUtil.parseInt("abc"));
        // 3000000000 exceeds Integer.MAX_VALUE (2147483647), so parseInt returns 0 instead of an
        // overflowed value.
        assertEquals(0, NumberUtil.parseInt("3000000000"));
        assertEquals(0, NumberUtil.toSafeInteger(null));

        // The same text fits in a long and parses normally.
        assertEquals(3000000000L, NumberUtil.parseLong("3000000000"));
        assertEquals(0L, NumberUtil.parseLong(null));
        assertEquals(Long.valueOf(0L), NumberUtil.parse("19.99"));

        assertEquals(19.99f, NumberUtil.parseFloat("19.99"), 0f);
        assertEquals(0f, NumberUtil.parseFloat(null), 0f);
        // A comma is not read as a decimal point, so "1,5" falls back to 0.
        assertEquals(0f, NumberUtil.parseFloat("1,5"), 0f);
        assertEquals(19.99d, NumberUtil.parseDouble("19.99"), 0d);
        assertEquals(0d, NumberUtil.parseDouble(null), 0d);
        assertEquals(0d, NumberUtil.parseDouble("free"), 0d);

        assertEquals(new BigDecimal("19.99"), NumberUtil.toBigDecimal("19.99"));
        assertEquals(BigDecimal.ZERO, NumberUtil.toBigDecimal(null));
        assertEquals(BigDecimal.ZERO, NumberUtil.toBigDecimal(""));
        // A currency sign makes the text unparseable, giving ZERO rather than an exception.
        assertEquals(BigDecimal.ZERO, NumberUtil.toBigDecimal("$19.99"));
    }

    @Test
    public void roundPriceKeepsTwoDecimalsRoundingHalfUpOnTheDecimalText() {
        // 12.345 rounds half up to 12.35.
        assertEquals("12.35", NumberUtil.roundPrice(12.345).toPlainString());
        // 1.005 lies just below the half as a binary double; the printed value is rounded
        assertEquals("1.01", NumberUtil.roundPrice(1.005).toPlainString());
        // The scale is always 2 in the printed text, so 7 becomes "7.00".
        assertEquals("7.00", NumberUtil.roundPrice(7).toPlainString());
    }

    @Test
    public void numbersAsTextKeepPlainDigitsAndNull() {
        assertEquals("1200", NumberUtil.asString(1200));
        assertEquals("7.0", NumberUtil.asString(7.0d));
        assertNull(NumberUtil.asString(null));
        assertEquals("86", NumberUtil.parseInt(86L));
    }

    @Test
    public void arabicAndPersianDigitsBecomeAsciiAndOtherCharsStay() {
        assertEquals("0123456789", DigitConverter.toAsciiDigits("\u0660\u0661\u0662\u0663\u0664\u0665\u0666\u0667\u0668\u0669"));
        assertEquals("0123456789", DigitConverter.toAsciiDigits("\u06F0\u06F1\u06F2\u06F3\u06F4\u06F5\u06F6\u06F7\u06F8\u06F9"));
        assertEquals("+966 550-12ab", DigitConverter.toAsciiDigits("+\u0669\u0666\u0666 5\u06F50-12ab"));
        // neighbours of both ranges are not digits
        String neighbours = "\u065F\u066A\u06EF\u06FA\u0600";
        assertEquals(neighbours, DigitConverter.toAsciiDigits(neighbours));
        assertEquals("", DigitConverter.toAsciiDigits(""));
    }

    @Test
    public void emptinessDependsOnOverloadWhitespaceAndNullText() {
        // String overloads trim, CharSequence ones count whitespace as content
        assertTrue(StringUtil.isEmpty((String) null));
        // The String overload trims, so a space and a tab count as empty.
        assertTrue(StringUtil.isEmpty(" \t"));
        assertFalse(StringUtil.isEmpty((CharSequence) " \t"));
        assertTrue(TextUtil.isEmpty("  "));
        assertFalse(TextUtil.isEmpty((CharSequence) "  "));
        assertTrue(TextUtil.isEmpty((CharSequence) ""));
        // CharSequenceUtil keeps whitespace as content and treats only null or zero length as
        // empty.
        assertTrue(CharSequenceUtil.isEmpty(null));
        assertFalse(CharSequenceUtil.isEmpty("  "));
        assertTrue(EmptyUtil.isEmpty(""));
        assertFalse(EmptyUtil.isEmpty(" "));

        // "null" text from the server counts as empty
        assertTrue(TextUtil.isNullString(null));
        assertTrue(TextUtil.isNullString(" "));
        // Trimmed and compared case-insensitively, so " NuLL " matches.
        assertTrue(TextUtil.isNullString(" NuLL "));
        // The whole trimmed text must be "null"; "nullable" does not match.
        assertFalse(TextUtil.isNullString("nullable"));
        assertFalse(TextUtil.isNullString("0"));

        assertTrue(StringUtil.isNullOrNullString((String) null));
        assertTrue(StringUtil.isNullOrNullString(""));
        assertTrue(StringUtil.isNullOrNullString(" Null "));
        assertFalse(StringUtil.isNullOrNullString("   "));
        assertFalse(StringUtil.isNullOrNullString("nul"));
        assertTrue(StringUtil.isNullOrNullString(new StringBuilder("   ")));
        assertTrue(StringUtil.isNullOrNullString(new StringBuilder(" NULL")));
        assertFalse(StringUtil.isNullOrNullString(new StringBuilder("a")));
    }

    @Test
    public void textHelpersCapitalizeTrimAndFlatten() {
        assertNull(StringUtil.capitalize(null));
        assertEquals("", StringUtil.capitalize(""));
        assertEquals("Size", StringUtil.capitalize("size"));
        assertEquals("\u00C9clair", StringUtil.capitalize("\u00E9clair"));
        String upper = "Color";
        // A word that already starts upper-case comes back as the same instance, not a copy.
        assertSame(upper, StringUtil.capitalize(upper));
        // A leading digit has no upper-case form, so the text is unchanged.
        assertEquals("1st size", StringUtil.capitalize("1st size"));

        assertNull(TextUtil.toTrimmedString(null));
        assertEquals("Red dress", TextUtil.toTrimmedString("  Red dress \n"));
        // A non-text argument is converted with its string form before trimming.
        assertEquals("12", TextUtil.toTrimmedString(12));

        List<List<Integer>> nested = new ArrayList<>();
        nested.add(Arrays.asList(3, 1));
        nested.add(Collections.<Integer>emptyList());
        nested.add(Arrays.asList(2));
        // Inner lists are joined in order, and an empty inner list adds nothing.
        assertEquals(Arrays.asList(3, 1, 2), TextUtil.flatten(nested));
        List<Integer> fromNull = TextUtil.flatten(null);
        assertNotNull(fromNull);
        assertTrue(fromNull.isEmpty());
        // Would throw if flatten returned an immutable empty list, so this shows the result is
        // modifiable.
        fromNull.add(1); // a new, modifiable list
    }

    @Test
    public void typeUtilResolvesTheResultClassOfResponseTypes() {
        Type single = new TypeToken<HttpResponse<User>>() { }.getType();
        Type list = new TypeToken<HttpResponse<List<User>>>() { }.getType();

        assertEquals(HttpResponse.class, TypeUtil.getRawClass(single));
        assertEquals(User.class, TypeUtil.getRawClass(User.class));
        // Index 0 picks the first type argument, User, from HttpResponse<User>.
        assertEquals(User.class, TypeUtil.getGenericClass(single, 0));
        // For a nested argument the raw class of that argument is returned, List rather than
        // List<User>.
        assertEquals(List.class, TypeUtil.getGenericClass(list, 0));

        // Returns the full first type argument, so repeated calls peel one level at a time:
        // List<User>, then User.
        Type listOfUser = TypeUtil.getGenericType(list);
        assertEquals(new TypeToken<List<User>>() { }.getType(), listOfUser);
        assertEquals(User.class, TypeUtil.getGenericClass(listOfUser, 0));
        Type user = TypeUtil.getGenericType(listOfUser);
        assertEquals(User.class, user);
        assertEquals(User.class, TypeUtil.getGenericClass(user, 0));

        // A class with no type arguments resolves to Object.
        assertEquals(Object.class, TypeUtil.getGenericType(User.class));
        // A bare type variable has no raw class of its own and maps to Object.
        assertEquals(Object.class, TypeUtil.getRawClass(List.class.getTypeParameters()[0]));
        Type wildcard = TypeUtil.getGenericType(new TypeToken<List<? extends Number>>() { }.getType());
        // A wildcard such as ? extends Number also maps to Object, not to its bound.
        assertEquals(Object.class, TypeUtil.getRawClass(wildcard));
    }
}
