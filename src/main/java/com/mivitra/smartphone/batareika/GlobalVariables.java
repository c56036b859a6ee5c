/*
 * Shared codes for Alarm: which alarm to set (full or discharged) and whether to start or stop it.
 */
package com.mivitra.smartphone.batareika;

public class GlobalVariables {
    public static int LEVEL=0;
    public static final int BATTERY_FULL = 2, BATTERY_DISCHARGER = -2, START = 1, STOP = -1;
}
