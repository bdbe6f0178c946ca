/*
 * Gathers device identifiers and hardware facts for the caller: phone ids per SIM slot and their
 * hashes, serial, region, advertising id, model, screen and storage sizes. A static initializer
 * resolves reflective handles once: a property getter, a service instance with id-list methods,
 * and a per-slot id method. The lookups check these handles for null and fall back to
 * TelephonyManager, Build or file reads. Most public getters memoize into static fields: a
 * non-empty result is stored and returned on later calls, while an empty one returns "" and is
 * retried next time. loadImeis and getMeidList also set imei1, imei2 and meid as side effects,
 * which the per-slot and hash getters rely on. GAIDClient binds to a remote service through a
 * hand-written binder proxy, and SignatureHelper checks a package signature and resolves a region
 * string.
 */
package com.xiaomi.onetrack.util;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.xiaomi.onetrack.crypto.HashUtils;
import com.xiaomi.onetrack.util.oaid.OaidManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import guard.strings.text.decoder.runtime.StringDecoder;
import guard.strings.text.decoder.runtime.StringDecoder2;

/**
 * All state is static and shared by every caller in the process. The caches are plain fields with
 * no locking, so two threads hitting the same getter at once may both compute the value, and the
 * last write wins.
 */
public class DeviceUtil {
   public static final int IMEI_LENGTH = 15;
   public static final int MIN_IMSI_LENGTH = 6;
   private static final String nullPlaceholder = null;
   private static final String fallbackValue = null;
   private static final String platformName;
   private static final int IMEI_MAX_LENGTH = 15;
   private static final int MEID_LENGTH = 14;
   /**
    * Null until isTvOrPadCached runs once; after that the stored Boolean is returned without
    * recomputing.
    */
   private static Boolean tvOrPadCache;
   /**
    * Set only for the first two outcomes of getDeviceType. The default outcome is never stored, so
    * it is recomputed on each call.
    */
   private static String deviceTypeCache;
   /**
    * Filled by loadImeis with the smallest id after sorting. imei2 gets the second smallest, and
    * only when at least two ids were found.
    */
   private static volatile String imei1;
   private static volatile String imei2;
   /**
    * Written by getMeidList with the first MEID it accepts, which getCachedMeid then returns.
    */
   private static String meid;
   private static String imei1Md5;
   private static String imei1Sha1;
   private static String imei1Sha256;
   private static String imei2Md5;
   private static String imei2Sha1;
   private static String imei2Sha256;
   private static String meidMd5;
   private static String meidSha256;
   private static String meidHash;
   private static String contentResolverTypeCache;
   private static String gaidCache;
   private static String serialCache;
   private static String serialMd5;
   private static String serialSha1;
   /**
    * Once set, loadImeis returns imeiList straight away, even when that stored list is null or
    * empty, so a failed first lookup is not retried. Both fields are only written while the phone
    * permission is held.
    */
   private static volatile boolean imeiLoaded;
   private static volatile List<String> imeiList;
   private static String settingsIdCache;
   /**
    * Resolved in the static initializer; readSystemProperty returns null while this stays null.
    */
   private static Method systemPropertyGetter;
   /**
    * Result of a static no-arg factory called in the initializer; imeiListMethod, meidListMethod
    * and deviceIdMethod are invoked on it.
    */
   private static Object serviceInstance;
   private static Method imeiListMethod;
   private static Method meidListMethod;
   private static Method deviceIdMethod;
   /**
    * Resolved only on SDK 21 and above, and invoked on a TelephonyManager with a slot index.
    */
   private static Method deviceIdForSlotMethod;

   /**
    * Decides whether the IMEI and IMSI lookups treat the device as having two slots. A system
    * property is compared with one value, then Build.DEVICE with several fixed names. With the
    * constant on the left of equals, a null property read is simply no match.
    */
   private static boolean isSpecialDevice() {
      return StringDecoder2.decode(new byte[]{}, 213).equals(readSystemProperty(StringDecoder2.decode(new byte[]{}, 4))) || StringDecoder.decodedText(new byte[]{}, 217).equals(Build.DEVICE) || StringDecoder.decodedText(new byte[]{}, 97).equals(Build.DEVICE) || StringDecoder.decodedText(new byte[]{}, 67).equals(Build.DEVICE) || StringDecoder.decodedText(new byte[]{}, 56).equals(Build.DEVICE) || StringDecoder.decodedText(new byte[]{}, 255).equals(Build.DEVICE) || StringDecoder2.decode(new byte[]{}, 62).equals(Build.DEVICE) || StringDecoder2.decode(new byte[]{}, 195).equals(Build.DEVICE);
   }

   /**
    * Returns the cached MEID, or runs getMeidList for its side effect of setting meid and returns
    * "" if that found nothing. A miss stores nothing, so the lookup repeats on each call until one
    * succeeds.
    */
   private static String getCachedMeid(Context context) {
      if (!TextUtils.isEmpty(meid)) {
         return meid;
      } else {
         getMeidList(context);
         return !TextUtils.isEmpty(meid) ? meid : "";
      }
   }

   /**
    * Reads the slot 0 id, and the slot 1 id only on devices isSpecialDevice accepts, through the
    * per-slot method resolved at startup. Only values passing isValidImei are kept. Returns null
    * when that method was never resolved or the call throws, and an empty list when no slot held a
    * valid id.
    */
   private static List<String> getImeiList(Context context) {
      if (deviceIdForSlotMethod != null) {
         try {
            List<String> deviceIdList = new ArrayList();
            // This TelephonyManager is the receiver for the reflective per-slot method.
            TelephonyManager tm = (TelephonyManager)context.getSystemService(StringDecoder2.decode(new byte[]{}, 88));
            String imei1 = (String)deviceIdForSlotMethod.invoke(tm, 0);
            if (isValidImei(imei1)) {
               deviceIdList.add(imei1);
            }

            if (isSpecialDevice()) {
               String imei2 = (String)deviceIdForSlotMethod.invoke(tm, 1);
               if (isValidImei(imei2)) {
                  deviceIdList.add(imei2);
               }
            }

            return deviceIdList;
         } catch (Exception e) {
            Logger.warn(StringDecoder.decodedText(new byte[]{}, 248), StringDecoder2.decode(new byte[]{}, 222) + e.getMessage());
         }
      }

      return null;
   }

   /**
    * Path used below SDK 21. Static methods of a class found by name return a TelephonyManager: a
    * no-argument one, or on two-slot devices a per-slot one called with 0 and 1. getDeviceId is
    * read from each. Invalid ids are dropped, so the list holds zero, one or two entries. Any
    * Throwable, including a missing class or method, yields null.
    */
   @SuppressLint({"MissingPermission"})
   private static List<String> getImeiListLegacy(Context context) {
      try {
         List<String> deviceIdList = new ArrayList();
         Class<?> smClass = Class.forName(StringDecoder2.decode(new byte[]{}, 177));
         String imei1;
         String imei2;
         if (!isSpecialDevice()) {
            imei1 = ((TelephonyManager)smClass.getMethod(StringDecoder2.decode(new byte[]{}, 29)).invoke((Object)null)).getDeviceId();
            if (isValidImei(imei1)) {
               deviceIdList.add(imei1);
            }
         } else {
            imei1 = ((TelephonyManager)smClass.getMethod(StringDecoder.decodedText(new byte[]{}, 21), Integer.TYPE).invoke((Object)null, 0)).getDeviceId();
            imei2 = ((TelephonyManager)smClass.getMethod(StringDecoder.decodedText(new byte[]{}, 136), Integer.TYPE).invoke((Object)null, 1)).getDeviceId();
            if (isValidImei(imei1)) {
               deviceIdList.add(imei1);
            }

            if (isValidImei(imei2)) {
               deviceIdList.add(imei2);
            }
         }

         return deviceIdList;
      } catch (Throwable e) {
         Logger.warn(StringDecoder2.decode(new byte[]{}, 71), StringDecoder.decodedText(new byte[]{}, 224) + e.getMessage());
         return null;
      }
   }

