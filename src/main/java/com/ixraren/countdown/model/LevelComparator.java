package com.ixraren.countdown.model;

import java.util.Comparator;

class LevelComparator implements Comparator {
    private int difference;

    @Override
    public int compare(Object arg0, Object arg1) {
        AppConfig.LockLevel hireDate1 = (AppConfig.LockLevel) arg0;
        AppConfig.LockLevel hireDate2 = (AppConfig.LockLevel) arg1;
        return compareLevels(hireDate1, hireDate2);
    }

    public int compareLevels(AppConfig.LockLevel hireDate1, AppConfig.LockLevel hireDate2) {
        try {
            difference = hireDate1.level - hireDate2.level;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return difference;
    }
}
