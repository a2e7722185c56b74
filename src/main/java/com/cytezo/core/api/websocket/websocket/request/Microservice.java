package com.cytezo.core.api.websocket.websocket.request;

/**
 * Back-end service a command or subscription is routed to; toString is its wire name.
 */
public enum Microservice {
    /**
     * Route with toString; name() gives the constant, not the hyphenated wire name.
     */
    DIGITAL_OPTIONS("digital-options"),
    DIGITAL_OPTIONS_INSTRUMENTS("digital-options-instruments");

    private final String wireName;

    Microservice(String wireName) {
        this.wireName = wireName;
    }

    @Override
    public String toString() {
        return wireName;
    }
}
