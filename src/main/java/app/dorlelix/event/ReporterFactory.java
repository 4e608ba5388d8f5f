package app.dorlelix.event;

import functions.Callback;

import runtime.LambdaBase;

// Creates the reporter when the lazy singleton is first read.
public final class ReporterFactory extends LambdaBase implements Callback {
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
