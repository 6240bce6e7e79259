// Stand-in for the UMeng share SDK's Config: its debug switch.
package com.umeng.socialize;

public class Config {
    public static boolean DEBUG = false;
}
