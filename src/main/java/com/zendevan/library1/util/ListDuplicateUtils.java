package com.zendevan.library1.util;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class ListDuplicateUtils {

    /**
     * A new list without repeated entries, keeping the first occurrence of each in order. Null
     * gives an empty list.
     */
    public static <T> List<T> removeDuplicate(List<T> list) {
        if (list == null) {
            return new ArrayList<>();
        }
        // Duplicates are found by equals and hashCode. A null element is kept once.
        return new ArrayList<>(new LinkedHashSet<>(list));
    }
}
