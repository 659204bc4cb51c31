package org.cocos2dx.javascript;

public class BFNI {

    // The live activity that the game's static calls run against; AppActivity sets it.
    public static AppActivity myAppActivity;

    public static String BFghjAp() {
        return myAppActivity.getPackageName();
    }
}
