/*
 * Checked exception that carries only a message.
 */
package com.rd.vecore.exception;

/**
 * 无效的状态
 */
public class InvalidStateException extends Exception {
    public InvalidStateException(String message) {
        super(message);
    }
}
