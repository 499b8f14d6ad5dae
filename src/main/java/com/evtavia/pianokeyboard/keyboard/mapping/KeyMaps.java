/*
 * Builds maps from key position to note number: either an identity map, or a map that gives
 * consecutive notes to positions laid out either with periodic gaps or one after another.
 */
package com.evtavia.pianokeyboard.keyboard.mapping;

import java.util.HashMap;

public class KeyMaps {
    public static int SEQUENTIAL = 100001;

    public static HashMap<Integer, Integer> identityMap(int paramInt) {
        HashMap<Integer, Integer> localHashMap = new HashMap();
        for (int i = 0; i < paramInt; i++)
            localHashMap.put(i, i);
        return localHashMap;
    }

    public static HashMap<Integer, Integer> buildMap(int count, int note, Integer mode) {
        HashMap<Integer, Integer> localHashMap = new HashMap();
        int i = 0;
        int j;
        // Position 0 gets the first note when count is positive, and a count of 0 or less gives an
        // empty map.
        if (count > 0) {
            try {
                localHashMap.put(0, note);
                note++;
                j = 1;
            } catch (Exception e) {
                e.printStackTrace();
                j = 0;
            }
        } else {
            j = 0;
        }
        // With count 6 and note 10, positions 0, 2, 3, 5, 6 and 7 get notes 10 to 15.
        if (mode == null) {
            while (j < count) {
                try {
                    // Every five keys, two positions are followed by a gap of one slot.
                    int k = j % 5;
                    if (k != 1 && k != 3) {
                        i++;
                    } else {
                        i += 2;
                    }
                    localHashMap.put(i, note);
                    j++;
                    note++;
                } catch (Exception e) {
                    e.printStackTrace();
                    return localHashMap;
                }
            }
            return localHashMap;
        }
        // mode is unboxed and compared by value; SEQUENTIAL fills positions 1 to count - 1, and
        // any other non-null mode leaves only position 0.
        if (mode == SEQUENTIAL) {
            while (j < count) {
                i++;
                localHashMap.put(i, note);
                j++;
                note++;
            }
        }
        return localHashMap;
    }
}