   /**
    * Returns the device's MEIDs and stores the first accepted one in meid, but only while the
    * phone permission is held; without it, null. The service instance's list is tried first and
    * accepted only when non-empty and every entry passes isValidMeid; it is sorted in place so
    * meid gets the smallest. Otherwise a single TelephonyManager method, chosen by SDK level,
    * gives a one-element list when its value is valid. Null means both routes failed.
    */
   @SuppressLint({"MissingPermission"})
   private static List<String> getMeidList(Context context) {
      if (EnvironmentUtils.hasPhonePermission(context)) {
         Method listMethod = meidListMethod;
         if (listMethod != null) {
            try {
               List<String> meidList = (List<String>)listMethod.invoke(serviceInstance);
               // One invalid entry rejects the whole list, so a partly bad list falls through to
               // the single-value path rather than being filtered.
               if (meidList != null && meidList.size() > 0 && !hasInvalidMeid(meidList)) {
                  Collections.sort(meidList);
                  meid = meidList.get(0);
                  return meidList;
               }
            } catch (Exception e) {
               Logger.warn(StringDecoder.decodedText(new byte[]{}, 60), StringDecoder2.decode(new byte[]{}, 222) + e.getMessage());
            }
         }

         try {
            Class<?> smClass = Class.forName(StringDecoder2.decode(new byte[]{}, 96));
            TelephonyManager tm = (TelephonyManager)context.getSystemService(StringDecoder2.decode(new byte[]{}, 10));
            String meidValue;
            if (smClass != null) {
               // SDK 26 and above use one method name and older releases another; both are invoked
               // on the TelephonyManager with no arguments.
               if (Build.VERSION.SDK_INT >= 26) {
                  Method msMethod = smClass.getMethod(StringDecoder.decodedText(new byte[]{}, 237));
                  if (msMethod != null) {
                     meidValue = (String)msMethod.invoke(tm);
                  } else {
                     meidValue = null;
                  }
               } else {
                  Method msMethod = smClass.getMethod(StringDecoder.decodedText(new byte[]{}, 42));
                  if (msMethod != null) {
                     meidValue = (String)msMethod.invoke(tm);
                  } else {
                     meidValue = null;
                  }
               }
            } else {
               meidValue = null;
            }

            if (isValidMeid(meidValue)) {
               List<String> meidList = new ArrayList();
               meidList.add(meidValue);
               meid = meidValue;
               return meidList;
            }
         } catch (Throwable e) {
            Logger.warn(StringDecoder.decodedText(new byte[]{}, 125), StringDecoder.decodedText(new byte[]{}, 138) + e.getMessage());
         }
      }

      return null;
   }

   private static boolean isLargeScreen(Context context) {
      int screenLayout = context.getResources().getConfiguration().screenLayout;
      return (screenLayout & 15) >= 3;
   }

   /**
    * A matching release signature alone returns true. Otherwise the UI mode type bits (mask 15)
    * are compared with 4, the television type in Configuration.
    */
   private static boolean isTvOrPad(Context context) {
      if (DeviceUtil.SignatureHelper.isReleaseSignature(context)) {
         return true;
      } else {
         int uiMode = context.getResources().getConfiguration().uiMode;
         return (uiMode & 15) == 4;
      }
   }

   public static String getSystemProperty(String key) {
      return readSystemProperty(key);
   }

   /**
    * Hashes imei1 with HashUtils.digestHex and keeps the result. An empty imei1 gives "" without
    * caching, so the next call tries loadImeis again.
    */
   public static String getImei1Md5(Context context) {
      if (!TextUtils.isEmpty(imei1Md5)) {
         return imei1Md5;
      } else {
         String imei = getImei1(context);
         if (!TextUtils.isEmpty(imei)) {
            imei1Md5 = HashUtils.digestHex(imei);
            return imei1Md5;
         } else {
            return "";
         }
      }
   }

   /**
    * Same memoizing shape as getImei1Md5, but the value comes from HashUtils.digestHexMd5 and is
    * kept in imei1Sha1.
    */
   public static String getImei1Sha1(Context context) {
      if (!TextUtils.isEmpty(imei1Sha1)) {
         return imei1Sha1;
      } else {
         String imei = getImei1(context);
         if (!TextUtils.isEmpty(imei)) {
            imei1Sha1 = HashUtils.digestHexMd5(imei);
            return imei1Sha1;
         } else {
            return "";
         }
      }
   }

   /**
    * Same shape again, using HashUtils.digestHexAlt and the imei1Sha256 field.
    */
   public static String getImei1Sha256(Context context) {
      if (!TextUtils.isEmpty(imei1Sha256)) {
         return imei1Sha256;
      } else {
         String imei = getImei1(context);
         if (!TextUtils.isEmpty(imei)) {
            imei1Sha256 = HashUtils.digestHexAlt(imei);
            return imei1Sha256;
         } else {
            return "";
         }
      }
   }

   /**
    * Returns "" on devices with fewer than two valid ids, since loadImeis assigns imei2 only for a
    * list of two or more.
    */
   public static String getImei2(Context context) {
      if (!TextUtils.isEmpty(imei2)) {
         return imei2;
      } else {
         loadImeis(context);
         return !TextUtils.isEmpty(imei2) ? imei2 : "";
      }
   }

   /**
    * Hashes imei2 with digestHex; caching follows the same rule as the imei1 hashes.
    */
   public static String getImei2Md5(Context context) {
      if (!TextUtils.isEmpty(imei2Md5)) {
         return imei2Md5;
      } else {
         String imei = getImei2(context);
         if (!TextUtils.isEmpty(imei)) {
            imei2Md5 = HashUtils.digestHex(imei);
            return imei2Md5;
         } else {
            return "";
         }
      }
   }

   /**
    * Hashes imei2 with digestHexMd5 into imei2Sha1.
    */
   public static String getImei2Sha1(Context context) {
      if (!TextUtils.isEmpty(imei2Sha1)) {
         return imei2Sha1;
      } else {
         String imei = getImei2(context);
         if (!TextUtils.isEmpty(imei)) {
            imei2Sha1 = HashUtils.digestHexMd5(imei);
            return imei2Sha1;
         } else {
            return "";
         }
      }
   }

   /**
    * Hashes imei2 with digestHexAlt into imei2Sha256.
    */
   public static String getImei2Sha256(Context context) {
      if (!TextUtils.isEmpty(imei2Sha256)) {
         return imei2Sha256;
      } else {
         String imei = getImei2(context);
         if (!TextUtils.isEmpty(imei)) {
            imei2Sha256 = HashUtils.digestHexAlt(imei);
            return imei2Sha256;
         } else {
            return "";
         }
      }
   }

   /**
    * Hashes the MEID from getCachedMeid with digestHex; meidMd5 is stored only when that MEID is
    * non-empty.
    */
   public static String getMeidMd5(Context context) {
      if (!TextUtils.isEmpty(meidMd5)) {
         return meidMd5;
      } else {
         String meid2 = getCachedMeid(context);
         if (!TextUtils.isEmpty(meid2)) {
            meidMd5 = HashUtils.digestHex(meid2);
            return meidMd5;
         } else {
            return "";
         }
      }
   }

   /**
    * Applies digestHexMd5 to the MEID and keeps the result in the meidSha256 field, which no other
    * method here writes.
    */
   public static String getMeidSha1(Context context) {
      if (!TextUtils.isEmpty(meidSha256)) {
         return meidSha256;
      } else {
         String meid2 = getCachedMeid(context);
         if (!TextUtils.isEmpty(meid2)) {
            meidSha256 = HashUtils.digestHexMd5(meid2);
            return meidSha256;
         } else {
            return "";
         }
      }
   }

   /**
    * Delegates to SignatureHelper.getRegion and caches only a non-empty answer, so an empty region
    * is looked up again on the next call.
    */
   public static String getSettingsId(Context context) {
      if (!TextUtils.isEmpty(settingsIdCache)) {
         return settingsIdCache;
      } else {
         String settingsId = DeviceUtil.SignatureHelper.getRegion(context);
         if (!TextUtils.isEmpty(settingsId)) {
            settingsIdCache = settingsId;
            return settingsId;
         } else {
            return "";
         }
      }
   }

