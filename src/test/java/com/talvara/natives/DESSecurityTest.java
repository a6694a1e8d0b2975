/*
 * Checks DESSecurity's encode and decode round trip, the optional wrapping of the ciphertext as a
 * one-key JSON object under "m_param", and which URLs shouldProcess leaves alone.
 */
package com.talvara.natives;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DESSecurityTest {

    @After
    public void tearDown() throws Exception {
        com.talvara.AppReset.afterTest();
    }

    @Test
    public void encodeWrapsTheCiphertextOnlyWhenAsked() throws Exception {
        String body = "{\"user_id\":42}";
        // false gives the bare ciphertext; true wraps that same text in JSON.
        String bare = new DESSecurity(false).encode(body);
        JSONObject wrapped = new JSONObject(new DESSecurity(true).encode(body));

        assertNotEquals(body, bare);
        // The wrapped object holds only the m_param key.
        assertEquals(1, wrapped.length());
        assertEquals(bare, wrapped.getString("m_param"));
        // decode takes the bare ciphertext, even on a codec made with wrapping on.
        assertEquals(body, new DESSecurity(true).decode(wrapped.getString("m_param")));
    }

    @Test
    public void decodeReversesEncodeForNonAsciiText() throws Exception {
        DESSecurity codec = new DESSecurity(false);
        // Arabic, Chinese, accented letters, a dash, the euro sign and an emoji need multibyte
        // encoding, so the round trip must keep every byte.
        String text = "{\"keyword\":\"فستان 连衣裙 café — 12€ 👗\"}";
        assertEquals(text, codec.decode(codec.encode(text)));
    }

    @Test
    public void shouldProcessSkipsExactlyTheUrlsContainingAnExcludedOne() {
        DESSecurity codec = new DESSecurity(true);
        String host = "http://localhost/";
        // Each skipped URL below has a processed twin that differs in one part: site=store against
        // site=cart, index or post-pic against list, and "?v=1" against "/v=1" with no query.
        assertFalse(codec.shouldProcess(host + "api-store/index?site=store&page=2"));
        assertFalse(codec.shouldProcess(host + "api-store-community/index?site=storecommunity"));
        assertFalse(codec.shouldProcess(host + "api-store-community/post-pic?site=storecommunity"));
        assertFalse(codec.shouldProcess("https://hitsanalytics.store.example/?v=1&t=pageview"));

        // A login URL carrying is_enc=1 is processed.
        assertTrue(codec.shouldProcess(host + "api/user/login?is_enc=1"));
        assertTrue(codec.shouldProcess(host + "api-store/index?site=cart"));
        assertTrue(codec.shouldProcess(host + "api-store-community/list?site=storecommunity"));
        assertTrue(codec.shouldProcess("https://hitsanalytics.store.example/v=1"));
    }
}
