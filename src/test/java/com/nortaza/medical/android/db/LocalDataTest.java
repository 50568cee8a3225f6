/*
 * Tests the app's local SQLite layer: the child store, the area lookup and the province store,
 * each built on the test application's context. Three tests work only through operator methods.
 * One test first writes a database by hand at the helper's file path, with version 7 and its own
 * newuser and growth tables. The operator then opens that file, so its rows must still be there
 * afterwards.
 */
package com.nortaza.medical.android.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.nortaza.medical.android.AppTestCase;
import com.nortaza.medical.android.model.ProvinceInfo;
import com.nortaza.medical.android.model.UserInfo;

import org.junit.Test;

import java.util.ArrayList;

public class LocalDataTest extends AppTestCase {

	@Test
	public void childrenAreKeptAndOneIsSelected() {
		DBUserOperator users = new DBUserOperator(app());
		assertNull(users.findSelector());
		// Both children are saved marked SELECTED, yet the checks below find only the later one
		// selected and the earlier one's selector back at 0.
		users.setUserSelector(child("a", "大宝"));
		users.setUserSelector(child("b", "二宝"));
		assertEquals("二宝", users.findSelector().username);
		assertEquals("大宝", users.findChildById("a").username);
		assertEquals(0, users.findChildById("a").selector);
		assertEquals(2, users.query().size());
	}

	@Test
	public void childrenAndGrowthOfAnOlderVersionAreKept() {
		// openOrCreateDatabase creates the file but not its folder, so the parent directory of the
		// helper's database path is made first.
		app().getDatabasePath(DBUserHelper.DTATABANSENAME).getParentFile().mkdirs();
		SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app().getDatabasePath(DBUserHelper.DTATABANSENAME), null);
		old.execSQL("create table newuser (client_id TEXT PRIMARY KEY, username TEXT, birthDay TEXT, gender INTEGER,"
				+ " location TEXT, photo BLOB, photourl TEXT, vaccineSite TEXT, selector INTEGER, cityCode INTEGER)");
		old.execSQL("insert into newuser (client_id, username, gender, selector, cityCode) values ('a', '大宝', 1, 1, 1)");
		old.execSQL("create table growth (id INTEGER, date TEXT, client_id TEXT, height INTEGER, weight REAL, head REAL)");
		old.execSQL("insert into growth values (1, '2026-02-01', 'a', 55, 4.8, 37.5)");
		// The version number and the hand-made tables form the older layout that the
		// DBUserOperator built next has to open and carry forward.
		old.setVersion(7);
		old.close();
		DBUserOperator users = new DBUserOperator(app());
		UserInfo child = users.findChildById("a");
		// The old row held gender 1 and reads back as 2, so opening the old file keeps the row and
		// also changes its gender value.
		assertEquals("大宝 2", child.username + " " + child.gender);
		assertEquals(1, users.findGrowth("a").size());
	}

	@Test
	public void districtsAreFoundByTheirCode() {
		DBAreaOperator area = new DBAreaOperator(app());
		assertEquals(3, area.getDistrictId(110105));
		// An unknown code gives 0 rather than failing.
		assertEquals(0, area.getDistrictId(999999));
		assertEquals("广州市", area.selectCitysByProId(3).get(0).getName());
	}

	@Test
	public void provincesAddedTogetherAreListedAndFoundByName() {
		DBProvinceOperator provinces = new DBProvinceOperator(app());
		ProvinceInfo hainan = new ProvinceInfo();
		hainan.id = 4;
		hainan.name = "海南省";
		ArrayList<ProvinceInfo> added = new ArrayList<>();
		added.add(hainan);
		provinces.insertVideos(added);
		// Four provinces after adding one means three were present before the insert.
		assertEquals(4, provinces.query().size());
		assertEquals(4, provinces.find("海南省").id);
	}

	/**
	 * Every child built here is marked SELECTED and has the same birthday, so setUserSelector
	 * alone decides which child stays selected.
	 */
	private static UserInfo child(String id, String name) {
		UserInfo child = new UserInfo();
		child.child_id = id;
		child.username = name;
		child.birthDay = "2026-01-01";
		child.selector = DBUserOperator.SELECTED;
		return child;
	}
}
