package com.cocos.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * Stand-in for the Cocos engine (not the real engine): the game thread is one worker thread named
 * "GameThread"; evalString prints the script and keeps it with the thread it ran on, instead of
 * running it in a JavaScript engine.
 */
public class CocosHelper {
    private static final ExecutorService GAME_THREAD = Executors.newSingleThreadExecutor(r -> new Thread(r, "GameThread"));

    public static void runOnGameThread(Runnable runnable) {
        GAME_THREAD.execute(runnable);
    }
}