   /**
    * Returns the cached serial or reads it through readSerialNumber. An empty serial is not
    * stored, so later calls read it again.
    */
   public static String getSerial(Context context) {
      if (!TextUtils.isEmpty(serialCache)) {
         return serialCache;
      } else {
         String serial = readSerialNumber(context);
         if (!TextUtils.isEmpty(serial)) {
            serialCache = serial;
            return serial;
         } else {
            return "";
         }
      }
   }

   /**
    * Hashes the serial with digestHex; an empty serial gives "" and nothing is cached.
    */
   public static String getSerialMd5(Context context) {
      if (!TextUtils.isEmpty(serialMd5)) {
         return serialMd5;
      } else {
         String serial = getSerial(context);
         if (!TextUtils.isEmpty(serial)) {
            serialMd5 = HashUtils.digestHex(serial);
            return serialMd5;
         } else {
            return "";
         }
      }
   }

   /**
    * Hashes the serial with digestHexMd5 into serialSha1, under the same caching rule.
    */
   public static String getSerialSha1(Context context) {
      if (!TextUtils.isEmpty(serialSha1)) {
         return serialSha1;
      } else {
         String serial = getSerial(context);
         if (!TextUtils.isEmpty(serial)) {
            serialSha1 = HashUtils.digestHexMd5(serial);
            return serialSha1;
         } else {
            return "";
         }
      }
   }

   /**
    * Tries the MIME type the ContentResolver reports for a fixed URI, then a static method that
    * takes the ContentResolver; the first non-empty string is cached. A non-String or empty
    * result, or any Throwable from either step, gives "".
    */
   public static String getContentResolverId(Context context) {
      if (!TextUtils.isEmpty(contentResolverTypeCache)) {
         return contentResolverTypeCache;
      } else {
         try {
            String contentResolverId = context.getContentResolver().getType(Uri.parse(StringDecoder.decodedText(new byte[]{}, 153)));
            if (!TextUtils.isEmpty(contentResolverId)) {
               contentResolverTypeCache = contentResolverId;
               return contentResolverId;
            }

            Method method = Class.forName(StringDecoder2.decode(new byte[]{}, 132)).getDeclaredMethod(StringDecoder.decodedText(new byte[]{}, 94), ContentResolver.class);
            Object result = method.invoke((Object)null, context.getContentResolver());
            if (result instanceof String && !TextUtils.isEmpty((String)result)) {
               contentResolverTypeCache = (String)result;
               return contentResolverTypeCache;
            }
         } catch (Throwable e) {
            Logger.warn(StringDecoder2.decode(new byte[]{}, 87), StringDecoder.decodedText(new byte[]{}, 139) + e.getMessage());
         }

         return "";
      }
   }

   /**
    * The limit flag is checked before fetching, so an uncached call may bind to the remote service
    * twice, once per question. When the flag is set, "" comes back and nothing is cached, so the
    * flag is checked again next time. resetGaidCache clears a stored id.
    */
   public static String getGaid(Context context) {
      if (!TextUtils.isEmpty(gaidCache)) {
         return gaidCache;
      } else if (GAIDClient.isLimitAdTracking(context)) {
         return "";
      } else {
         String gaid = GAIDClient.getAdvertisingId(context);
         if (!TextUtils.isEmpty(gaid)) {
            gaidCache = gaid;
            return gaid;
         } else {
            return "";
         }
      }
   }

   /**
    * Hashes each IMEI from loadImeis with digestHex, in the sorted order loadImeis leaves. The
    * result is a new list and never null; it is empty without permission or ids.
    */
   public static List<String> getImeiHashes(Context context) {
      List<String> imeis = loadImeis(context);
      List<String> hashes = new ArrayList();
      if (imeis != null && !imeis.isEmpty()) {
         for(int i = 0; i < imeis.size(); ++i) {
            String imei = imeis.get(i);
            if (!TextUtils.isEmpty(imei)) {
               hashes.add(i, HashUtils.digestHex(imeis.get(i)));
            }
         }
      }

      return hashes;
   }

   /**
    * Queries IMEIs once per process while the phone permission is held. The service-instance list
    * comes first, then getImeiList on SDK 21 and above or getImeiListLegacy below it. The result
    * is stored with imeiLoaded set, even when null or empty, and later calls return it directly.
    * Without the permission nothing is stored and null is returned.
    */
   @SuppressLint({"MissingPermission"})
   public static List<String> loadImeis(Context context) {
      List<String> imeis = null;
      if (EnvironmentUtils.hasPhonePermission(context)) {
         if (imeiLoaded) {
            return imeiList;
         }

         imeis = getImeiListSpecial();
         // A null or empty answer from the service route falls through to the TelephonyManager
         // routes.
         if (imeis == null || imeis.isEmpty()) {
            if (Build.VERSION.SDK_INT >= 21) {
               imeis = getImeiList(context);
            } else {
               imeis = getImeiListLegacy(context);
            }
         }

         imeiList = imeis;
         imeiLoaded = true;
      }

      // The sort is in place on the same object kept in imeiList, so the cached list stays sorted
      // and imei1 is the smallest id. For example, ["352...9", "351...4"] gives imei1 "351...4"
      // and imei2 "352...9". The early return above skips this block, but the first call already
      // set both fields.
      if (imeis != null && !imeis.isEmpty()) {
         Collections.sort(imeis);
         imei1 = imeis.get(0);
         if (imeis.size() >= 2) {
            imei2 = imeis.get(1);
         }
      }

      return imeis;
   }

   /**
    * Sorts the MEID list with DeviceIdComparator, replaces each entry in place with
    * HashUtils.hashString, and returns List.toString, such as "[h1, h2]" for two entries. Null
    * from getMeidList, or any Throwable, gives "". Calling this also refreshes meid through
    * getMeidList.
    */
   public static String getMeidHashes(Context context) {
      try {
         List<String> meidList = getMeidList(context);
         if (meidList != null) {
            Collections.sort(meidList, new DeviceIdComparator());

            for(int i = 0; i < meidList.size(); ++i) {
               String item = meidList.get(i);
               item = HashUtils.hashString(item);
               meidList.set(i, item);
            }

            return meidList.toString();
         }
      } catch (Throwable e) {
         Logger.error(StringDecoder2.decode(new byte[]{}, 118), StringDecoder2.decode(new byte[]{}, 191), e);
      }

      return "";
   }

