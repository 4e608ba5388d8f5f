package net.zendezo;

import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class AsyncFileNamer {
    public static final AsyncFileNamer INSTANCE = new AsyncFileNamer();
    public static final Lazy counter = LazyKt.lazy(AsyncFileNamer::createCounter);

    // Method to generate a file name with writer prefix
    public static final String nextWriteName() {
        return "iosAsyncWriteFile-" + INSTANCE.getCounter().getAndIncrement();
    }

    // Method to generate a file name with reader prefix
    public static final String nextReadName() {
        return "iosAsyncReadFile-" + INSTANCE.getCounter().getAndIncrement();
    }

    public static final AtomicInteger createCounter() {
        return new AtomicInteger(1);
    }

    public final AtomicInteger getCounter() {
        return (AtomicInteger) counter.getValue();
    }
}
