package com.gartanix.dao;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Executors for database work. diskIO runs one task at a time, in the order they were given, so
 * writes never overlap.
 */
public class AppExecutors {
    private final Executor diskIO;

    public AppExecutors() {
        diskIO = Executors.newSingleThreadExecutor();
    }

    public Executor diskIO() {
        return diskIO;
    }
}