   /**
    * IMSI lookup, gated by the privileged permission and returning null without it. On devices
    * isSpecialDevice accepts, it always returns two entries, one per slot, with "" in place of a
    * value that fails isValidImsi. Elsewhere it returns zero or one entries from the default
    * TelephonyManager. A SecurityException is logged as a warning and any other Throwable as an
    * error; both give null.
    */
   @SuppressLint({"MissingPermission"})
   public static List<String> getImsiList(Context context) {
      if (!EnvironmentUtils.hasPrivilegedPermission(context)) {
         return null;
      } else {
         List<String> deviceSubscriberIdList = new ArrayList();

         try {
            if (isSpecialDevice()) {
               Class<?> smClass = Class.forName(StringDecoder.decodedText(new byte[]{}, 124));
               int sdkInt = Build.VERSION.SDK_INT;
               String imsi1;
               String imsi2;
               // SDK 22 and above map a slot to subscription ids through SubscriptionManager, and
               // SDK 29 is the split between the two helpers. Each helper returns both slots in a
               // two-element array; elements 0 and 1 come from separate calls.
               if (sdkInt >= 22) {
                  TelephonyManager tm = (TelephonyManager)context.getSystemService(StringDecoder2.decode(new byte[]{}, 121));
                  SubscriptionManager subscriptionManager = (SubscriptionManager)context.getSystemService(StringDecoder2.decode(new byte[]{}, 203));
                  Class<?> smClass2 = Class.forName(StringDecoder.decodedText(new byte[]{}, 41));
                  if (sdkInt < 29) {
                     imsi1 = getSimIdsLegacy(smClass, smClass2, tm, subscriptionManager)[0];
                     imsi2 = getSimIdsLegacy(smClass, smClass2, tm, subscriptionManager)[1];
                  } else {
                     imsi1 = getSimIdsModern(smClass, smClass2, tm, subscriptionManager)[0];
                     imsi2 = getSimIdsModern(smClass, smClass2, tm, subscriptionManager)[1];
                  }
               } else {
                  // Below SDK 22, static per-slot methods of the class return a TelephonyManager
                  // for slots 0 and 1, and getSubscriberId is read from each.
                  String methodName = StringDecoder2.decode(new byte[]{59, 94, 42, 110, 11, 109, 12, 121, 21, 97}, 92);
                  imsi1 = ((TelephonyManager)smClass.getMethod(methodName, Integer.TYPE).invoke((Object)null, 0)).getSubscriberId();
                  imsi2 = ((TelephonyManager)smClass.getMethod(StringDecoder.decodedText(new byte[]{}, 178), Integer.TYPE).invoke((Object)null, 1)).getSubscriberId();
               }

               deviceSubscriberIdList.add(!isValidImsi(imsi1) ? "" : imsi1);
               deviceSubscriberIdList.add(!isValidImsi(imsi2) ? "" : imsi2);
               return deviceSubscriberIdList;
            }

            // Single-SIM path: only the default subscriber id, added only when valid.
            String subscriberId = ((TelephonyManager)context.getSystemService(StringDecoder.decodedText(new byte[]{}, 200))).getSubscriberId();
            if (isValidImsi(subscriberId)) {
               deviceSubscriberIdList.add(subscriberId);
            }

            return deviceSubscriberIdList;
         } catch (SecurityException e) {
            Logger.warn(StringDecoder2.decode(new byte[]{}, 158), StringDecoder.decodedText(new byte[]{}, 174));
            return null;
         } catch (Throwable e) {
            Logger.error(StringDecoder.decodedText(new byte[]{}, 54), StringDecoder.decodedText(new byte[]{}, 214) + e.getMessage());
            return null;
         }
      }
   }

   /**
    * On SDK 26 and above the serial comes from a static no-arg method found by reflection, and
    * only while the privileged permission is held; below that, Build.SERIAL is used. An empty
    * value or one fixed placeholder string gives "". Any other value is written to serialCache, so
    * calling this directly still fills the cache getSerial uses.
    */
   @SuppressLint({"MissingPermission"})
   public static String readSerialNumber(Context context) {
      String serialNumber = null;
      if (Build.VERSION.SDK_INT >= 26) {
         if (EnvironmentUtils.hasPrivilegedPermission(context)) {
            try {
               Method getMethod = Class.forName(StringDecoder2.decode(new byte[]{}, 17)).getMethod(StringDecoder2.decode(new byte[]{}, 29));
               if (getMethod != null) {
                  serialNumber = (String)getMethod.invoke((Object)null);
               }
            } catch (Throwable e) {
               Logger.warn(StringDecoder2.decode(new byte[]{}, 10), StringDecoder2.decode(new byte[]{}, 13) + e.getMessage());
               serialNumber = null;
            }
         }
      } else {
         serialNumber = Build.SERIAL;
      }

      if (!TextUtils.isEmpty(serialNumber) && !StringDecoder.decodedText(new byte[]{}, 98).equals(serialNumber)) {
         serialCache = serialNumber;
         return serialNumber;
      } else {
         return "";
      }
   }

   /**
    * Hashes every IMSI entry in place with HashUtils.hashString, including the "" entries of the
    * two-slot path, so each slot keeps its position. Returns List.toString of the result, or ""
    * when getImsiList gives null or something throws.
    */
   public static String getImsiHashes(Context context) {
      try {
         List<String> deviceSubscriberIdList = getImsiList(context);
         if (deviceSubscriberIdList != null) {
            for(int i = 0; i < deviceSubscriberIdList.size(); ++i) {
               String item = deviceSubscriberIdList.get(i);
               item = HashUtils.hashString(item);
               deviceSubscriberIdList.set(i, item);
            }

            return deviceSubscriberIdList.toString();
         }
      } catch (Throwable e) {
         Logger.error(Logger.formatTag(StringDecoder2.decode(new byte[]{}, 20)), StringDecoder.decodedText(new byte[]{}, 252), e);
      }

      return "";
   }

   /**
    * Checks isMiuiFlagSet first, then isTvOrPad, then falls back to a default string. The first
    * match wins, and only the first two outcomes are cached.
    */
   public static String getDeviceType(Context context) {
      if (!TextUtils.isEmpty(deviceTypeCache)) {
         return deviceTypeCache;
      } else if (isMiuiFlagSet()) {
         deviceTypeCache = StringDecoder.decodedText(new byte[]{}, 105);
         return deviceTypeCache;
      } else if (isTvOrPad(context)) {
         deviceTypeCache = StringDecoder2.decode(new byte[]{}, 204);
         return deviceTypeCache;
      } else {
         return StringDecoder2.decode(new byte[]{}, 47);
      }
   }

   /**
    * Caches only the SignatureHelper.isReleaseSignature result, not the UI-mode test in isTvOrPad;
    * the first call fixes the answer for the process.
    */
   public static boolean isTvOrPadCached(Context context) {
      if (tvOrPadCache == null) {
         tvOrPadCache = Boolean.valueOf(DeviceUtil.SignatureHelper.isReleaseSignature(context));
      }

      return tvOrPadCache;
   }

   /**
    * Delegates entirely to the OaidManager singleton; nothing is cached here.
    */
   public static String getOaid(Context context) {
      return OaidManager.getInstance().getOaid(context);
   }

   /**
    * getRealSize on SDK 17 and above includes system bar areas, while getSize below it excludes
    * them. The format receives height before width.
    */
   public static String getScreenResolution(Context context) {
      WindowManager windowManager = (WindowManager)context.getSystemService(StringDecoder2.decode(new byte[]{}, 121));
      Display display = windowManager.getDefaultDisplay();
      Point point = new Point();
      if (Build.VERSION.SDK_INT >= 17) {
         display.getRealSize(point);
      } else {
         display.getSize(point);
      }

      return String.format(StringDecoder2.decode(new byte[]{}, 57), point.y, point.x);
   }

   /**
    * Returns the cached smallest IMEI, running loadImeis on a miss; "" when there is no permission
    * or no valid id.
    */
   public static String getImei1(Context context) {
      if (!TextUtils.isEmpty(imei1)) {
         return imei1;
      } else {
         loadImeis(context);
         return !TextUtils.isEmpty(imei1) ? imei1 : "";
      }
   }

   /**
    * Calls the static property getter resolved at startup and returns String.valueOf of its
    * result. A missing getter or a failed call gives null.
    */
   private static String readSystemProperty(String key) {
      try {
         Method getter = systemPropertyGetter;
         if (getter != null) {
            return String.valueOf(getter.invoke((Object)null, key));
         }
      } catch (Exception e) {
         Logger.warn(StringDecoder.decodedText(new byte[]{}, 214), StringDecoder2.decode(new byte[]{}, 253) + e.getMessage());
      }

      return null;
   }

   /**
    * An IMEI must be non-null, exactly 15 characters long, and must not match a fixed pattern.
    */
   private static boolean isValidImei(String imei) {
      return imei != null && imei.length() == 15 && !imei.matches(StringDecoder2.decode(new byte[]{}, 44));
   }

   /**
    * A MEID gets the same kind of check, at exactly 14 characters and with its own pattern.
    */
   private static boolean isValidMeid(String meid) {
      return meid != null && meid.length() == 14 && !meid.matches(StringDecoder2.decode(new byte[]{}, 206));
   }

