/*
 * Holds one shared, mutable libGDX Array of ten network name strings, filled by an instance
 * initializer when the class loads.
 */
package com.symenia.ad;

import com.badlogic.gdx.utils.Array;

public class AppodealDisableNetworks {

    public static final Array<String> networks = new Array<String>(){{
        add("inmobi");
        add("startapp");
        add("openx");
        add("adcolony");
        add("vungle");
        add("yandex");
        add("chartboost");
        add("applovin");
        add("mmedia");
        add("ogury");
    }};
}
