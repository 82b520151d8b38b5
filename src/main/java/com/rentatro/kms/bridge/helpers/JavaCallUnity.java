/*
 * Thin static wrapper around UnityPlayer.UnitySendMessage for sending strings into Unity.
 */
package com.rentatro.kms.bridge.helpers;

import com.unity3d.player.UnityPlayer;

public class JavaCallUnity {

    final public static int mask = 0xff;


    /**
     * Unity delivers the message to the method named methodName on the GameObject named
     * objectName.
     */
    public static void UnitySendMessage(String objectName, String methodName, String message) {

        UnityPlayer.UnitySendMessage(objectName,methodName,message);

    }
}