   /**
    * IMSI length must lie between 6 and 15 inclusive, so a 5-character value fails before the
    * pattern is even tested.
    */
   private static boolean isValidImsi(String imsi) {
      return imsi != null && imsi.length() >= 6 && imsi.length() <= 15 && !imsi.matches(StringDecoder.decodedText(new byte[]{}, 206));
   }

   /**
    * Prefers a system property and falls back to Build.MODEL through getModel when the property is
    * null or empty; an exception gives "".
    */
   public static String getSystemModel() {
      try {
         String ro = readSystemProperty(StringDecoder2.decode(new byte[]{}, 209));
         return TextUtils.isEmpty(ro) ? getModel() : ro;
      } catch (Exception e) {
         Logger.error(StringDecoder.decodedText(new byte[]{}, 18), StringDecoder2.decode(new byte[]{}, 214), e);
         return "";
      }
   }

   /**
    * Reads a property through SystemProps with "" as the default; an empty value falls back to
    * Build.DEVICE.
    */
   public static String getDeviceName() {
      try {
         String ro = SystemProps.getProperty(StringDecoder.decodedText(new byte[]{}, 114), "");
         return TextUtils.isEmpty(ro) ? Build.DEVICE : ro;
      } catch (Exception e) {
         Logger.error(StringDecoder2.decode(new byte[]{}, 173), StringDecoder.decodedText(new byte[]{}, 185), e);
         return "";
      }
   }

   public static String getSystemVersionProp() {
      return SystemProps.getProperty(StringDecoder.decodedText(new byte[]{}, 99), "");
   }

   public static String getSystemRegionProp() {
      try {
         return SystemProps.getProperty(StringDecoder2.decode(new byte[]{}, 191), "");
      } catch (Exception e) {
         Logger.error(Logger.formatTag(StringDecoder.decodedText(new byte[]{}, 222)), StringDecoder2.decode(new byte[]{}, 18), e);
         return "";
      }
   }

   /**
    * Total size of the external storage volume in binary gigabytes: block size times block count,
    * divided by 2^30 and truncated. For example, 64,000,000,000 bytes gives 59. The long-returning
    * StatFs calls on SDK 18 and above avoid the int limits of the older getters.
    */
   public static long getTotalStorageGb() {
      StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
      long totalBlocks;
      long blockSize;
      if (Build.VERSION.SDK_INT >= 18) {
         blockSize = stat.getBlockSizeLong();
         totalBlocks = stat.getBlockCountLong();
      } else {
         blockSize = (long)stat.getBlockSize();
         totalBlocks = (long)stat.getBlockCount();
      }

      return blockSize * totalBlocks / 1073741824L;
   }

   /**
    * Uses the same byte total but rounds it up with roundUpToPowerOf to a decimal-gigabyte size
    * before formatting. For example, a total of 100,000,000,000 bytes becomes 128.
    */
   public static String getTotalStorageLabel() {
      StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
      long totalBlocks;
      long blockSize;
      if (Build.VERSION.SDK_INT >= 18) {
         blockSize = stat.getBlockSizeLong();
         totalBlocks = stat.getBlockCountLong();
      } else {
         blockSize = (long)stat.getBlockSize();
         totalBlocks = (long)stat.getBlockCount();
      }

      long totalBytes = blockSize * totalBlocks;
      long storageGb = roundUpToPowerOf(totalBytes);
      return String.format(StringDecoder2.decode(new byte[]{}, 185), storageGb);
   }

   /**
    * Free space from the available blocks, scaled by toGigabytes rather than divided by 2^30.
    */
   public static long getAvailableStorageGb() {
      StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
      long blockSize;
      long freeBlocks;
      if (Build.VERSION.SDK_INT >= 18) {
         blockSize = statFs.getBlockSizeLong();
         freeBlocks = statFs.getAvailableBlocksLong();
      } else {
         blockSize = (long)statFs.getBlockSize();
         freeBlocks = (long)statFs.getAvailableBlocks();
      }

      return toGigabytes(blockSize * freeBlocks);
   }

   /**
    * Asks the service instance for the IMEI list, except on devices isLegacyBlacklistedDevice
    * matches. The list is returned only when non-empty and every entry passes isValidImei;
    * otherwise null, so loadImeis turns to the TelephonyManager routes.
    */
   private static List<String> getImeiListSpecial() {
      if (imeiListMethod != null && !isLegacyBlacklistedDevice()) {
         try {
            List<String> deviceIdList = (List<String>)imeiListMethod.invoke(serviceInstance);
            if (deviceIdList != null && deviceIdList.size() > 0 && !hasInvalidImei(deviceIdList)) {
               return deviceIdList;
            }
         } catch (Exception e) {
            Logger.warn(StringDecoder.decodedText(new byte[]{}, 35), StringDecoder2.decode(new byte[]{}, 41) + e.getMessage());
         }
      }

      return null;
   }

   /**
    * Applies only below SDK 21 and returns false otherwise. Build.DEVICE, a platform property and
    * Build.MODEL are compared with fixed names. Because && binds tighter than ||, the third device
    * name counts only when a second read of the property also matches one value; the other names
    * match on their own.
    */
   private static boolean isLegacyBlacklistedDevice() {
      if (Build.VERSION.SDK_INT >= 21) {
         return false;
      } else {
         String device = Build.DEVICE;
         String platform = readSystemProperty(StringDecoder.decodedText(new byte[]{}, 29));
         return StringDecoder2.decode(new byte[]{}, 150).equals(device) || StringDecoder2.decode(new byte[]{}, 174).equals(device) || StringDecoder.decodedText(new byte[]{}, 249).equals(device) && StringDecoder.decodedText(new byte[]{}, 148).equals(readSystemProperty(StringDecoder2.decode(new byte[]{}, 29))) || StringDecoder2.decode(new byte[]{}, 96).equals(platform) || StringDecoder2.decode(new byte[]{}, 180).equals(platform) || StringDecoder2.decode(new byte[]{}, 204).equals(platform) || StringDecoder.decodedText(new byte[]{}, 114).equals(platform) || StringDecoder.decodedText(new byte[]{}, 230).equals(Build.MODEL);
      }
   }

   public static String getManufacturerProp() {
      return readSystemProperty(StringDecoder.decodedText(new byte[]{}, 57));
   }

   // Rounds a byte count up to a whole storage size, returned in units of 10^9 bytes.
   private static long roundUpToPowerOf(long number) {
      // Totals of 8e9 bytes and up take the next power of two above the whole decimal gigabytes:
      // 100e9 gives 100, log2 6.64, rounded up to 7, so 2^7 = 128. Smaller totals take whole
      // gigabytes plus one, so 5e9 gives 6. If the chosen size still falls below the byte total,
      // which the integer division can cause, computeBase finds the smallest 2^k·1000^m at or
      // above it.
      long multiplier = 1000000000L;
      long base;
      if (number >= 8000000000L) {
         base = (long)Math.pow(2.0D, Math.ceil(Math.log((double)(number / multiplier)) / Math.log(2.0D)));
      } else {
         base = number / multiplier + 1L;
      }

      return ((base *= multiplier) < number ? computeBase(number) : base) / multiplier;
   }

   /**
    * Divides by 1000 up to three times, each time only while the value exceeds 900, then
    * truncates. For example, 64,000,000,000 bytes becomes 64e6, then 64e3, then 64. The float
    * holds about seven significant digits, so large byte counts are approximated before any
    * division.
    */
   public static long toGigabytes(long bytes) {
      float gigabytes = (float)bytes;
      if (gigabytes > 900.0F) {
         gigabytes /= 1000.0F;
      }

      if (gigabytes > 900.0F) {
         gigabytes /= 1000.0F;
      }

      if (gigabytes > 900.0F) {
         gigabytes /= 1000.0F;
      }

      return (long)gigabytes;
   }

