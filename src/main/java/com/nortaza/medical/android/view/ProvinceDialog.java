/*
 * Lists provinces read from the province table of a local SQLite database and reports the tapped
 * row's name and _id through ProvinceCallback before dismissing. onCreate picks the database file,
 * opens it and builds the list adapter. onStop closes the cursor and the database, and onStart
 * reopens them if the cursor was closed, so the dialog can be shown again. The callback can be set
 * any time before a row is tapped.
 */
package com.nortaza.medical.android.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.adapter.CursorAdapters;
import com.nortaza.medical.android.util.CommonTools;

public class ProvinceDialog extends Dialog {

	private Context context;
	private SQLiteDatabase db;
	private View view;
	private CursorAdapters adapter;
	private Cursor provinceCursor = null;
	private ListView listView;
	// 记录省份列表选中的position和字符串
	private int provinceSelection = 0;
	private String[] province;
	private ProvinceCallback callback;

	public ProvinceDialog(Context context) {
		super(context);
		this.context = context;
	}

	public ProvinceDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	protected ProvinceDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		view = LayoutInflater.from(context).inflate(R.layout.province_pop, null);
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setCanceledOnTouchOutside(true);

		listView = (ListView) view.findViewById(R.id.province_list);
		// Uses province.db in the app's database directory when CommonTools reports it present,
		// and otherwise the path that CommonTools supplies.
		if (CommonTools.hasProvincedb(context)) {
			db = SQLiteDatabase.openDatabase(context.getDatabasePath("province.db").toString(), null, 1);
			// The null arguments return every column of every row, with no ordering given.
			provinceCursor = db.query("province", null, null, null, null, null, null);
		} else {
			String path = CommonTools.getDataBasePath(context);
			db = SQLiteDatabase.openDatabase(path, null, 1);
			provinceCursor = db.query("province", null, null, null, null, null, null);
		}
		adapter = new CursorAdapters(context, provinceCursor, false);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				provinceSelection = position;
				// The adapter item is cast to a Cursor, and its name and _id columns are read at
				// the tapped row.
				provinceCursor = (Cursor) listView.getItemAtPosition(position);
				String currentProvince = provinceCursor.getString(provinceCursor.getColumnIndex("name"));
				int _id = provinceCursor.getInt(provinceCursor.getColumnIndex("_id"));
				provinceCursor.moveToPosition(provinceSelection);
				if (callback != null) {
					callback.callback(currentProvince, _id);
				}
				// Dismissing leads to onStop, which closes the cursor and the database.
				dismiss();
				db.close();
			}
		});

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Skipped on the first show, when onCreate has just opened the cursor; runs after an
		// earlier onStop has closed it.
		if (provinceCursor != null && provinceCursor.isClosed()) {
			String path = CommonTools.hasProvincedb(context) ? context.getDatabasePath("province.db").toString()
					: CommonTools.getDataBasePath(context);
			db = SQLiteDatabase.openDatabase(path, null, 1);
			provinceCursor = db.query("province", null, null, null, null, null, null);
			adapter = new CursorAdapters(context, provinceCursor, false);
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Each resource is closed only if it exists and is still open.
		if (provinceCursor != null && !provinceCursor.isClosed()) {
			provinceCursor.close();
		}
		if (db != null && db.isOpen()) {
			db.close();
		}
	}

	public ProvinceCallback getCallback() {
		return callback;
	}

	public void setCallback(ProvinceCallback callback) {
		this.callback = callback;
	}

	public interface ProvinceCallback {
		public void callback(String province, int id);
	}
}
