/*
 * Checks validation, the shared preference store and request-body building, the utility rules that
 * need Android classes and so run under Robolectric. Validation is tested with plain literals and
 * with text converted by DigitConverter. The preference tests write through one helper and read
 * through another to show that PreferenceUtil, SpUtil and PreferencesUtil use one store that
 * clear() empties. GoodsRequest stands for an app request whose body is built either from put()
 * calls or by reflection over its fields.
 */
package com.fenvatec.library.util;

import android.content.Context;

import com.fenvatec.library.TestApplication;
import com.fenvatec.library.bean.request.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Validation, the preference store and request bodies: the rules that run on Android classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class UtilRulesAndroidTest {

    /** A request as the app declares one: a subclass whose fields form the body. */
    static class GoodsRequest extends RequestParams<GoodsRequest> {
        static String cacheKey = "goods";
        String goods_id = "86";
        int goods_number = 2;
        List<String> tags;
        String note;

        GoodsRequest() {
            // The three arguments appear in the body as lang, commparam and device_id.
            super("ar", "ver=4.6.2&pf=android", "device-1");
        }

        @Override
        protected GoodsRequest self() {
            // Returning the subclass lets setters such as setSaveCache be chained and assigned to
            // a GoodsRequest.
            return this;
        }
    }

    @Test
    public void emailValidationRejectsBlankNullTextAndMalformedAddresses() {
        assertTrue(ValidateUtil.isEmail("user@example.com"));
        assertTrue(ValidateUtil.isEmail("first.last+sale@mail.example.sa"));
        assertFalse(ValidateUtil.isEmail(""));
        // Whitespace-only input is rejected like an empty string.
        assertFalse(ValidateUtil.isEmail("   "));
        // The literal text "null" counts as no value here.
        assertFalse(ValidateUtil.isEmail("null"));
        assertFalse(ValidateUtil.isEmail("user@"));
        assertFalse(ValidateUtil.isEmail("@example.com"));
        assertFalse(ValidateUtil.isEmail("user@example"));
        assertFalse(ValidateUtil.isEmail("user name@example.com"));
        // A leading space makes the whole address invalid; the input is not trimmed first.
        assertFalse(ValidateUtil.isEmail(" user@example.com"));
    }

    @Test
    public void phoneAndDigitChecksAcceptAsciiDigitsOnly() {
        assertTrue(ValidateUtil.isPhone("0551234567"));
        // Spaces, dashes, dots and a leading plus are accepted around the digits.
        assertTrue(ValidateUtil.isPhone("+966 55-123.4567"));
        assertFalse(ValidateUtil.isPhone("12"));
        assertFalse(ValidateUtil.isPhone("phone"));
        assertFalse(ValidateUtil.isPhone(""));
        assertFalse(ValidateUtil.isPhone("NULL"));
        // Arabic-Indic input passes once converted, as the address form does
        String arabic = "\u0660\u0665\u0665\u0661\u0662\u0663\u0664\u0665\u0666\u0667";
        // The raw Arabic-Indic digits are not accepted, only their converted form on the next
        // line.
        assertFalse(ValidateUtil.isPhone(arabic));
        assertTrue(ValidateUtil.isPhone(DigitConverter.toAsciiDigits(arabic)));

        assertTrue(ValidateUtil.isDigitsOnly("12345"));
        assertFalse(ValidateUtil.isDigitsOnly(""));
        assertFalse(ValidateUtil.isDigitsOnly("  "));
        assertFalse(ValidateUtil.isDigitsOnly("12 Main St"));
        assertFalse(ValidateUtil.isDigitsOnly("-12"));
        // isDigitsOnly also accepts only ASCII digits: these two Arabic-Indic digits are rejected.
        assertFalse(ValidateUtil.isDigitsOnly("\u0661\u0662"));
    }

    @Test
    public void preferencesReadBackByTypeAndNullRemovesTheKey() {
        // Missing keys read as "" for strings, 0 for ints, and the given default for get().
        assertEquals("", PreferenceUtil.getString("userHeadImage"));
        assertEquals(0, PreferenceUtil.getInt("count"));
        assertEquals("2", PreferenceUtil.get("userSex", "2"));

        assertTrue(PreferenceUtil.put("userId", "42"));
        assertTrue(PreferenceUtil.put("count", 7));
        // 3000000000 is above Integer.MAX_VALUE (2147483647), so it has to be kept and read back
        // as a long.
        assertTrue(PreferenceUtil.put("lastTime", 3000000000L));
        assertTrue(PreferenceUtil.put("rate", 3.75f));
        assertTrue(PreferenceUtil.put("isLogin", true));
        assertTrue(PreferenceUtil.put("price", new BigDecimal("19.90")));

        assertEquals("42", PreferenceUtil.getString("userId"));
        assertEquals(7, PreferenceUtil.getInt("count"));
        assertEquals(Integer.valueOf(7), PreferenceUtil.get("count", 0));
        assertEquals(3000000000L, PreferenceUtil.getLong("lastTime", 0L));
        assertEquals(Long.valueOf(3000000000L), PreferenceUtil.get("lastTime", 0L));
        assertEquals(Float.valueOf(3.75f), PreferenceUtil.get("rate", 0f));
        assertTrue(PreferenceUtil.getBoolean("isLogin", false));
        assertEquals(Boolean.TRUE, PreferenceUtil.get("isLogin", false));
        // other objects are kept as their text
        assertEquals("19.90", PreferenceUtil.getString("price"));
        // A default of a non-preference type reads the stored value as text, so the text comes
        // back, not the StringBuilder.
        assertEquals("19.90", PreferenceUtil.get("price", new StringBuilder("0")));

        // Putting null removes the key, which the reads below confirm through their fallbacks.
        assertTrue(PreferenceUtil.put("userId", null));
        assertTrue(PreferenceUtil.put("count", null));
        assertTrue(PreferenceUtil.put("isLogin", null));
        assertEquals("", PreferenceUtil.getString("userId"));
        // The caller's default "0" is returned, showing the key is gone rather than set to "".
        assertEquals("0", SpUtil.getString("userId", "0"));
        assertNull(PreferenceUtil.get("userId", null));
        // -1 comes back, so the int key was removed, not zeroed.
        assertEquals(-1, PreferenceUtil.getInt("count", -1));
        assertFalse(SpUtil.getBoolean("isLogin"));
    }

    @Test
    public void spUtilAndPreferencesUtilShareTheStoreThatClearEmpties() {
        SpUtil.put("userDefaultAddressId", "15");
        SpUtil.putBoolean("userManuallyModify", true);
        SpUtil.put("userUnreadCouponNum", 3);
        PreferenceUtil.putString("userSex", "1");

        assertEquals("15", PreferenceUtil.getString("userDefaultAddressId"));
        assertTrue(PreferenceUtil.getBoolean("userManuallyModify", false));
        assertEquals(3, PreferenceUtil.getInt("userUnreadCouponNum"));
        assertEquals(Integer.valueOf(3), SpUtil.get("userUnreadCouponNum", 0));
        assertEquals("1", PreferencesUtil.getString("userSex", "2"));
        assertEquals("1", SpUtil.getString("userSex"));

        // One clear empties the keys written through every helper.
        PreferenceUtil.clear();
        assertEquals("", SpUtil.getString("userDefaultAddressId"));
        assertFalse(SpUtil.getBoolean("userManuallyModify"));
        assertEquals("2", PreferencesUtil.getString("userSex", "2"));
    }

    @Test
    public void logcatHostStaysDefaultUntilSetInThePreferenceFile() {
        // Unset, the caller's default is returned.
        assertEquals("", PreferenceUtil.getLogcatHost(""));
        // a debug session sets it in the app's preference file
        RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
                .edit().putString("logcat_host", "127.0.0.1").commit();
        assertEquals("127.0.0.1", PreferenceUtil.getLogcatHost(""));
    }

    @Test
    public void putBuildsTheBodyWithCommonFieldsFirstAndCacheFlagsOfThatMoment() throws Exception {
        // isSaveCache is true and isOnlyReadCache false at the moment of the first put.
        GoodsRequest request = new GoodsRequest().setSaveCache(true);
        request.put("goods_id", "86").put("goods_number", 2).put("price", 19.5d)
                .put("checked", false).put("attrs", Collections.singletonMap("color", "red"))
                .put("ids", Arrays.asList(1, 2)).put("names", new String[]{"a"})
                .put("empty", new JSONArray());
        // Changed after the puts, but the expected body still shows false and true, the values at
        // the first put.
        request.setOnlyReadCache(true).setSaveCache(false);

        // Common fields come first in the order commparam, lang, device_id, then the two flags,
        // then the put keys in call order.
        assertEquals("{\"commparam\":\"ver=4.6.2&pf=android\",\"lang\":\"ar\",\"device_id\":\"device-1\","
                + "\"isOnlyReadCache\":false,\"isSaveCache\":true,"
                + "\"goods_id\":\"86\",\"goods_number\":2,\"price\":19.5,\"checked\":false,"
                + "\"attrs\":{\"color\":\"red\"},\"ids\":[],\"names\":[],\"empty\":[]}", request.toString());
    }

    @Test
    public void withoutPutTheBodyIsReflectedFromFieldsSubclassFirstOnEveryCall() throws Exception {
        GoodsRequest request = new GoodsRequest();
        // No put was called, so the body is built from the object's fields.
        String body = request.toString();
        JSONObject json = new JSONObject(body);

        assertEquals("86", json.getString("goods_id"));
        assertEquals(2, json.getInt("goods_number"));
        assertEquals(0, json.getJSONArray("tags").length());
        assertEquals("", json.getString("note"));
        assertEquals("ar", json.getString("lang"));
        assertEquals("ver=4.6.2&pf=android", json.getString("commparam"));
        assertEquals("device-1", json.getString("device_id"));
        assertFalse(json.getBoolean("isSaveCache"));
        assertFalse(json.has("cacheKey"));
        assertFalse(json.has("params"));
        assertFalse(json.has("isPutParams"));
        // Nine keys: goods_id, goods_number, tags and note from the subclass, plus lang,
        // commparam, device_id, isSaveCache and isOnlyReadCache.
        assertEquals(9, json.length());
        // Subclass fields come before the common ones: "note" appears before "lang".
        assertTrue(body, body.indexOf("\"note\"") < body.indexOf("\"lang\""));

        // Changed fields appear in the next toString, so the body is rebuilt on every call rather
        // than kept.
        request.goods_number = 5;
        request.setSaveCache(true);
        JSONObject again = new JSONObject(request.toString());
        assertEquals(5, again.getInt("goods_number"));
        assertTrue(again.getBoolean("isSaveCache"));
    }
}
