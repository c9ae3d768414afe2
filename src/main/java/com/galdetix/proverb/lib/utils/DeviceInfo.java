/*
 * Collects device, network, battery, storage, memory and SIM details for an Android app and
 * returns them as strings or int codes, falling back to a default such as "", -1 or 0 when a value
 * can't be read. Most methods read the application context from AppInitializer.application, so
 * that must be set before calls. Several values are cached in one SpUtils store named by
 * deviceDataFile, under the keys imei, iccid, mac_ad, resolution and uid. getUid builds a
 * persistent identifier through getDeviceId, which tries the IMEI, then OAID, then Wi-Fi MAC, then
 * Android ID, and falls back to a random value. The traffic methods try TrafficStats first, then
 * /proc counters, then reflection into the stats service.
 */
package com.galdetix.proverb.lib.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.galdetix.ads.utils.SpUtils;
import com.galdetix.identifier.IdentifierUtils;
import com.galdetix.proverb.lib.AppInitializer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;

public class DeviceInfo {

    /**
     * Codes returned by getNetworkTypeCode. getNetworkTypeLabel prints the 2G to 4G codes directly
     * as "<code>G", so each of those codes must equal its generation number.
     */
    private static final int NET_TYPE_UNKNOWN = 0;
    private static final int NET_TYPE_WIFI = 1;
    private static final int NET_TYPE_2G = 2;
    private static final int NET_TYPE_3G = 3;
    private static final int NET_TYPE_4G = 4;

    // 屏幕类型
    private static final int SCREEN_LANDSCAPE = 2;

    /**
     * Marks a uid made by makeRandomId, so a generated id such as "#61927450193374" can be told
     * apart from a hardware-derived one.
     */
    private static final String RANDOM_PREFIX = "#";

    /**
     * Name of the SpUtils store shared by every cached value in this class. Changing it makes all
     * earlier cached values unreachable.
     */
    private static final String deviceDataFile = "FILENAME_DEVICE_DATA";
    /**
     * In-memory copy of the uid for this process. An empty string means getUid has not yet loaded
     * or built it.
     */
    private static String cachedUid = "";

