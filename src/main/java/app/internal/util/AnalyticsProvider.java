/*
 * Base class for analytics back ends: the host forwards application and activity lifecycle calls,
 * custom events, payments, purchases, level progress, user sign-in and page views to a subclass. A
 * subclass must implement init, the five activity callbacks, the three event overloads and both
 * pay overloads. Every other hook does nothing unless it is overridden, so a provider can skip the
 * features its platform lacks. The class keeps no state of its own; any state lives in the
 * subclasses.
 */
package app.internal.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

/**
 * 统计抽象类
 * 定义统计平台需要统一实现的标准方法
 */
public abstract class AnalyticsProvider {

    // ================ 生命周期相关 ================
    

    
    /**
     * Application.attachBaseContext 时调用
     */
    public void applicationAttachBaseContext(Application app) {
    }
    
    /**
     * Application.onCreate 时调用
     */
    public void applicationOnCreate(Application app) {
    }

    /**
     * Does nothing unless overridden; it receives a context and a list of deeplink strings.
     */
    public void setFirstLaunchEvent(Context context, List<String> deeplinkList) {
        
    }

    /**
     * The meaning of the boolean result is set by each subclass, since this class only declares
     * it.
     */
    public abstract boolean init(Context context);
    
    /**
     * Activity.onCreate 时调用
     */
    public abstract void onCreate(Activity activity);
    
    /**
     * Activity.onResume 时调用
     */
    public abstract void onResume(Activity activity);
    
    /**
     * Activity.onPause 时调用
     */
    public abstract void onPause(Activity activity);
    
    /**
     * Activity.onDestroy 时调用
     */
    public abstract void onDestroy(Activity activity);
    
    /**
     * Activity.onActivityResult 时调用
     */
    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    
    // ================ 事件统计相关 ================
    
    /**
     * 记录自定义事件
     */
    public abstract void event(android.content.Context context, String eventId);
    
    /**
     * 记录带标签的自定义事件
     */
    public abstract void event(android.content.Context context, String eventId, String label);
    
    /**
     * 记录带属性的自定义事件
     */
    public abstract void event(android.content.Context context, String eventId, HashMap<String, String> attributes);
    
    /**
     * 记录带数值的自定义事件
     */
    public void eventValue(android.content.Context context, String eventId, HashMap<String, String> attributes, int value) {
    }
    
    // ================ 计费相关 ================
    
    /**
     * 充值事件
     */
    public abstract void pay(double cash, double coin, int reason);
    
    /**
     * 充值事件（详细）
     */
    public abstract void pay(double cash, String orderId, int platform, double coin, int reason);
    
    /**
     * 购买事件
     */
    public void buy(String itemId, int num, double coin) {
    }
    
    /**
     * 使用物品事件
     */
    public void use(String itemId, int num, double price) {
    }
    
    /**
     * 赠送事件
     */
    public void bonus(String triggerId, int source, double coin, int num) {
    }
    
    /**
     * 赠送事件
     */
    public void bonus(double coin, int num) {
    }
    
    // ================ 关卡相关 ================
    
    /**
     * 开始游戏/关卡
     */
    public void startLevel(String level) {
    }
    
    /**
     * 完成游戏/关卡
     */
    public void finishLevel(String level, String score) {
    }
    
    /**
     * 游戏/关卡失败
     */
    public void failLevel(String level, String reason) {
    }
    
    // ================ 用户相关 ================
    
    /**
     * 用户登录
     */
    public void profileSignIn(String userId) {
    }
    
    /**
     * 用户登录（带平台）
     */
    public void profileSignIn(String userId, String provider) {
    }
    
    /**
     * 用户登出
     */
    public void profileSignOff() {
    }
    
    /**
     * 设置玩家等级
     */
    public void setPlayerLevel(int level) {
    }
    
    /**
     * 设置是否开启调试模式
     * @param enabled 是否开启调试模式
     */
    public void setDebugMode(boolean enabled) {
    }

    /**
     * 辅助统计：需要调用OpenGL接口的场景
     */
    public void setOpenGLContext(GL10 gl) {
    }

    /**
     * This hook and onPageEnd form a pair, and both are no-ops here, so a subclass that overrides
     * only one reports page starts or page ends but not both.
     */
    public void onPageStart(String pageName) {
    }

    public void onPageEnd(String pageName) {
    }

    /**
     * Does nothing by default; it takes a source label and a map of crash details whose values can
     * be any object.
     */
    public void crashUpload(String source, HashMap<String, Object> map) {

    }

    /**
     * Does nothing by default; a subclass receives a string and a map of device details.
     */
    public void realTimeUpload(String str, HashMap<String, Object> deviceInfo) {

    }

    /**
     * Does nothing by default; the map reference is passed through as it is, and no copy is taken
     * here.
     */
    public void trackCommonParameter(Map<String, Object> params){

    }

    public void trackCustomParameter(String customId){

    }

    /**
     * Like the other optional hooks, this does nothing unless a subclass overrides it.
     */
    public void setAccountId(String accountId) {
    }
}
