package com.cytezo.core.api.websocket.websocket.request;

/**
 * Command version; toString is the wire value of msg.version.
 */
public enum Version {
    /**
     * A constant name can't begin with a digit; toString gives "1.0".
     */
    _1("1.0"),
    _2("2.0"),
    _3("3.0");

    private final String wireValue;

    Version(String wireValue) {
        this.wireValue = wireValue;
    }

    @Override
    public String toString() {
        return wireValue;
    }
}
