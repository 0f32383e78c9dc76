/*
 * Stand-in for Firebase Authentication (a sign-in service, not rebuilt): email accounts held in
 * memory for the life of the process. The first sign-in of an email registers it with that
 * password; later sign-ins must give the same password. The uid is derived from the email.
 */
package com.google.firebase.auth;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();

    private final Map<String, String> passwords = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Returns the signed-in user, or null when the email is blank or the password is wrong. */
    public synchronized FirebaseUser signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.trim().isEmpty() || password == null || password.isEmpty()) return null;
        String key = email.trim().toLowerCase();
        String known = passwords.putIfAbsent(key, password);
        if (known != null && !known.equals(password)) return null;
        String uid = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString();
        currentUser = new FirebaseUser(uid, key);
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
