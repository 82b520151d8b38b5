package com.unity3d.player;

import android.app.Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Unity engine's player class, which the host game provides at run time. It
 * holds the activity the host sets and prints every message sent to a Unity object.
 */
public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Every message sent so far, as "object.method(message)", oldest first.
     */
    public static final List<String> sentMessages = new CopyOnWriteArrayList<>();

    public static void UnitySendMessage(String objectName, String methodName, String message) {
        String line = objectName + "." + methodName + "(" + message + ")";
        sentMessages.add(line);
        System.out.println("[Unity] " + line);
    }
}
