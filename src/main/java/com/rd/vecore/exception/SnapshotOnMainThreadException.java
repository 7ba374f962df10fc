/*
 * Unchecked exception with a message; callers need not declare it.
 */
package com.rd.vecore.exception;

/**
 * 在主线程中取帧
 */
public class SnapshotOnMainThreadException extends RuntimeException {
    public SnapshotOnMainThreadException(String message) {
        super(message);
    }
}