   /**
    * First reads a static Boolean field from a class found by name and returns it as is, true or
    * false. Only when that throws, including when a null field is unboxed, is a static method
    * taking a key and a default tried, with Boolean.FALSE as the default. If both fail, the answer
    * is false.
    */
   private static boolean isMiuiFlagSet() {
      try {
         Class<?> clsBuild = Class.forName(StringDecoder.decodedText(new byte[]{}, 135));
         if (clsBuild != null) {
            return (Boolean)clsBuild.getField(StringDecoder2.decode(new byte[]{}, 128)).get((Object)null);
         }
      } catch (Throwable e) {
         Logger.error(StringDecoder.decodedText(new byte[]{}, 157), StringDecoder.decodedText(new byte[]{}, 29) + e.getMessage());
      }

      try {
         Class<?> clsModeSettings = Class.forName(StringDecoder.decodedText(new byte[]{}, 225));
         if (clsModeSettings != null) {
            Method isModeOpenMethod = clsModeSettings.getMethod(StringDecoder.decodedText(new byte[]{}, 11), String.class, Boolean.TYPE);
            return (Boolean)isModeOpenMethod.invoke((Object)null, StringDecoder.decodedText(new byte[]{}, 153), Boolean.FALSE);
         }
      } catch (Throwable e) {
         Logger.error(StringDecoder.decodedText(new byte[]{}, 175), StringDecoder.decodedText(new byte[]{}, 67) + e.getMessage());
      }

      return false;
   }

