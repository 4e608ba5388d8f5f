package com.oplus.uah;

import com.oplus.uah.info.UAHEventRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the phone maker's performance-boost client. A plain phone has no boost to give; the
 * client keeps each acquired request under a positive id until it is released.
 */
public class UAHResClient {
    private static final Map<Class<?>, UAHResClient> CLIENTS = new HashMap<>();

    private int nextId = 1;
    private final Map<Integer, UAHEventRequest> acquired = new HashMap<>();

    public static UAHResClient get(Class<?> owner) {
        synchronized (CLIENTS) {
            UAHResClient client = CLIENTS.get(owner);
            if (client == null) {
                client = new UAHResClient();
                CLIENTS.put(owner, client);
            }
            return client;
        }
    }

    public synchronized int acquireEvent(UAHEventRequest request) {
        int id = nextId++;
        acquired.put(id, request);
        return id;
    }

    public synchronized void release(int id) {
        acquired.remove(id);
    }
}
