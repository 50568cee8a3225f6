/*
 * Checks the vaccine library: the same letter-indexed vaccine list shown by the vaccine table
 * screen and by VaccineLibraryFragment, a vaccine's details with its products, a product's
 * instructions, and favouriting a product. Helpers open each screen and wait for its data, so each
 * test starts from a loaded screen. The favourite tests sign a user in, tap the star and follow
 * its drawable tag and the server's favourites table, checking that a favourite is stored, kept on
 * a new visit, removed again, and seen only by the user who set it.
 */
package com.nortaza.medical.android.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.activity.VaccineLibraryDetailsActivity;
import com.nortaza.medical.android.activity.VaccineLibraryIntroductActivity;
import com.nortaza.medical.android.client.ask.login.LoginActivity;
import com.nortaza.medical.android.client.knowledgelibrary.vaccinetable.VaccineTableActivity;
import com.nortaza.medical.android.fragments.VaccineLibraryFragment;
import com.nortaza.medical.android.view.BitmapDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

public class VaccineLibraryTest extends LibraryTestCase {

	/**
	 * Rows as both screens show them: only the first vaccine under a letter carries it, as with
	 * 乙脑疫苗 after 乙肝疫苗 under Y, and a name starting with a digit falls under # at the end.
	 */
	static final List<String> BY_LETTER = Arrays.asList("A A群流脑疫苗", "B 百白破疫苗", "J 脊灰疫苗", "K 卡介苗", "L 轮状病毒疫苗",
			"M 麻腮风疫苗", "W 五联疫苗", "Y 乙肝疫苗", "乙脑疫苗", "# 13价肺炎疫苗");

