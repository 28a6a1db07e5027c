package com.cocos.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Stand-in for the Cocos engine (not the real engine): the game thread is one worker thread named
 * "GameThread"; evalString prints the script and keeps it with the thread it ran on, instead of
 * running it in a JavaScript engine.
 */
public class CocosJavascriptJavaBridge {
    /** "thread: script" of each evalString, in order. */
    public static final List<String> evaluated = new CopyOnWriteArrayList<>();

    public static void evalString(String script) {
        String entry = Thread.currentThread().getName() + ": " + script;
        evaluated.add(entry);
        System.out.println("[cocos] " + entry);
    }
}
