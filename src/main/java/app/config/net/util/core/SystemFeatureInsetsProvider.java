/*
 * Answers isSupported by asking the package manager for one system feature whose name is a decoded
 * string, after handing the context to ArgumentChecks.check with a decoded message.
 */
package app.config.net.util.core;

import android.content.Context;

import app.ads.core.DisplayInsetsProvider;
import support.checks.core.ArgumentChecks;
import app.util.text.codec.strings.StringDecoder;

public final class SystemFeatureInsetsProvider extends DisplayInsetsProvider {

    /**
     * 检查设备是否支持指定的系统特性
     * @param context
     * @return 是否支持
     */
    @Override
    public boolean isSupported(Context context){
        ArgumentChecks.check(context, StringDecoder.decode(new byte[]{}, 34));
        return context.getPackageManager().hasSystemFeature(StringDecoder.decode(new byte[]{}, 77));
    }

}
