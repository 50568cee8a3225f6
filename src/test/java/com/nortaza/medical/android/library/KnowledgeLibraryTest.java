/*
 * Checks the knowledge library grid on the main screen's fourth tab: which action each entry
 * starts, that the manifest resolves each action to a screen, that the growth entry passes on the
 * selected child, and that the last entry starts nothing and only shows a toast.
 */
package com.nortaza.medical.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.nortaza.medical.android.AppTestCase;
import com.nortaza.medical.android.MainActivity;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.knowledgelibrary.parenting.ParentingActivity;
import com.nortaza.medical.android.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class KnowledgeLibraryTest extends AppTestCase {

	private GridView openGrid() {
		// TAB_TAG[3] opens the main screen on the tab holding the grid; the idle lets it build.
		MainActivity main = open(MainActivity.class, new Intent().putExtra("changeTab", MainActivity.TAB_TAG[3]));
		idleFor(100);
		return (GridView) main.findViewById(R.id.grid);
	}

	private Intent tap(GridView grid, int position) {
		// The item view is made by the adapter, and the position doubles as the id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return nextStarted();
	}

	@Test
	public void eachEntryOpensItsScreen() {
		GridView grid = openGrid();
		assertEquals(7, grid.getAdapter().getCount());
		String[] actions = { "vaccinetable", "disease", "inoculation", "manufacturers", "parenting" };
		// Position 4, growth, needs a child and is tested below; position 6 starts nothing.
		int[] positions = { 0, 1, 2, 3, 5 };
		for (int i = 0; i < actions.length; i++) {
			Intent intent = tap(grid, positions[i]);
			assertEquals("com.nortaza.medical.android." + actions[i], intent.getAction());
			// the manifest resolves each action to its screen
			assertNotNull(app().getPackageManager().resolveActivity(intent, 0));
		}
		// The parenting screen is opened from nothing but the action its grid entry sends.
		open(ParentingActivity.class, new Intent("com.nortaza.medical.android.parenting"));
		// Entry 1 is the disease library, labelled 疾病库.
		View label = grid.getAdapter().getView(1, null, grid).findViewById(R.id.label);
		assertEquals("疾病库", ((TextView) label).getText().toString());
	}

	@Test
	public void growthOpensWithTheSelectedChildAndTheLastEntryOnlyTellsItIsComing() throws Exception {
		// The added child is the one the growth entry should pass on.
		UserInfo child = addChild("小红", "2026-01-10", 1);
		GridView grid = openGrid();
		Intent growth = tap(grid, 4);
		assertEquals("com.nortaza.medical.android.growth", growth.getAction());
		assertEquals(child.child_id, ((UserInfo) growth.getSerializableExtra("userInfo")).child_id);
		// Entry 6 starts no screen.
		assertEquals(null, tap(grid, 6));
		assertEquals("功能暂未开放，敬请期待", ShadowToast.getTextOfLatestToast());
	}
}
