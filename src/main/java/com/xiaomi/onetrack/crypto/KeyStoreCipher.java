/*
 * Encrypts and decrypts strings with a key pair kept in the platform KeyStore, creating the pair
 * on first use. encrypt and decrypt each load the store, call ensureKeyExists, then use the
 * certificate's public key or the private key, with Base64 text on the outside and bytes in a
 * named charset inside. ensureKeyExists picks a generator path by SDK level: a
 * KeyPairGeneratorSpec from API 18 to 22, a reflectively built spec from 23 on. Both public
 * methods are static synchronized, so they share the class lock and never run the key check and
 * generation at once.
 */
package com.xiaomi.onetrack.crypto;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.util.Base64;

import com.xiaomi.onetrack.util.Logger;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

import u8975u77d8u8070u77d8u8975.u8975u77d8u8975u8975u6b1a.u8975u77d8u8975u8975u6b1a.u6b1au8070u8070u8070u8975.u6b1au8070u8070u8070u8975.u6b1au8070u8070u8070u8975;
import u8975u77d8u8070u77d8u8975.u8975u77d8u8975u8975u6b1a.u8975u77d8u8975u8975u6b1a.u6b1au8070u8070u8070u8975.u6b1au8070u8070u8070u8975.u8975u77d8u8975u8975u6b1a_2;

/**
 * Holds no instance state; every operation reloads the KeyStore and reads keys by alias.
 */
public class KeyStoreCipher {
    
