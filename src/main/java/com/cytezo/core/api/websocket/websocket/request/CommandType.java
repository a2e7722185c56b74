package com.cytezo.core.api.websocket.websocket.request;

/**
 * Frame kind sent by the client; toString is the frame's "name".
 */
public enum CommandType {
    /**
     * Use toString, not name(), for the frame name: "sendMessage", not "SEND".
     */
    SEND("sendMessage"),
    SUBSCRIBE("subscribeMessage"),
    UNSUBSCRIBE("unsubscribeMessage");

    private final String frameName;

    CommandType(String frameName) {
        this.frameName = frameName;
    }

    @Override
    public String toString() {
        return frameName;
    }
}
