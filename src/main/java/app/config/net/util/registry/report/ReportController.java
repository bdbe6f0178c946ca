/*
 * Marker type with no methods, passed to SdkBridge.register as its controller.
 */
package app.config.net.util.registry.report;

public interface ReportController {
}
