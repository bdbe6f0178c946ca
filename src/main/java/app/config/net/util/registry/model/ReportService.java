package app.config.net.util.registry.model;

/** The report service's key in the component index; it has no entries. */
public interface ReportService {
}
