/*
 * Keeps an order over the food-basket files, named FoodBasket<menuId>.txt in one fixed
 * external-storage folder, and over the list of cooking states. sortFile reads that folder
 * newest-modified first, and the other helpers reorder a list the caller already holds. One helper
 * moves one menu's file to a chosen slot, another puts it at the front, and a third sorts states
 * by made time, latest first. All methods are static and share only the folder path; an instance
 * holds just a context.
 */
package com.selvotra.app.model;

import android.content.Context;
import android.os.Environment;

import com.selvotra.app.bean.PutDotMenuState;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

public class PutDotMenuSortModel {
	private Context mContext;
	/**
	 * Resolved once when the class loads; every FoodBasket file built below is placed in this
	 * folder.
	 */
	private static String path = Environment.getExternalStorageDirectory() + "/selvotra/菜篮子";

	public PutDotMenuSortModel(Context mContext) {
		this.mContext = mContext;
	}

	@Deprecated
	public static ArrayList<File> sortBetweenCompleteAndAddTime(ArrayList<File> currList, ArrayList<Map<String, Object>> completeList,
			long insertMenuId) {
		File insertFile = new File(path + "/FoodBasket" + insertMenuId + ".txt");
		if (completeList != null && completeList.size() > 0) {
			for (int i = 0; i < completeList.size(); i++) {
				if ((Long) completeList.get(i).get("completeTime") > insertFile.lastModified()) {

				}

			}
		}
		// currList is returned exactly as it was passed in, whatever completeList holds.
		return currList;
	}

	public static ArrayList<File> sortCompletedMenu(long completeMenuId, ArrayList<File> currList,
			ArrayList<PutDotMenuState> makingList) {

		File assignFile = new File(path + "/FoodBasket" + completeMenuId + ".txt");
		// contains relies on File.equals, which compares the full path, so an entry counts only if
		// it carries this exact path; the removal loop below matches by file name alone.
		if (currList.contains(assignFile)) {

			for (int i = 0; i < currList.size(); i++) {
				if (currList.get(i).getName().equals(assignFile.getName())) {
					currList.remove(i);
				}

			}
			// The file is re-inserted relative to the making list's size: with 3 menus in making
			// it goes to index 2, and with none it goes to the front.
			if (makingList.size() > 0) {
				currList.add(makingList.size() - 1, assignFile);
			} else {
				currList.add(0, assignFile);

			}
		}

		return currList;

	}

	/**
	 * Builds a new list with the menu's file first and the other entries in their original order,
	 * dropping any entry of the same name so it appears once. For example, [A, FoodBasket7, B]
	 * with menuId 7 gives [FoodBasket7, A, B]. The file is added at the front even if it was not
	 * in the input.
	 */
	public static ArrayList<File> sortMenuFromShopping(ArrayList<File> filelist, long menuId) {
		if (filelist == null) {
			return null;
		} else {
			ArrayList<File> list = new ArrayList<File>();
			File assignFile = new File(path + "/FoodBasket" + menuId + ".txt");

			for (int i = 0; i < filelist.size(); i++) {
				if (!filelist.get(i).getName().equals(assignFile.getName())) {
					list.add(filelist.get(i));
				}
			}
			list.add(0, assignFile);
			return list;
		}
	}

	public static ArrayList<PutDotMenuState> sortMenuFromCooking(ArrayList<PutDotMenuState> filelist) {
		if (filelist == null) {
			return null;
		} else {
			// Sorts the given list in place, so the caller's list and the returned one are the
			// same object.
			Collections.sort(filelist, new makedTimeComparator());
			return filelist;
		}
	}

	/**
	 * Orders by made time, latest first: when the left time is smaller it returns 1, so times 5
	 * and 9 end up ordered 9, 5.
	 */
	private static class makedTimeComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			PutDotMenuState file01 = (PutDotMenuState) lhs;
			PutDotMenuState file02 = (PutDotMenuState) rhs;
			return file01.getMekedMenuTime() < file02.getMekedMenuTime() ? 1 : (file01.getMekedMenuTime() == file02
					.getMekedMenuTime() ? 0 : -1);
		}

		@Override
		public boolean equals(Object object) {
			return false;
		}

		@Override
		public int hashCode() {
			return super.hashCode();
		}

	}

	/**
	 * Returns null when external storage is not mounted or the folder does not exist; otherwise it
	 * returns every folder entry, newest-modified first.
	 */
	public static ArrayList<File> sortFile() {
		ArrayList<File> list = null;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			File file = new File(path);
			if (!file.exists()) {
				list = null;
			} else {
				File[] filelist = file.listFiles();
				list = new ArrayList<File>();
				Arrays.sort(filelist, new timeComparator());
				for (int i = 0; i < filelist.length; i++) {
					list.add(filelist[i]);
				}
			}
		}
		return list;
	}

	private static class timeComparator implements Comparator {

		@Override
		public int compare(Object lhs, Object rhs) {
			File file01 = (File) lhs;
			File file02 = (File) rhs;
			// Same descending rule on lastModified: a file changed at 200 sorts ahead of one
			// changed at 100, and equal times compare as 0.
			return file01.lastModified() < file02.lastModified() ? 1 : (file01.lastModified() == file02.lastModified() ? 0 : -1);
		}

		@Override
		public boolean equals(Object object) {
			return false;
		}

		@Override
		public int hashCode() {
			return super.hashCode();
		}

	}


}
