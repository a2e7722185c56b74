package com.cytezo.core.api.websocket.websocket;

/**
 * Websocket connection state: NONE (closed), RECONNECT (opening), CONNECTED (open, not yet
 * authenticated), AUTHORIZED (authenticated and profile loaded).
 */
public enum State {
    /**
     * Declaration order is not connection order: RECONNECT is last, so ordinals don't follow the
     * lifecycle.
     */
    NONE,
    CONNECTED,
    AUTHORIZED,
    RECONNECT
}
