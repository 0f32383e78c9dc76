/*
 * Stand-in for the OneSignal push SDK (a push service, not rebuilt): this device's player id and
 * whether push is on, with the members the app calls. No notification is ever delivered.
 */
package com.onesignal;

import java.util.UUID;

public final class OneSignal {

    private static final String playerId = UUID.randomUUID().toString();
    private static boolean subscribed = false;

    private OneSignal() {
    }

    public static OSPermissionSubscriptionState getPermissionSubscriptionState() {
        return new OSPermissionSubscriptionState();
    }

    public static void setSubscription(boolean enable) {
        subscribed = enable;
    }

    public static class OSPermissionSubscriptionState {
        public OSSubscriptionState getSubscriptionStatus() {
            return new OSSubscriptionState();
        }
    }

    public static class OSSubscriptionState {
        public String getUserId() {
            return playerId;
        }

        public boolean getSubscribed() {
            return subscribed;
        }
    }
}
