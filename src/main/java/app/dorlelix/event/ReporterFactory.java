package app.dorlelix.event;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

// Creates the reporter when the lazy singleton is first read.
public final class ReporterFactory extends Lambda implements Function0 {
    public static final ReporterFactory INSTANCE = new ReporterFactory();

    public ReporterFactory() {
        // The 0 matches invoke, which takes no arguments.
        super(0);
    }

    @Override
    public final AskEventReporter invoke() {
        return new AskEventReporter();
    }
}
