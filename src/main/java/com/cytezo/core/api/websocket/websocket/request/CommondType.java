package com.cytezo.core.api.websocket.websocket.request;

/**
 * Frame kind sent by the client; toString is the frame's "name".
 */
public enum CommondType {
    SEND("sendMessage"),
    SUBSCRIBE("subscribeMessage"),
    UNSUBSCRIBE("unsubscribeMessage");

    private final String frameName;

    CommondType(String frameName) {
        this.frameName = frameName;
    }

    @Override
    public String toString() {
        return frameName;
    }
}