    /**
     * 判断屏幕是否点亮
     *
     * @return 屏幕点亮状态, true-点亮，false-未点亮
     */
    public static boolean isScreenOn() {
        // With no application context the screen state is unknown, and the method reports it as on
        // rather than off.
        if (AppInitializer.application == null)
            return true;

        try {
            PowerManager pm = (PowerManager) AppInitializer.application
                    .getSystemService(Context.POWER_SERVICE);
            if (pm != null)
                return pm.isScreenOn();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return true;
    }

    /**
     * 获取蓝牙地址
     *
     * @param context 上下文
     * @return 蓝牙地址
     */
    public static String getBluetoothMac(Context context) {
        if (context == null)
            return "";

        try {
            String address = "";

            // From Android M the adapter no longer gives the real address, so the value is read
            // from the secure setting "bluetooth_address" instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ContentResolver resolver = context.getContentResolver();
                if (resolver != null) {
                    address = Settings.Secure.getString(resolver, "bluetooth_address");
                }
            } else {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null) {
                    address = adapter.getAddress();
                }
            }

            if (TextUtils.isEmpty(address))
                return "";

            // Strips separators and lowercases, so "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff".
            return address.replaceAll(":", "").replaceAll("\\.", "").toLowerCase(Locale.US).trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 检查是否有READ_PHONE_STATE权限
     */
    private static boolean hasPhoneStatePermission() {
        if (AppInitializer.application == null)
            return false;
        // Gates every IMEI, IMSI, ICCID and operator read. It is false when
        // AppInitializer.application is null, so those callers return "" or 0 before touching the
        // telephony service.
        return ContextCompat.checkSelfPermission(AppInitializer.application, Manifest.permission.READ_PHONE_STATE) ==
                PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 获取网络类型
     */
    public static String getNetworkType() {
        // Returns "WiFi", "2g", "3g" or "4g", and "" when there is no context, no manager, no
        // connected network, or a connection type other than Wi-Fi and mobile.
        String netType = "";

        try {
            if (AppInitializer.application == null)
                return netType;

            ConnectivityManager manager = (ConnectivityManager) AppInitializer.application
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (manager == null) {
                return netType;
            }

            NetworkInfo info = manager.getActiveNetworkInfo();

            if (info != null && info.isConnected()) {
                int type = info.getType();

                switch (type) {
                    case ConnectivityManager.TYPE_WIFI:
                        netType = "WiFi";
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        // Only EDGE, GPRS and CDMA count as 2g and only LTE as 4g. Every other
                        // mobile subtype, including unknown ones, falls through to 3g.
                        // getNetworkTypeCode repeats this same mapping.
                        if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
                                || info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
                                || info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA)
                            netType = "2g";
                        else if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
                            netType = "4g";
                        } else {
                            netType = "3g";
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return netType;
    }

    @SuppressWarnings("deprecation")
    public static String getIpAddress(Context context) {
        if (context == null)
            return "";

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            // The manager is not null-checked, so a null service throws here and the outer catch
            // returns "".
            NetworkInfo net = connectivityManager.getActiveNetworkInfo();
            if (net == null || !net.isConnected()) {
                return "";
            }
            // ConnectivityManager.TYPE_MOBILE
            if (net.getType() == ConnectivityManager.TYPE_MOBILE) {
                try {
                    // On mobile data the Wi-Fi info has no address, so the first IPv4 address that
                    // is not loopback on any interface is returned, in the order the interfaces
                    // are listed.
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                            .hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                                .hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (net.getType() == ConnectivityManager.TYPE_WIFI) {
                try {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    int ipAddress = wifiInfo.getIpAddress();
                    // WifiInfo packs the address with its first octet in the low byte, which
                    // intToIpString unpacks.
                    return intToIpString(ipAddress);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * 获取当前设备可供使用的内置存储区域的大小,单位MB
     */
    public static long getAvailableStorageMb() {
        try {
            // Measures the data partition, which holds internal app storage. Despite the variable
            // name, this is not external storage.
            File externalStorageExist = Environment.getDataDirectory();
            StatFs statFs = new StatFs(externalStorageExist.getPath());
            long blockSize = statFs.getBlockSize();
            long availableBlokcs = statFs.getAvailableBlocks();
            // Example: a block size of 4096 and 1,000,000 free blocks give 4,096,000,000 bytes,
            // which is 3906 MB after two divisions by 1024. On any exception the method returns
            // -1.
            return (blockSize * availableBlokcs) / 1024 / 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 得到电池百分比情况
     */
    public static int getBatteryLevel() {
        int level = -1;
        try {
            IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED returns the last
            // broadcast intent without subscribing. A null application context throws here, and
            // the method returns -1.
            Intent batteryStatus = AppInitializer.application.registerReceiver(null, filter);
            if (batteryStatus != null) {
                int rawLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // Converts the level to a percentage: level 45 on scale 50 gives 90. A missing
                // level gives -1, and a scale of 0 throws ArithmeticException, which is caught so
                // -1 is returned.
                level = rawLevel * 100 / scale;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return level;
    }

    /**
     * 品牌
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * 取当前可用内存，返回数据以MB为单位。
     *
     * @param context 请通过getApplicationContext()尽量获取Application级别context。
     * @return 以MB为单位的空闲运行内存大小，取不到时返回-1。
     */
    public static long getAvailableMemory(Context context) {
        if (context == null)
            return -1;

        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo outInfo = new ActivityManager.MemoryInfo();
            // If the service is null, outInfo keeps its default availMem of 0, so the method
            // returns 0 MB rather than -1.
            if (am != null) {
                am.getMemoryInfo(outInfo);
            }
            if (outInfo.availMem >= 0) {
                return (outInfo.availMem / 1024 / 1024);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取机型
     */
    public static String getModel() {
        return Build.MODEL;
    }


    /***
     * 获取系统音量，返回格式为 音量值/最大音量值
     *
     * @param context 上下文
     * @return 系统音量。
     */
    public static String getVolume(Context context) {

        if (context == null)
            return "";

        try {
            AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            String shiping = "";
            if (mAudioManager != null) {
                // Formats the system stream volume as "current/max", for example "5/15". It
                // returns "" when the AudioManager is unavailable.
                shiping = mAudioManager.getStreamVolume(AudioManager.STREAM_SYSTEM) + "/"
                        + mAudioManager.getStreamMaxVolume(AudioManager.STREAM_SYSTEM);
            }
            return shiping;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取IMEI
     */
    public static String getImei() {
        if (AppInitializer.application == null)
            return "";

        SpUtils spUtils = new SpUtils(deviceDataFile, AppInitializer.application);
        // A non-empty cached IMEI is returned even when the phone-state permission has since been
        // revoked.
        String imei = spUtils.getString("imei", "");

        if (!TextUtils.isEmpty(imei))
            return imei;

        if (!hasPhoneStatePermission())
            return "";

        if (TextUtils.isEmpty(imei)) {
            imei = "";
            try {
                TelephonyManager tm = (TelephonyManager) AppInitializer.application
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String deviceId = tm.getDeviceId();
                if (!TextUtils.isEmpty(deviceId))
                    imei = deviceId.trim();

            } catch (Exception e) {
            }
            // The result is stored even when empty. An empty cache value is treated as a miss, so
            // the next call queries the TelephonyManager again.
            spUtils.putStringByCommit("imei", imei);
        }

        return imei;
    }


    /**
     * Returns 2 for large or extra-large screen size classes, 1
     * (Configuration.ORIENTATION_PORTRAIT) for smaller ones, and -1 for a null context.
     */
    public static int getScreenLayoutSize(Context context) {
        if (context == null)
            return -1;

        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
                ? SCREEN_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Reads the hardware address of the interface named "wlan0" directly. getWifiMacAddress calls
     * it when WifiManager reports the placeholder "02:00:00:00:00:00". It returns null below API
     * 21, when no such interface has an address, or on error.
     */
    private static String getWlanMacAddress() {
        if (Build.VERSION.SDK_INT < 21)
            return null;

        try {
            SpUtils spUtils = new SpUtils(deviceDataFile, AppInitializer.application);
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface iF = interfaces.nextElement();
                if (!"wlan0".equals(iF.getName()))
                    continue;

                byte[] addrBytes = iF.getHardwareAddress();
                if (addrBytes == null || addrBytes.length == 0)
                    continue;

                StringBuilder addrSb = new StringBuilder();
                for (byte b : addrBytes) {
                    // Each byte is printed as two uppercase hex digits and a colon, so {0x00,
                    // 0x1A, ...} builds "00:1A:...:". The trailing colon is then removed and the
                    // whole string lowercased.
                    addrSb.append(String.format("%02X:", b));
                }

                if (addrSb.length() > 0)
                    addrSb.deleteCharAt(addrSb.length() - 1);

                String addr = addrSb.toString().toLowerCase(Locale.US).trim();
                if (!TextUtils.isEmpty(addr))
                    spUtils.putString("mac_ad", addr);

                return addr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取生产厂商
     */
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * Same classification as getNetworkType, returned as one of the NET_TYPE codes. It is 0 when
     * there is no connection or the connection type is neither Wi-Fi nor mobile.
     */
    public static int getNetworkTypeCode() {
        int netCode = NET_TYPE_UNKNOWN;

        try {

            if (AppInitializer.application == null)
                return netCode;

            ConnectivityManager manager = (ConnectivityManager) AppInitializer.application
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            if (manager == null) {
                return netCode;
            }

            NetworkInfo info = manager.getActiveNetworkInfo();

            if (info != null && info.isConnected()) {
                int type = info.getType();

                switch (type) {
                    case ConnectivityManager.TYPE_WIFI:
                        netCode = NET_TYPE_WIFI;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_EDGE
                                || info.getSubtype() == TelephonyManager.NETWORK_TYPE_GPRS
                                || info.getSubtype() == TelephonyManager.NETWORK_TYPE_CDMA)
                            netCode = NET_TYPE_2G;
                        else if (info.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
                            netCode = NET_TYPE_4G;
                        } else {
                            netCode = NET_TYPE_3G;
                        }
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return netCode;
    }

    public static String getNetworkTypeLabel() {
        int netCode = getNetworkTypeCode();

        // Codes 2 to 4 become "2G", "3G" or "4G". Code 1 becomes "WIFI", and 0 becomes "UNKNOW".
        if (netCode >= NET_TYPE_2G) {
            return netCode + "G";
        } else if (netCode == NET_TYPE_WIFI) {
            return "WIFI";
        }
        return "UNKNOW";
    }

    /**
     * 获取OAID
     *
     * @return oaid
     */
    public static String getOaid() {
        if (AppInitializer.application == null)
            return "";

        // Delegates entirely to IdentifierUtils, and returns "" only when there is no application
        // context.
        return IdentifierUtils.getOAID(AppInitializer.application);
    }

    /**
     * Returns 2 for landscape, 1 for portrait, and 0 for any other value, for no context, or on
     * error.
     */
    public static int getOrientation() {
        if (AppInitializer.application == null)
            return 0;

        int ort;
        try {
            Configuration cf = AppInitializer.application.getResources().getConfiguration();
            int ori = cf.orientation;

            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                ort = 2;//横屏
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                ort = 1;//竖屏
            } else {
                ort = 0;
            }

        } catch (Throwable throwable) {
            ort = 0;
            throwable.printStackTrace();
        }
        return ort;
    }

    /**
     * 获取平台
     *
     * @return 返回Android
     */
    public static String getPlatform() {
        return "Android";
    }

    /**
     * 获取操作系统版本
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getScreenResolution() {
        if (AppInitializer.application == null)
            return "";

        // Reports the size in the form "width*height", using the ScreenUtils helpers.
        return String.valueOf(ScreenUtils.getScreenWidth(AppInitializer.application)) + "*"
                + String.valueOf(ScreenUtils.getScreenHeight(AppInitializer.application));
    }

    /**
     * Unlike getScreenResolution, this measures the display only once and then returns the stored
     * "width*height", for example "1080*2340", even after rotation. It returns "*" without a
     * context, and "" if reading the store fails before a value is found.
     */
    public static String getCachedResolution() {
        if (AppInitializer.application == null)
            return "*";

        String resolution = "";
        try {
            SpUtils spUtils = new SpUtils(DeviceInfo.deviceDataFile, AppInitializer.application);
            resolution = spUtils.getString("resolution", "");

            if (TextUtils.isEmpty(resolution)) {
                DisplayMetrics dm = AppInitializer.application.getResources().getDisplayMetrics();
                resolution = dm.widthPixels + "*" + dm.heightPixels;
                spUtils.putStringByCommit("resolution", resolution);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return resolution;
    }

    /**
     * 获取当前设备内置存储区域的总大小,单位MB
     */
    public static long getTotalStorageMb() {
        try {
            File externalStorageExist = Environment.getDataDirectory();
            StatFs statFs = new StatFs(externalStorageExist.getPath());
            long blockSize = statFs.getBlockSize();
            long availableBlokcs = statFs.getBlockCount();
            return (blockSize * availableBlokcs) / 1024 / 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取UID
     *
     * @return 依次取imei、oaid、mac、androidId，都无效时生成随机值
     */
    public static String getUid() {
        // Both an in-memory value and a persisted value survive later changes to the underlying
        // ids, so the first uid built stays fixed until the stored "uid" entry is cleared.
        if (!TextUtils.isEmpty(cachedUid))
            return cachedUid;

        if (AppInitializer.application == null)
            return "";

        SpUtils spUtils = new SpUtils(DeviceInfo.deviceDataFile, AppInitializer.application);

        cachedUid = spUtils.getString("uid", "");
        if (TextUtils.isEmpty(cachedUid)) {
            cachedUid = getDeviceId();

            // Ids with at most two distinct characters, such as an all-zero IMEI, are replaced by
            // "#" and 14 random digits.
            if (isTrivialId(cachedUid))
                cachedUid = makeRandomId(RANDOM_PREFIX, 14);

            if (!TextUtils.isEmpty(cachedUid)) {
                cachedUid = cachedUid.trim();
                spUtils.putString("uid", cachedUid);
            }
        }

        if (cachedUid == null)
            cachedUid = "";

        return cachedUid;
    }

    /**
     * Tries the sources in a fixed order and keeps the first one that isTrivialId accepts: IMEI,
     * then OAID, then Wi-Fi MAC, then Android ID. If all fail it returns the last candidate,
     * possibly empty, and getUid then checks it again.
     */
    private static String getDeviceId() {
        String deviceId = getImei();

        if (isTrivialId(deviceId)) {
            deviceId = getOaid();
            if (isTrivialId(deviceId)) {
                deviceId = getWifiMacAddress(AppInitializer.application);
                if (isTrivialId(deviceId)) {
                    deviceId = getAndroidId();
                }
            }
        }

        return deviceId;
    }

    /**
     * 获取运营商
     *
     * @return 0未知，1中国移动 移动运营商编号以46000 46002 46007开头,2中国联通,运营商编号以46001,46006开头 ,3中国电信,运营商编号以46003，46005开头
     */
    public static int getOperatorType(Context context) {
        if (context == null)
            return 0;
        if (!hasPhoneStatePermission())
            return 0;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                String simInfo = telephonyManager.getSubscriberId();
                if (!TextUtils.isEmpty(simInfo)) {
                    // Only the leading five digits of the subscriber ID (IMSI) are compared. Any
                    // other prefix, a missing ID or a missing permission gives 0.
                    if (simInfo.startsWith("46000") || simInfo.startsWith("46002") || simInfo.startsWith("46007")) {
                        return 1;
                    } else if (simInfo.startsWith("46001") || simInfo.startsWith("46006")) {
                        return 2;
                    } else if (simInfo.startsWith("46003") || simInfo.startsWith("46005")) {
                        return 3;
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static long getTotalMemory(Context context) {
        if (context == null)
            return -1;

        long totalMemorySize = -1;

        // From Jelly Bean MemoryInfo exposes totalMem. Older releases parse the first line of
        // /proc/meminfo instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
                if (am != null) {
                    am.getMemoryInfo(memInfo);
                    totalMemorySize = memInfo.totalMem;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            BufferedReader bufferedReader = null;
            String line = null;

            try {
                // The first line has the form "MemTotal:  3809568 kB".
                bufferedReader = new BufferedReader(new FileReader("/proc/meminfo"), 8);
                line = bufferedReader.readLine();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                if (!TextUtils.isEmpty(line)) {
                    int beginIndex = line.indexOf(':');
                    int endIndex = line.indexOf('k');
                    // Takes the text between ':' and the first 'k': "3809568" kB times 1024 gives
                    // bytes, which become 3720 MB on return. A line without these markers throws,
                    // is caught, and yields -1.
                    line = line.substring(beginIndex + 1, endIndex).trim();
                    totalMemorySize = Integer.parseInt(line) * 1024L;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (totalMemorySize >= 0)
            return totalMemorySize / 1024 / 1024;
        else
            return -1;
    }

    /**
     * 获取IMSI或运营商信息
     */
    public static String getImsiOrOperator() {
        String IMSI_Operator = "";
        try {

            // The permission check comes first. Without it, or without an application context, the
            // method returns "" before the telephony service is touched.
            if (!hasPhoneStatePermission())
                return IMSI_Operator;

            TelephonyManager mTelephonyManager = (TelephonyManager) AppInitializer.application
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyManager == null)
                return IMSI_Operator;

            String subscriberId = mTelephonyManager.getSubscriberId();
            // When no IMSI is readable, a fallback of "<SIM operator>@<Android ID>" is built. If
            // the operator is empty too, the method returns "".
            if (TextUtils.isEmpty(subscriberId)) {
                String operator = mTelephonyManager.getSimOperator();
                if (!TextUtils.isEmpty(operator))
                    IMSI_Operator = operator + "@" + getAndroidId();
            } else {
                IMSI_Operator = subscriberId;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return IMSI_Operator;
    }

    /**
     * 获取屏幕亮度
     */
    public static int getScreenBrightness(Context context) {
        if (context == null)
            return -1;

        int nowBrightnessValue = -1;
        try {
            ContentResolver resolver = context.getContentResolver();
            // Returns the raw system brightness setting. It is -1 when the setting can't be read.
            nowBrightnessValue = Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    } // end getScreenBrightness

    /**
     * Returns traffic in KB for the given package's uid. An unknown package throws
     * NameNotFoundException and returns -1.
     */
    public static long getAppTraffic(Context context, String pkgName) {
        if (context == null || TextUtils.isEmpty(pkgName))
            return -1;

        long flux = -1;
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            if (pkgInfo == null)
                return -1;

            int uid = pkgInfo.applicationInfo.uid;

            flux = getUidTraffic(uid);

            // A result of 0 or -1 is treated as no data, and triggers the reflection-based read.
            if (flux == 0 || flux == -1) {
                flux = getUidTrafficFromStats(uid);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return flux;
    }

    /**
     * 获取ICCID
     */
    public static String getIccid() {
        // Unlike getImei, this has no null check on the application context before the store is
        // built.
        SpUtils spUtils = new SpUtils(DeviceInfo.deviceDataFile, AppInitializer.application);
        String iccid = spUtils.getString("iccid", "");
        if (!TextUtils.isEmpty(iccid))
            return iccid;

        if (!hasPhoneStatePermission())
            return "";

        try {
            TelephonyManager mTelephonyManager = (TelephonyManager) AppInitializer.application
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephonyManager != null) {
                iccid = mTelephonyManager.getSimSerialNumber();
                // Only a non-empty serial is cached, so an absent SIM is queried again on every
                // call.
                if (!TextUtils.isEmpty(iccid))
                    spUtils.putString("iccid", iccid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return iccid == null ? "" : iccid;
    }

    /**
     * 得到mac地址
     *
     * @param context 上下文
     * @return mac地址
     */
    public static String getWifiMacAddress(Context context) {
        if (context == null)
            return "";

        // A cached "mac_ad" value is returned as stored, including any MAC read by
        // getWlanMacAddress.
        SpUtils spUtils = new SpUtils(deviceDataFile, context);
        String wifi = spUtils.getString("mac_ad", "");

        try {
            if (TextUtils.isEmpty(wifi)) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                        .getSystemService(Context.WIFI_SERVICE);
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    if (wifiInfo != null)
                        wifi = wifiInfo.getMacAddress();
                }

                if (wifi != null) {
                    // Only '.' is removed here, so a WifiManager address keeps its colons, unlike
                    // the output of getBluetoothMac.
                    wifi = wifi.replaceAll("\\.", "").toLowerCase(Locale.US).trim();
                    spUtils.putStringByCommit("mac_ad", wifi);
                } else
                    wifi = "";
            }
        } catch (Exception e) {
            wifi = "";
        }

        // "02:00:00:00:00:00" is the placeholder that newer Android releases report instead of the
        // real address. In that case the wlan0 interface is read directly, and that read may
        // return null, which becomes "".
        if ("02:00:00:00:00:00".equals(wifi)) {
            wifi = getWlanMacAddress();
        }

        if (wifi == null)
            wifi = "";

        return wifi.trim();
    }

    /**
     * 获取MAC地址，格式类似：00:11:22:33:44:55
     *
     * @param context 上下文
     * @return MAC地址
     */
    public static String getFormattedMacAddress(Context context) {
        String wifi = getWifiMacAddress(context);
        if (TextUtils.isEmpty(wifi))
            return "";

        // Adds a colon after every second character, but only when the address has no colons yet:
        // "a1b2c3d4e5f6" becomes "a1:b2:c3:d4:e5:f6". The position < len check keeps a colon off
        // the end.
        if (wifi.contains(":"))
            return wifi;

        try {
            int len = wifi.length();
            char[] chars = wifi.toCharArray();
            StringBuilder wifiSb = new StringBuilder();

            int position = 0;
            for (char c : chars) {
                wifiSb.append(c);
                position++;
                if (position % 2 == 0 && position < len) {
                    wifiSb.append(":");
                }
            }

            wifi = wifiSb.toString();
        } catch (Throwable t) {
        }

        return wifi;
    }

    /**
     * 获取屏幕dpi
     *
     * @return 屏幕DPI
     */
    public static int getScreenDpi() {
        // 160 is the baseline mdpi density, used when no context or metrics exist.
        if (AppInitializer.application == null)
            return 160;

        DisplayMetrics dm = AppInitializer.application.getResources().getDisplayMetrics();
        if (dm != null)
            return dm.densityDpi;

        return 160;
    }

    /**
     * uid流量获取方法
     */
    private static long getUidTraffic(int uid) {
        long traffic = -1;

        try {
            // Each counter is divided by 1024 separately. TrafficStats reports -1 for unsupported
            // uids, and -1 / 1024 is 0, so an unsupported uid gives a sum of 0. That sum sends the
            // read to /proc.
            traffic = (TrafficStats.getUidTxBytes(uid) / 1024)
                    + (TrafficStats.getUidRxBytes(uid) / 1024);
            if (traffic == -1
                    || traffic == 0) {
                traffic = getUidTrafficFromProc(uid);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return traffic;
    }


    /**
     * 从proc读取网络信息
     *
     * @param uid 应用uid
     * @return 应用网络流量
     */
    private static long getUidTrafficFromProc(int uid) {
        long rcvSize = -1;
        long sendSize = -1;

        //接收数据
        BufferedReader bufferedReader = null;
        // Each counter file holds one line with a byte count. A missing or unreadable file leaves
        // its size at -1.
        File file = new File(String.format("/proc/uid_stat/%s/tcp_rcv", String.valueOf(uid)));
        if (file.exists()) {
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                String line = bufferedReader.readLine();
                rcvSize = Long.valueOf(line);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        //发送数据
        File sendFile = new File(String.format("/proc/uid_stat/%s/tcp_snd", String.valueOf(uid)));
        if (sendFile.exists()) {
            try {
                bufferedReader = new BufferedReader(new FileReader(sendFile));
                String line = bufferedReader.readLine();
                sendSize = Long.valueOf(line);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();

                    }
                }
            }

        }

        // Only when both counters are missing does the method return -1. One missing side counts
        // as 0: 2048 bytes received and no send file give 2 KB.
        if (rcvSize == -1 && sendSize == -1)
            return -1;

        rcvSize = rcvSize == -1 ? 0 : rcvSize;
        sendSize = sendSize == -1 ? 0 : sendSize;

        return (rcvSize + sendSize) / 1024;
    }


    /**
     * 由TrafficStats实例获取其对应的私有流量统计服务，
     * 并通过该服务获取其对应的SDK层NetworkStats实例，
     * 从而收集进/出流量
     */
    @SuppressLint("PrivateApi")
    private static long getUidTrafficFromStats(int uid) {
        long flux = -1;
        Method m;
        try {
            // Reflection chain: TrafficStats.getStatsService() returns the service object, its
            // getDataLayerSnapshotForUid(uid) returns a NetworkStats, and the rxBytes and txBytes
            // arrays of that object are summed over every entry.
            m = TrafficStats.class.getDeclaredMethod("getStatsService");
            Class<?> iNetworkStatsService = Class.forName("android.net.INetworkStatsService");
            m.setAccessible(true);
            Object iNetworkStatsService_Stub_asInterface = m.invoke(null);
            Method[] methodList = iNetworkStatsService.getDeclaredMethods();
            Object networkStats = null;
            for (Method method : methodList) {
                if ("getDataLayerSnapshotForUid".equals(method.getName())) {
                    method.setAccessible(true);
                    networkStats = method.invoke(iNetworkStatsService_Stub_asInterface, uid);
                    break;
                }
            }
            //读取网络满开销流量
            Class<?> clazz = Class.forName("android.net.NetworkStats");
            Field[] fieldList = clazz.getDeclaredFields();
            long rxBytes = 0;
            long txBytes = 0;
            for (Field field : fieldList) {
                field.setAccessible(true);
                if ("rxBytes".equals(field.getName())) {
                    // If no snapshot method was found, networkStats is null and reading an
                    // instance field throws. The catch then leaves flux at -1.
                    long[] l = (long[]) field.get(networkStats);
                    for (int i = 0; i < l.length; i++) {
                        rxBytes += l[i];
                    }
                } else if ("txBytes".equals(field.getName())) {
                    long[] l = (long[]) field.get(networkStats);
                    for (int i = 0; i < l.length; i++) {
                        txBytes += l[i];
                    }
                }
            }
            flux = rxBytes + txBytes;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Integer division turns a failed read, -1, into 0 here, so callers see 0 KB rather than
        // -1 when reflection fails.
        return flux / 1024;
    }

    /**
     * 获取APP的流量使用情况
     *
     * @param context 上下文
     * @return 应用消耗流量
     */
    public static long getOwnAppTraffic(Context context) {
        // Same lookup and fallback order as getAppTraffic, applied to the calling app's own
        // package.
        if (context == null) {
            return -1;
        }

        long flux = -1;
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (pkgInfo == null)
                return -1;

            int uid = pkgInfo.applicationInfo.uid;

            flux = getUidTraffic(uid);

            if (flux == 0 || flux == -1) {
                flux = getUidTrafficFromStats(uid);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return flux;
    }

    /**
     * 读取 assets 目录下文件
     *
     * @param relativePath assets文件路径
     * @return Properties
     */
    public static Properties loadProperties(Context context, String relativePath) {
        Properties pro = new Properties();
        // try-with-resources closes the asset stream whether loading succeeds or throws.
        try (InputStream in = context.getAssets().open(relativePath)) {
            pro.load(in);
            return pro;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // This returns null, not an empty Properties object, when the asset cannot be opened or
        // parsed.
        return null;
    }

    /**
     * 获取屏幕密度
     *
     * @return 屏幕密度
     */
    public float getScreenDensity() {
        // An instance method, unlike the rest of the class. It returns the density scale factor,
        // for example 2.0 for xhdpi, or 0 when no context or metrics exist.
        Context context = AppInitializer.application;
        if (context == null)
            return 0;

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (dm != null)
            return dm.density;

        return 0;
    }

    public static String intToIpString(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    public static String getAndroidId() {
        String aid = "";

        try {
            ContentResolver cr = AppInitializer.application.getContentResolver();
            // The Android ID is read through Settings.System with the key "android_id". A null
            // application context throws, is caught, and the method returns "".
            aid = Settings.System.getString(cr, "android_id");
        } catch (Throwable t) {
            t.printStackTrace();
        }

        return aid;

    }

    /**
     * Treats an id as trivial when it is empty, has at most two characters, or has at most two
     * distinct characters. "000000000000000" has one and is trivial, while "02:00:00:00:00:00" has
     * three ('0', '2', ':') and passes.
     */
    private static boolean isTrivialId(String input) {
        if (TextUtils.isEmpty(input) || input.length() <= 2)
            return true;

        StringBuilder sb = new StringBuilder();
        char[] chars = input.toCharArray();
        for (char charItem : chars) {
            String sItem = charItem + "";
            if (!sb.toString().contains(sItem))
                sb.append(sItem);
        }

        return sb.length() <= 2;
    }

    private static String makeRandomId(String prefix, int len) {
        // Math.random() text such as "0.8361927450193374" is split at the dot. The last len
        // characters of the fraction, "61927450193374" for len 14, follow the prefix.
        String sRandom = String.valueOf(Math.random());

        if (sRandom.contains(".")) {
            String[] ss = sRandom.split("\\.");
            if (ss != null && ss.length >= 2) {
                // A fraction with len or fewer characters gives no full-length id, so the method
                // draws again recursively with an empty prefix. Only the outermost call adds the
                // prefix.
                if (ss[1].length() > len)
                    sRandom = ss[1].substring(ss[1].length() - len, ss[1].length());
                else
                    sRandom = makeRandomId("", len);
            } else
                sRandom = makeRandomId("", len);
        } else {
            if (sRandom.length() > len)
                sRandom = sRandom.substring(sRandom.length() - len, sRandom.length());
            else
                sRandom = makeRandomId("", len);
        }

        return prefix + sRandom;
    }

    /**
     * 获取充电状态
     * 0 表示其他状态
     * 1 表示状态为未在充电（BATTERY_STATUS_NOT_CHARGING）
     * 2 表示USB充电
     * 3 表示交流电充电
     *
     * @return 充电状态
     */
    public static int getChargingState(Context context) {
        if (context == null)
            return 0;

        int state = 0;
        boolean isCharging;
        boolean usbCharge;
        boolean acCharge;

        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Reads the sticky battery intent without registering a real receiver. A null intent
            // leaves the state at 0.
            Intent batteryStatus = context.registerReceiver(null, ifilter);

            if (batteryStatus != null) {
                int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                // A full battery counts as charging. Charging over USB gives 2, over AC gives 3,
                // and over any other source, such as wireless, stays 0.
                isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;

                int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
                acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

                if (isCharging) {
                    if (usbCharge)
                        state = 2;
                    else if (acCharge)
                        state = 3;
                } else {
                    // Only an explicit not-charging status maps to 1. Discharging and unknown
                    // statuses both stay 0.
                    if (status == BatteryManager.BATTERY_STATUS_NOT_CHARGING)
                        state = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return state;

    }
}
