package app.share;

/** The name SolletoStatisticsHelper and BleScannerImpl use for SolleToLog. */
public abstract class LogUtils extends SolleToLog {
}
