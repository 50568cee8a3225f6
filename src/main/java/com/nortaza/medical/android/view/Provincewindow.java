/*
 * Shows a dropdown list of provinces read from a SQLite database and reports the tapped row to a
 * callback. Construction opens the database read-only, queries every column of every row of the
 * "province" table, and binds the cursor to the list through CursorAdapters. A tap reads that
 * row's "name" and "_id", hands them to the ProvinceCallback, and dismisses the window. Because
 * dismiss closes the cursor and database opened at construction, each instance serves one showing.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.adapter.CursorAdapters;
import com.nortaza.medical.android.db.DBProvinceOperator;
import com.nortaza.medical.android.util.CommonTools;

public class Provincewindow extends PopupWindow {

	private Context mContext;
	private View view;
	private ListView listView;
	private SQLiteDatabase db;
	private DBProvinceOperator dbProvinceOperator;
	private Cursor provinceCursor = null;
	private ProvinceCallback callback;

	private int provinceSelection = 0;
	private String[] province;
	private CursorAdapters adapter;

	public Provincewindow(Context context, ProvinceCallback callback) {
		super(context);
		this.mContext = context;
		this.callback = callback;
		initView();
	}

	public Provincewindow(Context context, View view, ProvinceCallback callback, AttributeSet arr) {
		super(context, arr);
		this.mContext = context;
		this.callback = callback;
		initView();
	}

	public Provincewindow(Context context, View view, ProvinceCallback callback, AttributeSet arr, int defStyle) {
		super(context, arr, defStyle);
		this.mContext = context;
		this.callback = callback;
		initView();
	}

	/**
	 * Chooses the database file by whether CommonTools.hasProvincedb reports one under the app's
	 * database directory; otherwise it uses the path from CommonTools.getDataBasePath. Both
	 * branches run the same unfiltered, unsorted query.
	 */
	private void initView() {
		if (CommonTools.hasProvincedb(mContext)) {
			db = SQLiteDatabase.openDatabase(mContext.getDatabasePath("province.db").toString(), null, SQLiteDatabase.OPEN_READONLY);
			provinceCursor = db.query("province", null, null, null, null, null, null);
		} else {
			String databasePath = CommonTools.getDataBasePath(mContext);
			db = SQLiteDatabase.openDatabase(databasePath, null, SQLiteDatabase.OPEN_READONLY);
			provinceCursor = db.query("province", null, null, null, null, null, null);
		}

		view = LayoutInflater.from(mContext).inflate(R.layout.province_pop, null);

		listView = (ListView) view.findViewById(R.id.province_list);
		this.setContentView(view);
		// A background drawable, together with focusable and outside-touchable, lets a touch
		// outside the window dismiss it.
		this.setBackgroundDrawable(new BitmapDrawable(mContext.getResources()));
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Requires the root of province_pop to have a background, since it is dereferenced here;
		// alpha 150 of 255 makes it partly see-through.
		view.getBackground().setAlpha(150);
		// Applies the size and touch settings made above to the window.
		update();

		adapter = new CursorAdapters(mContext, provinceCursor, false);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item at the tapped position is used as a Cursor that already points at that
				// row, so "name" and "_id" are read from the tapped province. The field now holds
				// that cursor, which dismiss closes.
				provinceSelection = position;
				provinceCursor = (Cursor) (listView.getItemAtPosition(provinceSelection));
				String province = provinceCursor.getString(provinceCursor.getColumnIndex("name"));
				int provinceID = provinceCursor.getInt(provinceCursor.getColumnIndex("_id"));
				provinceCursor.moveToPosition(provinceSelection);
				if (callback != null) {
					callback.callback(province, provinceID);
				}
				Provincewindow.this.dismiss();
				db.close();
			}
		});
	}

	/**
	 * Closes the cursor and database after the window is hidden; the isClosed and isOpen checks
	 * let this run more than once without closing twice.
	 */
	@Override
	public void dismiss() {
		super.dismiss();
		if (provinceCursor != null && !provinceCursor.isClosed()) {
			provinceCursor.close();
		}
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	/**
	 * Receives the tapped province's display name and its "_id" value.
	 */
	public interface ProvinceCallback {
		void callback(String province, int provinceID);
	}
}
