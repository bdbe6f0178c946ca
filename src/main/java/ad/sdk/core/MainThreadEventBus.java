package ad.sdk.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.Vector;

import ad.sdk.codec.StringDecoder;
import ad.sdk.codec.StringDecoder2;

/**
 * 类描述：MainThreadEventBus 是一个基于 Handler 的轻量级事件总线。
 * <p>
 * 主要功能：
 * - 单例模式实现全局事件中心；
 * - 通过 {@link Handler} 接收主线程消息；
 * - 将收到的消息分发给所有监听器；
 * - 使用 {@link Vector} 保证多线程下安全；
 * - 使用静态内部类 InstanceHolder 实现延迟加载单例。
 */
public class MainThreadEventBus extends Handler {

    // 日志标签，用于日志输出时标识来源
    public static final String TAG = MainThreadEventBus.class.getSimpleName();

    // 使用 Vector 保证线程安全，存储所有注册的事件监听器
    public Vector<Listener> listeners = new Vector<>();

    /**
     * 构造函数，使用 {@link Looper#getMainLooper()} 确保事件在主线程执行。
     */
    public MainThreadEventBus() {
        super(Looper.getMainLooper());
        Log.e(TAG, StringDecoder.decode(new byte[]{
        }, 44));
    }

    /**
     * 单例访问入口（线程安全，利用静态内部类实现）。
     */
    public static MainThreadEventBus getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 处理 Handler 消息，并进行分发。
     *
     * @param msg 消息对象
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        if (listenerCount() > 0) {
            // 分发消息给所有监听器
            dispatch(msg);
        } else {
            Log.e(TAG, StringDecoder2.decode(new byte[]{
            }, 78));
        }
    }

    /**
     * 分发消息给所有注册的 Listener。
     * <p>
     * 在监听器列表的快照上倒序遍历。
     *
     * @param msg 待分发的消息
     */
    public final void dispatch(Message msg) {
        final Object[] currentSet = listeners.toArray();

        for (int i = currentSet.length - 1; i >= 0; i--) {
            Listener listener = (Listener) currentSet[i];
            listener.onMessage(msg);
        }
    }

    /**
     * 返回当前注册的监听器数量。
     *
     * @return 监听器数量
     */
    public synchronized int listenerCount() {
        return listeners.size();
    }


    /**
     * 事件监听器接口，用于处理收到的消息。
     */
    public interface Listener {
        /**
         * 当消息被分发时回调。
         *
         * @param msg 收到的消息
         */
        void onMessage(Message msg);
    }

    /**
     * 静态内部类实现单例的延迟加载，线程安全。
     */
    public static class InstanceHolder {
        public static final MainThreadEventBus instance = new MainThreadEventBus();

        public static MainThreadEventBus getInstance() {
            return instance;
        }
    }
}
