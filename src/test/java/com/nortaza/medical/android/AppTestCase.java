package com.nortaza.medical.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.nortaza.medical.android.bpush.PushMessageListItemSubject;
import com.nortaza.medical.android.bpush.PushMessageTabHostSubject;
import com.nortaza.medical.android.client.bean.AskUserInfo;
import com.nortaza.medical.android.client.bean.UserSharePrefence;
import com.nortaza.medical.android.db.ChannelManager;
import com.nortaza.medical.android.db.DBAskUserOperator;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.db.DatabaseContentProvider;
import com.nortaza.medical.android.growth.GrowthDbManager;
import com.nortaza.medical.android.locate.LocateManager;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.net.RequestUtil;
import com.nortaza.medical.android.welcome.SplashActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import server.MedicalServer;

/**
 * Runs the app under Robolectric against the server stand-in, started once in this JVM on a free
 * loopback port before the application is created; each test starts from the seed data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected static MedicalServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = MedicalServer.shared();
		System.setProperty("remote.url", server.url());
	}

	/** Each test starts from the seed data, and as a new process would: the app's caches empty. */
	@Before
	public void freshStart() throws IllegalAccessException {
		server.reset();
		for (Class<?> c : new Class<?>[] { DBUserOperator.class, DBAskUserOperator.class,
				DatabaseContentProvider.class, PushMessageTabHostSubject.class, PushMessageListItemSubject.class,
				ChannelManager.class, LocateManager.class, SplashActivity.class, GrowthDbManager.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())
						&& !f.getType().isPrimitive()) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		RequestUtil.mHandledTokenInvalid = false;
	}

	/** Lets the main looper and the app's background work run until done, for at most 10 s. */
	protected static void waitUntil(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Moves the main looper's clock on, running what falls due. */
	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The next activity the app started, or null. */
	protected static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A user known to the server, signed in on the phone as a sign-in leaves it (token, user id and
	 * phone in UserSharePrefence, the profile in DBAskUserOperator).
	 */
	protected static JSONObject signIn() {
		JSONObject user = new JSONObject();
		int id = server.nextId();
		user.put("user_id", id);
		user.put("phone", "1380000" + id);
		user.put("password", "123456");
		user.put("token", "token" + id);
		user.put("nick_name", "妈妈" + id);
		user.put("gender", "2");
		user.put("photo", "");
		user.put("provinceId", 1);
		user.put("provinceName", "北京市");
		user.put("entryDateTime", "2026-01-01");
		server.table("users").add(user);
		UserSharePrefence sp = new UserSharePrefence(app());
		sp.setUser_id(String.valueOf(id));
		sp.setUserToken(user.getString("token"));
		sp.setUserPhone(user.getString("phone"));
		AskUserInfo ask = new AskUserInfo();
		ask.ask_userId = id;
		ask.ask_userName = user.getString("nick_name");
		ask.ask_phone = user.getString("phone");
		ask.ask_cityCode = 1;
		ask.ask_province = "北京市";
		ask.ask_sex = 2;
		ask.ask_photo = user.getString("photo");
		new DBAskUserOperator(app()).updateAskUserInfo(ask);
		return user;
	}

	/**
	 * Stores a child as the selected one and lets SplashActivity fetch its vaccine doses, as it
	 * does at start for a stored child that has none.
	 */
	protected static UserInfo addChild(String name, String birthday, int provinceId) throws InterruptedException {
		UserInfo child = new UserInfo();
		child.child_id = UUID.randomUUID().toString();
		child.username = name;
		child.birthDay = birthday;
		child.gender = UserInfo.BOY;
		child.cityCode = provinceId;
		child.selector = 1;
		new DBUserOperator(app()).setUserSelector(child);
		Robolectric.buildActivity(SplashActivity.class).setup();
		DatabaseContentProvider provider = new DatabaseContentProvider(app());
		waitUntil(() -> !provider.queryUservaccineDoseList(child.child_id).isEmpty());
		return new DBUserOperator(app()).findSelector();
	}

	/** Picks a small picture from the gallery in the picture dialog that the screen has just shown. */
	protected static void pickPicture(Activity screen) {
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		Intent gallery = nextStarted();
		Uri photo = Uri.parse("content://media/photo/1");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(app().getContentResolver()).registerInputStreamSupplier(photo, () -> new ByteArrayInputStream(png.toByteArray()));
		shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
