/*
 * Orders AppConfig.LockLevel values by level, ascending; compare casts both arguments to
 * LockLevel.
 */
package com.ixraren.countdown.model;

import java.util.Comparator;

class LevelComparator implements Comparator {
    private int difference;

    @Override
    public int compare(Object o1, Object o2) {
        AppConfig.LockLevel level1 = (AppConfig.LockLevel) o1;
        AppConfig.LockLevel level2 = (AppConfig.LockLevel) o2;
        return compareLevels(level1, level2);
    }

    /**
     * Levels 1 and 3 give -2, so level 1 sorts first; the sign is correct only while the
     * difference fits in an int.
     */
    public int compareLevels(AppConfig.LockLevel level1, AppConfig.LockLevel level2) {
        try {
            difference = level1.level - level2.level;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return difference;
    }
}
