package com.quametor;

/**
 * The developer's name and the store links that the launcher's developer button opens.
 */
public class StoreLinks {
    public static String getDevName() {
        return "Quametor";
    }

    public static String getStoreLink(String packageName) {
        return "market://details?id=" + packageName;
    }
}
