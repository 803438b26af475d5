/*
 * Plain holder pairing a city name with its sort letters, which PinyinComparator orders with null
 * or "#" last.
 */
package com.melnorel.massageapplication.view;

/**
 * 城市名及其拼音首字母
 */
public class CitySortModel {
    private String name;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
