// Stand-in for the device part of DESSecurity: the native "Encrypt" library that holds the DES key and IV
// can't be had, so this shadow skips loading it and hands out a key and IV made at random for the run.
// It also gives the JVM the provider a phone has for DES/CBC/PKCS7Padding. The DES code itself runs for real.
package com.talvara.shadows;

import java.security.SecureRandom;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.talvara.natives.DESSecurity")
public class ShadowDESSecurity {
    private static final String KEY = randomAscii(8);
    private static final String IV = randomAscii(8);

    @Implementation
    protected static void __staticInitializer__() {
        if (Security.getProvider(BouncyCastleProvider.PROVIDER_NAME) == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    @Implementation
    public static String getEncKey() {
        return KEY;
    }

    @Implementation
    public static String getEncVi() {
        return IV;
    }

    private static String randomAscii(int length) {
        SecureRandom random = new SecureRandom();
        StringBuilder text = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            text.append((char) ('!' + random.nextInt('~' - '!' + 1)));
        }
        return text.toString();
    }
}