   /**
    * Returns true at the first entry that fails isValidImei. An empty list gives false, which is
    * why the callers also check the size.
    */
   private static boolean hasInvalidImei(List<String> deviceIdList) {
      for (String id : deviceIdList) {
         if (!isValidImei(id)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Same rule for MEIDs, using isValidMeid; an empty list gives false.
    */
   private static boolean hasInvalidMeid(List<String> meidList) {
      for (String id : meidList) {
         if (!isValidMeid(id)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Returns subscriber ids for slots 0 and 1. For each slot, a SubscriptionManager method maps
    * the slot to subscription ids, and a TelephonyManager method reads the value for the first of
    * them. SDK 21 uses long subscription ids and later releases int ones. If slot 0's value fails
    * isValidImsi and the service instance and its per-slot method exist, both slots are taken from
    * that method for 0 and 1 and returned at once. An exception, such as an empty id array, is
    * logged and leaves the remaining elements null, which getImsiList turns into "".
    */
   private static String[] getSimIdsLegacy(Class<?> smClass, Class<?> sClass, TelephonyManager tm, SubscriptionManager subscriptionManager) {
      String[] simIds = new String[2];

      try {
         int sdkInt = Build.VERSION.SDK_INT;
         if (sdkInt == 21) {
            long[] subIds = (long[])sClass.getMethod(StringDecoder.decodedText(new byte[]{}, 48), Integer.TYPE).invoke(subscriptionManager, 0);
            simIds[0] = (String)smClass.getMethod(StringDecoder2.decode(new byte[]{}, 114), Long.TYPE).invoke(tm, subIds[0]);
         } else {
            int[] subIds = (int[])sClass.getMethod(StringDecoder.decodedText(new byte[]{}, 155), Integer.TYPE).invoke(subscriptionManager, 0);
            simIds[0] = (String)smClass.getMethod(StringDecoder2.decode(new byte[]{}, 36), Integer.TYPE).invoke(tm, subIds[0]);
         }

         if (!isValidImsi(simIds[0])) {
            Method idMethod = deviceIdMethod;
            if (idMethod != null) {
               Object instance = serviceInstance;
               if (instance != null) {
                  simIds[0] = (String)idMethod.invoke(instance, 0);
                  simIds[1] = (String)deviceIdMethod.invoke(serviceInstance, 1);
                  return simIds;
               }
            }
         }

         if (sdkInt == 21) {
            long[] subIds = (long[])sClass.getMethod(StringDecoder2.decode(new byte[]{}, 143), Integer.TYPE).invoke(subscriptionManager, 1);
            simIds[1] = (String)smClass.getMethod(StringDecoder2.decode(new byte[]{}, 250), Long.TYPE).invoke(tm, subIds[0]);
         } else {
            int[] subIds = (int[])sClass.getMethod(StringDecoder2.decode(new byte[]{}, 161), Integer.TYPE).invoke(subscriptionManager, 1);
            simIds[1] = (String)smClass.getMethod(StringDecoder.decodedText(new byte[]{}, 74), Integer.TYPE).invoke(tm, subIds[0]);
         }
      } catch (Exception e) {
         Logger.warn(StringDecoder2.decode(new byte[]{}, 251), StringDecoder.decodedText(new byte[]{}, 248) + e);
      }

      return simIds;
   }

   /**
    * Differs from getSimIdsLegacy in three ways: int ids only, no service-instance fallback, and a
    * separate try per slot, so a failure on slot 0 still lets slot 1 be read. A null id array
    * leaves that element null.
    */
   private static String[] getSimIdsModern(Class<?> smClass, Class<?> sClass, TelephonyManager tm, SubscriptionManager subscriptionManager) {
      String[] simIds = new String[2];

      try {
         int[] subIds = (int[])sClass.getMethod(StringDecoder2.decode(new byte[]{}, 162), Integer.TYPE).invoke(subscriptionManager, 0);
         if (subIds != null) {
            simIds[0] = (String)smClass.getMethod(StringDecoder2.decode(new byte[]{}, 56), Integer.TYPE).invoke(tm, subIds[0]);
         }
      } catch (Exception e) {
         Logger.error(StringDecoder2.decode(new byte[]{}, 97), StringDecoder2.decode(new byte[]{}, 169) + e);
      }

      try {
         int[] subIds = (int[])sClass.getMethod(StringDecoder.decodedText(new byte[]{}, 235), Integer.TYPE).invoke(subscriptionManager, 1);
         if (subIds != null) {
            simIds[1] = (String)smClass.getMethod(StringDecoder2.decode(new byte[]{}, 153), Integer.TYPE).invoke(tm, subIds[0]);
         }
      } catch (Exception e) {
         Logger.error(StringDecoder2.decode(new byte[]{}, 121), StringDecoder.decodedText(new byte[]{}, 203) + e);
      }

      return simIds;
   }

   /**
    * Clears only the stored advertising id; the next getGaid call asks the remote service again.
    */
   public static void resetGaidCache() {
      gaidCache = null;
   }

   public static String getModel() {
      return Build.MODEL;
   }

   public static String getSecondaryProp() {
      return readSystemProperty(StringDecoder.decodedText(new byte[]{}, 49));
   }

   public static String getManufacturer() {
      return Build.MANUFACTURER;
   }

   /**
    * Walks the sizes 1, 2, 4 … 512 times 1, then times 1000, then times 1000², and so on,
    * returning the first at or above value. For 128.5e9 it passes 512e6, then 1e9, 2e9 … 128e9,
    * and stops at 256e9. A value of 1 or less returns 1.
    */
   private static long computeBase(long value) {
      long base = 1L;
      long multiplier = 1L;

      long result;
      do {
         result = base * multiplier;
         if (result >= value) {
            break;
         }

         base <<= 1;
         if (base > 512L) {
            multiplier *= 1000L;
            base = 1L;
         }
      } while(value > result);

      return result;
   }

   static {
      // Three independent try blocks, so failing to resolve one handle leaves only that handle
      // null and does not stop the others. Each lookup method checks its Method handle before use.
      try {
         systemPropertyGetter = Class.forName(StringDecoder.decodedText(new byte[]{}, 94)).getMethod(StringDecoder2.decode(new byte[]{}, 221), String.class);
      } catch (Throwable e) {
         Logger.error(StringDecoder2.decode(new byte[]{}, 155), StringDecoder.decodedText(new byte[]{}, 193) + e.getMessage());
      }

      try {
         Class<?> managerClass = Class.forName(StringDecoder.decodedText(new byte[]{}, 253));
         // The factory is static and is invoked with a null receiver. Its result becomes the
         // receiver for the list and per-slot methods resolved from the same class below.
         serviceInstance = managerClass.getMethod(StringDecoder.decodedText(new byte[]{}, 156)).invoke((Object)null);
         imeiListMethod = managerClass.getMethod(StringDecoder2.decode(new byte[]{}, 235));
         meidListMethod = managerClass.getMethod(StringDecoder2.decode(new byte[]{}, 250));
         deviceIdMethod = managerClass.getMethod(StringDecoder2.decode(new byte[]{}, 130), Integer.TYPE);
      } catch (Throwable e) {
         Logger.error(StringDecoder2.decode(new byte[]{}, 153), StringDecoder.decodedText(new byte[]{}, 7) + e.getMessage());
      }

      try {
         if (Build.VERSION.SDK_INT >= 21) {
            // Looked up through the same class-name call as the factory above but resolved
            // separately, and only on SDK 21 and above, matching the branch in loadImeis that uses
            // it.
            deviceIdForSlotMethod = Class.forName(StringDecoder.decodedText(new byte[]{}, 253)).getMethod(StringDecoder2.decode(new byte[]{}, 100), Integer.TYPE);
         }
      } catch (Throwable e) {
         Logger.error(StringDecoder2.decode(new byte[]{}, 57), StringDecoder2.decode(new byte[]{}, 129) + e.getMessage());
      }

      platformName = StringDecoder2.decode(new byte[]{}, 34);
   }

   /**
    * Binds to a remote service with a fixed action and package, waits for its binder, and makes
    * one raw binder call. Each public method binds and unbinds on its own, and nothing is cached
    * here. The wait blocks the calling thread for up to 30 seconds. Connection callbacks are
    * delivered on the main thread, so a call from that thread cannot get the binder before the
    * timeout.
    */
   public static class GAIDClient {
      private static final String gaidAction = null;

      private GAIDClient() {
      }

      /**
       * Returns "" when the service package is missing, when bindService refuses, or when the wait
       * or the call throws. Once the package check passes, the finally block unbinds on every
       * path.
       */
      public static String getAdvertisingId(Context context) {
         if (!isPlayServicesAvailable(context)) {
            Logger.warn(StringDecoder.decodedText(new byte[]{}, 200), StringDecoder.decodedText(new byte[]{}, 215));
            return "";
         } else {
            GAIDClient.AdvertisingConnection connection = new GAIDClient.AdvertisingConnection();

            try {
               Intent txService = new Intent(StringDecoder2.decode(new byte[]{}, 179));
               txService.setPackage(StringDecoder.decodedText(new byte[]{}, 173));
               // Flag 1 is Context.BIND_AUTO_CREATE, which starts the service if it is not
               // running.
               if (!context.bindService(txService, connection, 1)) {
                  return "";
               }

               GAIDClient.AdvertisingIdInterface adInterface = new GAIDClient.AdvertisingIdInterface(connection.awaitBinder());
               return adInterface.getOaid();
            } catch (Exception e) {
               Logger.warn(StringDecoder.decodedText(new byte[]{}, 133), StringDecoder.decodedText(new byte[]{}, 115), e);
               return "";
            } finally {
               context.unbindService(connection);
            }
         }
      }

      /**
       * Same binding sequence as getAdvertisingId, but asks for the limit flag and answers false
       * on every failure, so getGaid goes on to fetch the id after a failed check.
       */
      public static boolean isLimitAdTracking(Context context) {
         if (!isPlayServicesAvailable(context)) {
            Logger.warn(StringDecoder.decodedText(new byte[]{}, 189), StringDecoder.decodedText(new byte[]{}, 41));
            return false;
         } else {
            GAIDClient.AdvertisingConnection connection = new GAIDClient.AdvertisingConnection();

            try {
               Intent txService = new Intent(StringDecoder2.decode(new byte[]{}, 80));
               txService.setPackage(StringDecoder.decodedText(new byte[]{}, 100));
               if (!context.bindService(txService, connection, 1)) {
                  return false;
               }

               GAIDClient.AdvertisingIdInterface adInterface = new GAIDClient.AdvertisingIdInterface(connection.awaitBinder());
               return adInterface.isOaidLimited(true);
            } catch (Exception e) {
               Logger.warn(StringDecoder.decodedText(new byte[]{}, 206), StringDecoder.decodedText(new byte[]{}, 124), e);
               return false;
            } finally {
               context.unbindService(connection);
            }
         }
      }

      /**
       * Probes for the service package with getPackageInfo. Only NameNotFoundException is caught,
       * so any other exception reaches the caller.
       */
      private static boolean isPlayServicesAvailable(Context context) {
         try {
            PackageManager pm = context.getPackageManager();
            pm.getPackageInfo(StringDecoder2.decode(new byte[]{}, 64), 16384);
            return true;
         } catch (PackageManager.NameNotFoundException e) {
            return false;
         }
      }

      /**
       * Each call writes the interface token, sends a fixed transaction code, rethrows any
       * exception the remote side wrote, and reads one reply value. Both parcels are recycled in
       * finally, after the reply has been read.
       */
      public static final class AdvertisingIdInterface implements IInterface {
         private IBinder remote;

         public AdvertisingIdInterface(IBinder pRemote) {
            this.remote = pRemote;
         }

         /**
          * Returns "" without a binder, as happens when awaitBinder returned null after a
          * disconnect.
          */
         public String getOaid() throws RemoteException {
            if (this.remote == null) {
               return "";
            } else {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               try {
                  data.writeInterfaceToken(StringDecoder.decodedText(new byte[]{}, 38));
                  this.remote.transact(1, data, reply, 0);
                  reply.readException();
                  return reply.readString();
               } finally {
                  reply.recycle();
                  data.recycle();
               }
            }
         }

         @Override
         public IBinder asBinder() {
            return this.remote;
         }

         /**
          * The boolean argument is sent as 1 or 0, and any nonzero int in the reply means true.
          */
         public boolean isOaidLimited(boolean paramBoolean) throws RemoteException {
            if (this.remote == null) {
               return false;
            } else {
               Parcel data = Parcel.obtain();
               Parcel reply = Parcel.obtain();

               try {
                  data.writeInterfaceToken(StringDecoder.decodedText(new byte[]{}, 80));
                  data.writeInt(paramBoolean ? 1 : 0);
                  this.remote.transact(2, data, reply, 0);
                  reply.readException();
                  return 0 != reply.readInt();
               } finally {
                  reply.recycle();
                  data.recycle();
               }
            }
         }
      }

      /**
       * Hands the binder from the connection callback to the thread waiting in awaitBinder, using
       * this object's monitor.
       */
      public static final class AdvertisingConnection implements ServiceConnection {
         private static final int bindTimeoutMs = 30000;
         private IBinder binder;
         private boolean disconnected = false;

         private AdvertisingConnection() {
         }

         // Waits up to 30 seconds for the service to connect.
         public IBinder awaitBinder() throws InterruptedException {
            // A binder delivered before the call is returned at once. After a disconnect with no
            // binder, null comes back without waiting. Otherwise the thread waits once on the
            // monitor until onServiceConnected calls notifyAll. A binder still missing after 30
            // seconds becomes an InterruptedException, which the GAIDClient callers turn into ""
            // or false.
            IBinder current = this.binder;
            if (current != null) {
               return current;
            }

            if (current == null && !this.disconnected) {
               synchronized(this) {
                  this.wait(30000L);
                  if (this.binder == null) {
                     throw new InterruptedException(StringDecoder.decodedText(new byte[]{}, 17));
                  }
               }
            }

            return this.binder;
         }

         @Override
         public void onServiceConnected(ComponentName name, IBinder binder) {
            synchronized(this) {
               this.binder = binder;
               this.notifyAll();
            }
         }

         @Override
         public void onServiceDisconnected(ComponentName name) {
            // Later awaitBinder calls see this flag, skip the wait and return the null binder.
            this.disconnected = true;
            this.binder = null;
         }
      }
   }

   public static class SignatureHelper {
      /**
       * One-element array filled on first use. A null element means the signature lookup failed,
       * and that result is kept for the process.
       */
      private static Signature[] signatureCache;
      private static final Signature releaseSignature = new Signature(StringDecoder2.decode(new byte[]{}, 241));
      private static final String regionProp = StringDecoder.decodedText(new byte[]{}, 84);
      private static final String brandProp = StringDecoder.decodedText(new byte[]{}, 180);
      private static final String vendorProp = StringDecoder.decodedText(new byte[]{}, 191);
      private static final String productProp = StringDecoder2.decode(new byte[]{}, 213);
      private static final String marketProp = StringDecoder2.decode(new byte[]{}, 38);

      private SignatureHelper() {
      }

      /**
       * Compares the first signing signature of a fixed package with a constant Signature; false
       * when the package is missing or unsigned.
       */
      public static boolean isReleaseSignature(Context context) {
         if (signatureCache == null) {
            signatureCache = new Signature[]{getSignature(context)};
         }

         return signatureCache[0] != null && signatureCache[0].equals(releaseSignature);
      }

      /**
       * On SDK 17 and above a global setting is preferred and returned untrimmed; exceptions there
       * are ignored. Otherwise a source is picked from Build.PRODUCT, one system property and
       * detectMiuiVersion. One product reads a second system property, and the others read the
       * first line of one of two fixed files. That value is trimmed, and an empty result or any
       * exception gives "".
       */
      public static String getRegion(Context context) {
         if (Build.VERSION.SDK_INT >= 17) {
            try {
               ContentResolver contentResolver = context.getContentResolver();
               String region = Settings.Global.getString(contentResolver, StringDecoder2.decode(new byte[]{}, 126));
               if (!TextUtils.isEmpty(region)) {
                  return region;
               }
            } catch (Exception e) {
               // fall through to the property and file based lookup
            }
         }

         try {
            String product = Build.PRODUCT;
            String property = DeviceUtil.getSystemProperty(StringDecoder2.decode(new byte[]{}, 242));
            String miuiVersion = detectMiuiVersion();
            // By precedence this reads as: (the version matches and the product is neither of two
            // names), or the product is one of two other names.
            boolean isSiliTyCN = TextUtils.equals(StringDecoder2.decode(new byte[]{}, 247), miuiVersion) && !StringDecoder2.decode(new byte[]{}, 120).equals(product) && !StringDecoder2.decode(new byte[]{}, 175).equals(product) || StringDecoder2.decode(new byte[]{}, 25).equals(product) || StringDecoder.decodedText(new byte[]{}, 243).equals(product);

            String region;
            // Again && binds before || in the next condition: one product counts only together
            // with the property value, while another counts on its own. That branch and the final
            // else read the same file path.
            if (TextUtils.equals(StringDecoder.decodedText(new byte[]{}, 78), product)) {
               region = DeviceUtil.getSystemProperty(StringDecoder2.decode(new byte[]{}, 81));
            } else if (TextUtils.equals(StringDecoder.decodedText(new byte[]{}, 160), product) && TextUtils.equals(StringDecoder.decodedText(new byte[]{}, 16), property) || TextUtils.equals(StringDecoder.decodedText(new byte[]{}, 172), product)) {
               region = readFirstLine(StringDecoder2.decode(new byte[]{}, 122));
            } else if (isSiliTyCN) {
               region = readFirstLine(StringDecoder.decodedText(new byte[]{}, 94));
            } else {
               region = readFirstLine(StringDecoder2.decode(new byte[]{}, 122));
            }

            if (!TextUtils.isEmpty(region)) {
               return region.trim();
            }

            return "";
         } catch (Exception e) {
            Logger.warn(StringDecoder.decodedText(new byte[]{}, 50), StringDecoder2.decode(new byte[]{}, 151), e);
            return "";
         }
      }

      private static Signature getSignature(Context context) {
         try {
            // Flag 64 is PackageManager.GET_SIGNATURES. Any exception, including a missing
            // package, makes getSignature return null.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(StringDecoder2.decode(new byte[]{}, 14), 64);
            return firstSignature(packageInfo);
         } catch (Exception e) {
            return null;
         }
      }

      private static Signature firstSignature(PackageInfo packageInfo) {
         // Only the first signature is used, so a package with several signers is judged by its
         // first entry.
         if (packageInfo != null) {
            Signature[] signatures = packageInfo.signatures;
            if (signatures != null && signatures.length > 0) {
               return signatures[0];
            }
         }

         return null;
      }

      /**
       * Reads at most the first line through a 512-character buffer, returning "" when the file is
       * missing, unreadable or empty. The reader goes to HexEncoder.closeQuietly in every case, as
       * null when opening failed.
       */
      private static String readFirstLine(String filePath) {
         String line = "";
         BufferedReader reader = null;

         try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)), 512);
            String lineTemp = reader.readLine();
            if (lineTemp != null) {
               line = line + lineTemp;
            }
         } catch (Exception e) {
            Logger.error(StringDecoder.decodedText(new byte[]{}, 95), StringDecoder2.decode(new byte[]{}, 4), e);
         } finally {
            HexEncoder.closeQuietly(reader);
         }

         return line;
      }

      /**
       * Loads a class by name, calls its no-arg method to get an object, then calls a second
       * method on that object and parses the answer as an int. That int is compared with four
       * static fields of another class, read through readStaticField, and the first match picks
       * the returned string. No match, or any Throwable such as a missing class or a value that
       * does not parse, gives "".
       */
      private static String detectMiuiVersion() {
         String miuiVersion = "";

         try {
            byte[] classNameBytes = new byte[]{90, 65, 49, 53, 68, 121, 70, 67, 76, 85, 65, 116, 81, 105, 119, 67, 81, 83, 53, 65, 74, 107, 56, 111, 88, 83, 57, 79, 79, 108, 77, 56, 85, 104, 57, 43, 69, 72, 69, 87, 99, 119, 69, 61, 10};
            Class<?> clsBuildExt = Class.forName(StringDecoder.decodedText(classNameBytes, 9));
            // This works only if the method is static, because invoke then ignores its receiver
            // argument, here the Class object.
            Object deviceTypeObj = clsBuildExt.getMethod(StringDecoder2.decode(new byte[]{}, 106)).invoke(clsBuildExt);
            int thisDeviceType = Integer.parseInt(String.valueOf(clsBuildExt.getMethod(StringDecoder2.decode(new byte[]{}, 50)).invoke(deviceTypeObj)));
            Class<?> clsDevice = Class.forName(StringDecoder2.decode(new byte[]{}, 149));
            if (thisDeviceType == Integer.parseInt(String.valueOf((Object)readStaticField(clsDevice, StringDecoder.decodedText(new byte[]{}, 252))))) {
               miuiVersion = StringDecoder.decodedText(new byte[]{}, 155);
            } else if (thisDeviceType == Integer.parseInt(String.valueOf((Object)readStaticField(clsDevice, StringDecoder.decodedText(new byte[]{}, 99))))) {
               miuiVersion = StringDecoder.decodedText(new byte[]{}, 115);
            } else if (thisDeviceType == Integer.parseInt(String.valueOf((Object)readStaticField(clsDevice, StringDecoder2.decode(new byte[]{}, 56))))) {
               miuiVersion = StringDecoder2.decode(new byte[]{}, 225);
            } else if (thisDeviceType == Integer.parseInt(String.valueOf((Object)readStaticField(clsDevice, StringDecoder2.decode(new byte[]{}, 228))))) {
               miuiVersion = StringDecoder2.decode(new byte[]{}, 90);
            }
         } catch (Throwable e) {
            Logger.warn(StringDecoder.decodedText(new byte[]{}, 182), StringDecoder.decodedText(new byte[]{}, 108) + e.getMessage());
         }

         return miuiVersion;
      }

      /**
       * Reads a static field, private or not, by enabling access, and gives null on any failure.
       * The cast to T is unchecked, so a wrong type would only show where the caller uses the
       * value.
       */
      private static <T> T readStaticField(Class<?> clazz, String fieldName) {
         try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return (T)field.get((Object)null);
         } catch (Exception e) {
            Logger.error(StringDecoder2.decode(new byte[]{}, 176), StringDecoder.decodedText(new byte[]{}, 98), e);
            return null;
         }
      }
   }
}
