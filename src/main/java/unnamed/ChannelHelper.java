package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.blankj.utilcode.util.Utils;

/**
 * The app's distribution channel. The build's channel is the manifest's UMENG_CHANNEL meta-data
 * (1000 without it); the channel set in the test settings (Preferences) replaces it. A server's
 * original channel is allowed when it is that channel.
 */
public final class ChannelHelper {

    private static final int DEFAULT_CHANNEL = 1000;

    private ChannelHelper() {
    }

    public static int getDefaultChannel() {
        Context context = Utils.getApp();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get("UMENG_CHANNEL");
            if (value != null) {
                return Integer.parseInt(String.valueOf(value).trim());
            }
        } catch (PackageManager.NameNotFoundException | NumberFormatException e) {
            // no usable meta-data: the build's fixed channel
        }
        return DEFAULT_CHANNEL;
    }

    /** The channel in use: the test settings' channel, else the build's. */
    public static String getChannel() {
        return Preferences.getChannel();
    }

    /** The channel the ad SDK counts activity under: the server's original channel once known. */
    public static String getChannelId() {
        String original = Preferences.getString(Preferences.KEY_ORIGINAL_CHANNEL);
        return original.isEmpty() ? getChannel() : original;
    }

    public static boolean isAllowed(int channel) {
        return String.valueOf(channel).equals(getChannel());
    }
}
