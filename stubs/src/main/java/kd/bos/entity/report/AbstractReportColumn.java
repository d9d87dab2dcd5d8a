package kd.bos.entity.report;

/** Stand-in of the platform's report column base. */
public abstract class AbstractReportColumn {
}
