/*
 * Builds lookup tables for a year, month and day picker. setData fills day lists of 28 to 31
 * entries, then maps each year from 1890 to 2200 to the month list and each month to the matching
 * day list. February's list is chosen by the Gregorian leap rule. Values are unpadded numbers as
 * strings, and the lists and maps stay empty until setData runs.
 */
package com.obvera.mysports.util;

import java.util.ArrayList;
import java.util.HashMap;

public class DataList {
    private ArrayList<String> year_list = new ArrayList<String>();
    private HashMap<String, ArrayList<String>> month_map = new HashMap<String, ArrayList<String>>();
    private HashMap<String, HashMap<String, ArrayList<String>>> day_map = new HashMap<String, HashMap<String, ArrayList<String>>>();

    /**
     * Shared lists: every year points to this same mouthList and every month to one of the four
     * day lists, so changing one changes it for all years.
     */
    public ArrayList<String> mouthList = new ArrayList<String>();
    public ArrayList<String> day30List = new ArrayList<String>();
    public ArrayList<String> day31List = new ArrayList<String>();
    public ArrayList<String> day28List = new ArrayList<String>();
    public ArrayList<String> day29List = new ArrayList<String>();

    public ArrayList<String> getYear_list() {
        return year_list;
    }

    public void setYear_list(ArrayList<String> year_list) {
        this.year_list = year_list;
    }

    public HashMap<String, ArrayList<String>> getMonth_map() {
        return month_map;
    }

    public void setMonth_map(HashMap<String, ArrayList<String>> month_map) {
        this.month_map = month_map;
    }

    public HashMap<String, HashMap<String, ArrayList<String>>> getDay_map() {
        return day_map;
    }

    public void setDay_map(HashMap<String, HashMap<String, ArrayList<String>>> day_map) {
        this.day_map = day_map;
    }

    public void setData() {
        for (int j = 1; j <= 12; j++) {
            mouthList.add(j + "");

        }
        for (int k = 1; k <= 31; k++) {
            day31List.add(k + "");
            if (k <= 30) {
                day30List.add(k + "");
            }
            if (k <= 29) {
                day29List.add(k + "");
            }
            if (k <= 28) {
                day28List.add(k + "");
            }
        }
        for (int i = 1890; i <= 2200; i++) {
            year_list.add(i + "");
            HashMap<String, ArrayList<String>> day_map_son = new HashMap<String, ArrayList<String>>();
            month_map.put(i + "", mouthList);
            for (int j = 1; j <= 12; j++) {
                if (j == 1 || j == 3 || j == 5 || j == 7 || j == 8
                        || j == 10 || j == 12) {
                    day_map_son.put(j + "", day31List);
                } else if (j == 2) {
                    // Divisible by 4 but not by 100, or else by 400, gives 29 days: 2024 and 2000
                    // get 29, while 1900 and 2100 get 28.
                    if (i % 4 == 0 && i % 100 != 0) {
                        day_map_son.put(j + "", day29List);
                    } else {
                        if (i % 400 == 0) {
                            day_map_son.put(j + "", day29List);
                        } else {
                            day_map_son.put(j + "", day28List);
                        }
                    }
                } else {
                    day_map_son.put(j + "", day30List);
                }
            }
            day_map.put(i + "", day_map_son);
        }
    }

}
