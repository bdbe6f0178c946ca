package app.startup;

/**
 * 启动类标记实现
 */
public class StartupMarkerImpl implements StartupManager.StartupMarker {
}
