package com.core.dream_sakura.events;

import com.core.dream_sakura.util.DreamFinalePlayer;

public class DreamFinaleEventHandler {
    /**
     * Loads and links the Finale player class before anything is registered, so a broken class
     * fails the mod load instead of the first login.
     */
    public static void initFinalePlayerClass() {
        try {
            Class.forName(DreamFinalePlayer.class.getName(), true, DreamFinaleEventHandler.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
