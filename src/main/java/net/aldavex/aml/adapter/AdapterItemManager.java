/*
 * Replaces the lecture list in StaticVars with an API answer.
 */
package net.aldavex.aml.adapter;

import java.util.List;

import net.aldavex.aml.common.StaticVars;
import net.aldavex.aml.container.LectureItem;

/**
 * Fills the shared lists in StaticVars from API answers.
 */
public class AdapterItemManager {
    /**
     * Replaces the lectures in place, so lists that hold StaticVars.lectureItems see the new ones.
     */
    public static void AddLecture(List<LectureItem> items) {
        StaticVars.lectureItems.clear();
        // An empty answer leaves the shared list empty.
        StaticVars.lectureItems.addAll(items);
    }
}
