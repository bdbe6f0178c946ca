/*
 * Registers a ReportService implementation that adds no members.
 */
package app.idcard;

import com.razerdp.annotations.modules.ServiceImpl;

import app.config.net.util.registry.model.ReportService;

@ServiceImpl
public class ReportServiceImpl implements ReportService {
}
