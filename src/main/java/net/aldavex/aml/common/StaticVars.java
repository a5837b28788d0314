/*
 * A process-wide static cache holding a uid plus site, curriculum and lecture lists;
 * clearStaticVars resets all four.
 */
package net.aldavex.aml.common;

import java.util.ArrayList;

import net.aldavex.aml.container.CurriculumItem;
import net.aldavex.aml.container.LectureItem;
import net.aldavex.aml.container.SiteItem;

public class StaticVars {
	public static String uid = null;
	public static ArrayList<SiteItem> siteItems = new ArrayList<SiteItem>();
	public static ArrayList<CurriculumItem> curriItems = new ArrayList<CurriculumItem>();
	public static ArrayList<LectureItem> lectureItems = new ArrayList<LectureItem>();

	public static void clearStaticVars() {
		uid = null;
		// The lists are emptied in place rather than replaced, so existing references to them see
		// them empty.
		curriItems.clear();
		lectureItems.clear();
		siteItems.clear();
	}
}
