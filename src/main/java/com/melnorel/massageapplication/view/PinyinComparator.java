/*
 * Orders cities by their sort letters in plain string order, treating null as "#" and putting
 * every "#" entry after all others; two "#" entries compare equal.
 */
package com.melnorel.massageapplication.view;

import java.util.Comparator;

/**
 * 按拼音首字母排序，"#"排在最后
 */
public class PinyinComparator implements Comparator<CitySortModel> {

    @Override
    public int compare(CitySortModel m1, CitySortModel m2) {
        String o1 = m1.getSortLetters() == null ? "#" : m1.getSortLetters();
        String o2 = m2.getSortLetters() == null ? "#" : m2.getSortLetters();
        if (o1.equals("#")) {
            return o2.equals("#") ? 0 : 1;
        } else if (o2.equals("#")) {
            return -1;
        }
        // compareTo is case-sensitive, so "a" sorts after "Z".
        return o1.compareTo(o2);
    }
}
