/*
 * Holds one public string constant, MID, whose value is its own name.
 */
package com.drarevan.pumpkii.utils;

public class SPSeva {
    public final static String MID = "MID";
}
