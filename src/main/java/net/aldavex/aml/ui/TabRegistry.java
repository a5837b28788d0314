/*
 * Static tab state shared across screens: selected index per layout id, plus defaults.
 */
package net.aldavex.aml.ui;

import java.util.HashMap;
import java.util.Map;

public class TabRegistry {
    public static Map<Integer, Integer> currentIndex = new HashMap<Integer, Integer>();
    public static boolean globalTabBar = true;
    public static TabInfo[] main = new TabInfo[0];
}