	/**
	 * Taps a row and checks the details intent carries the vaccine's id and name.
	 */
	private static void opensDetailsOf(ListView list, int position, int vaccineId, String desc) {
		tap(list, position);
		Intent next = nextStarted();
		assertEquals(VaccineLibraryDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(vaccineId, next.getIntExtra("vaccine_id", 0));
		assertEquals(desc, next.getStringExtra("vaccineDesc"));
	}

	@Test
	public void vaccineTableListsVaccinesByLetterAndOpensTheirDetails() throws Exception {
		VaccineTableActivity screen = open(VaccineTableActivity.class, new Intent());
		ListView list = loaded((ListView) screen.findViewById(R.id.vaccine_library_list));
		assertEquals(BY_LETTER, rows(list));
		// Row 9 is 13价肺炎疫苗, vaccine id 8.
		opensDetailsOf(list, 9, 8, "13价肺炎疫苗");
	}

	@Test
	public void vaccineLibraryFragmentListsVaccinesByLetterAndOpensTheirDetails() throws Exception {
		// A bare host activity shows the fragment on its own, outside the app's screens.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new VaccineLibraryFragment())
				.commit();
		// Runs the commit now so the fragment's views exist before the list is looked up.
		host.getSupportFragmentManager().executePendingTransactions();
		ListView list = loaded((ListView) host.findViewById(R.id.vaccine_library_list));
		assertEquals(BY_LETTER, rows(list));
		// Row 3 is 卡介苗, vaccine id 2.
		opensDetailsOf(list, 3, 2, "卡介苗");
	}

	private static VaccineLibraryDetailsActivity details(Intent intent) throws Exception {
		VaccineLibraryDetailsActivity screen = open(VaccineLibraryDetailsActivity.class, intent);
		// Waits for the product list's adapter before the screen is used.
		loaded((ListView) screen.findViewById(R.id.product_list));
		return screen;
	}

	@Test
	public void detailsShowTheVaccineAndItsProducts() throws Exception {
		VaccineLibraryDetailsActivity screen = details(new Intent().putExtra("vaccine_id", 8)
				.putExtra("vaccineDesc", "13价肺炎疫苗"));
		ListView products = (ListView) screen.findViewById(R.id.product_list);
		// with products the screen opens on them
		assertEquals(View.VISIBLE, screen.findViewById(R.id.product_layout).getVisibility());
		// A product row is its name, its maker and its price.
		assertEquals(Arrays.asList("13价肺炎疫苗 欧瑞制药集团 698"), rows(products));
		// The introduction tab loads the vaccine's description, which is then awaited.
		screen.findViewById(R.id.jieshao_radio).performClick();
		waitUntil(() -> texts(screen.findViewById(R.id.detail)).contains("结合疫苗"));
		assertTrue(texts(screen.findViewById(R.id.detail)).containsAll(Arrays.asList("肺炎球菌感染", "6周龄至5岁儿童")));
		tap(products, 0);
		Intent next = nextStarted();
		assertEquals(VaccineLibraryIntroductActivity.class.getName(), next.getComponent().getClassName());
		// The product goes out by its own id as ymcp_id, 2 here, not the vaccine's id 8.
		assertEquals(2, next.getIntExtra("ymcp_id", 0));
	}

	private static VaccineLibraryIntroductActivity introduct(int productId) throws Exception {
		VaccineLibraryIntroductActivity screen = open(VaccineLibraryIntroductActivity.class,
				new Intent().putExtra("ymcp_id", productId));
		TextView name = (TextView) screen.findViewById(R.id.vaccine_name);
		// A non-empty name shows the product has loaded.
		waitUntil(() -> name.getText().length() > 0);
		return screen;
	}

	@Test
	public void aProductShowsItsInstructions() throws Exception {
		VaccineLibraryIntroductActivity screen = introduct(2);
		List<String> shown = texts(screen.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("疫苗说明书", "13价肺炎球菌多糖结合疫苗", "13价肺炎疫苗", "￥698",
				"欧瑞制药集团", "6周龄至5岁儿童", "预防13种血清型肺炎球菌引起的感染", "批准文号", "国药准字S00000002")));
		// sharing takes the loaded product
		screen.findViewById(R.id.toptitle_img_right).performClick();
		// The logo gets its click listener only later, so the test waits for it before tapping;
		// the tap opens a BitmapDialog.
		View logo = screen.findViewById(R.id.library_logo);
		waitUntil(logo::hasOnClickListeners);
		logo.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof BitmapDialog);
	}

	private static String toast() {
		// The app's toast has its own layout, so its text is read from tv_toast.
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString();
	}

	@Test
	public void aSignedInUserAddsAndRemovesAProductFavourite() throws Exception {
		JSONObject user = signIn();
		VaccineLibraryIntroductActivity screen = introduct(2);
		ImageView star = (ImageView) screen.findViewById(R.id.toptitle_img_right1);
		star.performClick();
		// The star's tag holds its drawable id, so waiting on it tells when the server's answer is
		// shown.
		waitUntil(() -> star.getTag().equals(R.drawable.collect_selected));
		assertEquals("收藏成功", toast());
		JSONObject stored = server.find("favourites", "user_id", user.get("user_id"));
		// The favourite is stored with model code 0 and the product id 2, both as strings.
		assertEquals("0", stored.getString("modelcode"));
		assertEquals("2", stored.getString("modelid"));
		// a new visit finds it kept
		ImageView again = (ImageView) introduct(2).findViewById(R.id.toptitle_img_right1);
		waitUntil(() -> again.getTag().equals(R.drawable.collect_selected));
		// Tapping the kept favourite removes it, and the server's table empties.
		again.performClick();
		waitUntil(() -> again.getTag().equals(R.drawable.collection));
		assertEquals("取消收藏", toast());
		assertTrue(server.table("favourites").isEmpty());
	}

	@Test
	public void favouritesNeedASignInAndBelongToTheirUser() throws Exception {
		// Without a signed-in user the star leads to the login screen and stores nothing.
		ImageView star = (ImageView) introduct(2).findViewById(R.id.toptitle_img_right1);
		star.performClick();
		// Polls started intents until the next one is the login screen.
		waitUntil(() -> {
			Intent next = nextStarted();
			return next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName());
		});
		assertTrue(server.table("favourites").isEmpty());
		signIn();
		ImageView mine = (ImageView) introduct(2).findViewById(R.id.toptitle_img_right1);
		mine.performClick();
		waitUntil(() -> mine.getTag().equals(R.drawable.collect_selected));
		// A second signIn is expected to be another user, who must not see the first user's
		// favourite.
		signIn();
		ImageView other = (ImageView) introduct(2).findViewById(R.id.toptitle_img_right1);
		// Waits for the request so the tag shows the server's answer rather than its starting
		// state.
		answered();
		assertEquals(R.drawable.collection, other.getTag());
	}

	@Test
	public void emptyInstructionsAreHiddenAndAZeroPriceIsFree() throws Exception {
		VaccineLibraryIntroductActivity screen = introduct(3);
		// Product 3's empty approval number and version date are hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.approval_number_text).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.cpversion_date).getVisibility());
		// Product 1 has a zero price, shown as 免费.
		assertEquals("免费", ((TextView) introduct(1).findViewById(R.id.product_price)).getText().toString());
	}

	@Test
	public void detailsOpenOnTheProductsOnlyWhenThereAreSomeAndNotFromADose() throws Exception {
		// Opened from a dose with isRelate, the screen keeps its product list hidden even though
		// vaccine 8 has products.
		VaccineLibraryDetailsActivity fromDose = details(new Intent().putExtra("vaccine_id", 8).putExtra("isRelate", true));
		assertEquals(View.GONE, fromDose.findViewById(R.id.product_layout).getVisibility());
		// The relate tab then shows the products.
		fromDose.findViewById(R.id.relate_radio).performClick();
		assertEquals(View.VISIBLE, fromDose.findViewById(R.id.product_layout).getVisibility());
		// 卡介苗 has no products
		VaccineLibraryDetailsActivity none = open(VaccineLibraryDetailsActivity.class, new Intent().putExtra("vaccine_id", 2));
		// Not opened through details, which waits for a product list adapter; the description text
		// is awaited instead.
		waitUntil(() -> texts(none.findViewById(R.id.detail)).contains("减毒活疫苗"));
		// Lets the product request finish before the layout is checked.
		answered();
		assertEquals(View.GONE, none.findViewById(R.id.product_layout).getVisibility());
		assertEquals(View.VISIBLE, none.findViewById(R.id.detail).getVisibility());
	}
}
