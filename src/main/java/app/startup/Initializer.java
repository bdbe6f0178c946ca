package app.startup;

import android.content.Context;

/**
 * 启动项基类
 */
public abstract class Initializer {

    /**
     * 是否允许初始化
     */
    public abstract boolean init(Context context);
}
