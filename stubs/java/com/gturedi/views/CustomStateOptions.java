/*
 * Stand-in for the StatefulLayout library's CustomStateOptions (not served by any registry):
 * the message and image of a custom state, with the members the app calls.
 */
package com.gturedi.views;

public class CustomStateOptions {

    private String message;
    private int imageRes;

    public CustomStateOptions message(String message) {
        this.message = message;
        return this;
    }

    public CustomStateOptions image(int imageRes) {
        this.imageRes = imageRes;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public int getImageRes() {
        return imageRes;
    }
}