    /**
     * Initialized before the preset fields below because static initializers run in source order.
     */
    public static final String EMPTY = createEmptyString();

    
    private static final String presetText = u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 227);

    
    private static final String presetName = u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 115);

    
    private static final String presetValue = u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 250);

    
    private static final String presetTag = u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 190);

    
    /**
     * Returns null, not an exception, when the store has no certificate under the alias looked up,
     * for example after key generation failed inside ensureKeyExists.
     */
    public static synchronized String encrypt(Context context, String str) throws Exception {
        Cipher instance = Cipher.getInstance(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 182));
        KeyStore instance2 = KeyStore.getInstance(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 70));
        // A KeyStore must be loaded before any query; null means no input stream or password.
        instance2.load(null);
        ensureKeyExists(context, instance2);
        Certificate certificate = instance2.getCertificate(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 13));
        if (certificate != null) {
            // Mode 1 is Cipher.ENCRYPT_MODE, so the public key from the certificate does the
            // encryption.
            instance.init(1, certificate.getPublicKey());
            // Flag 0 is Base64.DEFAULT, the same flag decrypt passes when decoding.
            return Base64.encodeToString(instance.doFinal(str.getBytes(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 222))), 0);
        }
        return null;
    }

    
    /**
     * Expects Base64 text as produced by encrypt; malformed input or a missing key surfaces as an
     * exception to the caller.
     */
    public static synchronized String decrypt(Context context, String str) throws Exception {
        Cipher instance = Cipher.getInstance(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 214));
        KeyStore instance2 = KeyStore.getInstance(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 78));
        instance2.load(null);
        ensureKeyExists(context, instance2);
        // Mode 2 is Cipher.DECRYPT_MODE; the key is read with a null password.
        instance.init(2, (PrivateKey) instance2.getKey(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 48), null));
        return new String(instance.doFinal(Base64.decode(str, 0)), u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 39));
    }

    /**
     * Builds a string from an empty byte array; if the named charset cannot be used, the error is
     * logged and a plain empty literal is returned.
     */
    private static String createEmptyString() {
        byte[] bArr = {};
        try {
            return new String(bArr, u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 207));
        } catch (Exception e) {
            Logger.logError(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 51), e.getMessage());
            return "";
        }
    }

    /**
     * Swallows and logs any Throwable, so a failed generation never reaches the caller; encrypt or
     * decrypt then meets the missing key themselves. Below API 18 no pair is generated at all.
     */
    private static void ensureKeyExists(Context context, KeyStore keyStore) {
        try {
            if (!keyStore.containsAlias(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 109)) && Build.VERSION.SDK_INT >= 18) {
                // API 23 and later take the reflective path; 18 to 22 use KeyPairGeneratorSpec.
                if (Build.VERSION.SDK_INT < 23) {
                    createKeyPairLegacy(context);
                } else {
                    createKeyPairViaReflection();
                }
            }
        } catch (Throwable th) {
            Logger.logError(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 180), u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 176), th);
        }
    }

    @TargetApi(18)
    private static void createKeyPairLegacy(Context context) throws KeyStoreException, NoSuchProviderException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
        // The certificate is valid from now until one year later.
        Calendar gregorianCalendar = new GregorianCalendar();
        Calendar gregorianCalendar2 = new GregorianCalendar();
        // Field 1 is Calendar.YEAR, so this adds one year to the current time.
        gregorianCalendar2.add(1, 1);
        KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context).setAlias(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 89)).setSubject(new X500Principal(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 186))).setSerialNumber(BigInteger.valueOf(1337L)).setStartDate(gregorianCalendar.getTime()).setEndDate(gregorianCalendar2.getTime()).build();
        KeyPairGenerator instance = KeyPairGenerator.getInstance(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 126), u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 130));
        instance.initialize(spec);
        // The pair is stored by the provider under the alias set in the spec; the returned object
        // is not needed.
        instance.generateKeyPair();
    }

    // Builds the key generation spec through reflection and generates the key pair.
    private static void createKeyPairViaReflection() throws ClassNotFoundException, NoSuchFieldException, IllegalAccessException, InvocationTargetException, InstantiationException, NoSuchMethodException, InvalidAlgorithmParameterException, NoSuchProviderException, NoSuchAlgorithmException, LinkageError {
        Class<?> cls = Class.forName(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 128));
        if (cls != null) {
            // The spec builder takes a name and an int of flags, set through this (String, int)
            // constructor.
            Constructor<?> constructor = cls.getConstructor(String.class, Integer.TYPE);
            Class<?> cls2 = Class.forName(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 174));
            // getInt(null) reads a static field; the two values are OR-ed into one flag mask.
            int firstFlag = cls2.getDeclaredField(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 174)).getInt(null);
            int secondFlag = cls2.getDeclaredField(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 133)).getInt(null);
            Object newInstance = constructor.newInstance(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 43), firstFlag | secondFlag);
            // Each of these calls passes a String[] built from static String fields of the same
            // class.
            cls.getMethod(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 157), String[].class).invoke(newInstance, new Object[]{new String[]{(String) cls2.getDeclaredField(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 115)).get(null), (String) cls2.getDeclaredField(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 5)).get(null)}});
            cls.getMethod(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 215), String[].class).invoke(newInstance, new Object[]{new String[]{(String) cls2.getDeclaredField(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 22)).get(null)}});
            // The no-argument method returns the finished spec, which is later passed as an
            // AlgorithmParameterSpec.
            Object invoke = cls.getMethod(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 25)).invoke(newInstance);
            Class<?> cls3 = Class.forName(u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 125));
            if (cls3 != null) {
                // A static factory taking two strings returns the generator; invoke's null
                // receiver marks a static method.
                KeyPairGenerator keyPairGenerator = (KeyPairGenerator) cls3.getMethod(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 244), String.class, String.class).invoke(null, u6b1au8070u8070u8070u8975.欚聰聰聰襵(new byte[]{}, 63), u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 168));
                cls3.getMethod(u8975u77d8u8975u8975u6b1a_2.欚聰聰聰襵(new byte[]{}, 50), AlgorithmParameterSpec.class).invoke(keyPairGenerator, invoke);
                // Generation happens only after the reflective initialize call has applied the
                // spec.
                keyPairGenerator.generateKeyPair();
            }
        }
    }
}
