package vf;

import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The send budget of the file share channel, in bytes: the car sets the limit, and each chunk
 * takes its size in permits. 104857600 (100 MiB) means no limit.
 */
public final class RateLimiter {
    public static final int UNLIMITED = 104857600;

    public final AtomicInteger limitRate = new AtomicInteger(UNLIMITED);
    public final AtomicInteger capacity = new AtomicInteger(UNLIMITED);
    public final Semaphore semaphore = new Semaphore(UNLIMITED);
}
