package com.cytezo.core.api.websocket.websocket.request;

/**
 * A websocket reply whose status is negative or 4000 and above.
 */
public class IQBusException extends Exception {
    public IQBusException(int status, String message) {
        // Status 4001 with text x gives "status 4001: x".
        super("status " + status + ": " + message);
    }
}
