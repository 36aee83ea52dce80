/*
 * Holds a message and a status code; there are only setters, so nothing here reads either value
 * back.
 */
package com.ixveto.object;

public class GlobalObject {
    private String message;
    private int status_code;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus_code(int status_code) {
        this.status_code = status_code;
    }
}
