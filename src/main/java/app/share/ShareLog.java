package app.share;

/** The name TaskSchedulePhase uses for SolleToLog. */
public abstract class ShareLog extends SolleToLog {
}
