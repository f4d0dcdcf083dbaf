/*
 * Runs the app under Robolectric, starting at Preloader and following its intent into AskCat, then
 * presses AskCat's buttons and checks text, drawables, sound sources and visibility through its
 * public fields. Tests must call things in a fixed order: start builds AskCat, idle lets its
 * delayed setup run, and only then do ask and askMore work on real views. assertAnswer ties each
 * answer number n to the string and drawable named i_n. The preload flag, the interstitial and the
 * player are statics shared by Preloader and AskCat, so each test begins from their cleared
 * values.
 */
package good.storyapps.ask_cat2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.time.Duration;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Drives the app as it runs: from the launcher Preloader to AskCat, then through its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class AskCatTest {

	/**
	 * Clears the statics each run sets, so every test starts with the flag at 0, no interstitial
	 * and no player.
	 */
	@Before
	public void setUp() {
		MainParams.a_preload = 0;
		Preloader.mInterstitialAd = null;
		AskCat.mm = null;
		// Robolectric's MediaPlayer only creates players for sounds it was told of.
		for (int raw : new int[] {R.raw.top, R.raw.wrong, R.raw.win}) {
			// Registers each of the three sounds with the media shadow.
			ShadowMediaPlayer.addMediaInfo(sound(raw), new ShadowMediaPlayer.MediaInfo());
		}
	}

	/**
	 * Builds the resource URI from the package and numeric raw id, so the source registered in
	 * setUp and the one read back in assertAnswer compare equal.
	 */
	private static DataSource sound(int raw) {
		return DataSource.toDataSource("android.resource://good.storyapps.ask_cat2/" + raw);
	}

	/**
	 * Runs main-looper tasks due within the next 500 ms, enough for the delay AskCat waits after a
	 * loaded interstitial.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	/**
	 * Returns the resource id a drawable came from, so image checks compare ids rather than
	 * pixels.
	 */
	private static int drawn(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}

	/**
	 * Looks a string up by name, letting assertAnswer build names such as i_12 from the answer
	 * number.
	 */
	private static String text(AskCat a, String name) {
		return a.getString(a.getResources().getIdentifier(name, "string", a.getPackageName()));
	}

	/** Starts the launcher, follows it to AskCat and returns that before its views are set up. */
	private static AskCat start() {
		// Preloader must be finishing and must have started AskCat; that same intent then builds
		// AskCat.
		Preloader preloader = Robolectric.buildActivity(Preloader.class).setup().get();
		assertTrue(preloader.isFinishing());
		Intent next = shadowOf(preloader).getNextStartedActivity();
		assertEquals(AskCat.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(AskCat.class, next).setup().get();
	}

	private static AskCat open() {
		AskCat a = start();
		idle();
		return a;
	}

	private static void ask(AskCat a, String question) {
		a.edit_text.setText(question);
		a.ask_b.performClick();
	}

	private static void askMore(AskCat a) {
		a.ask_more_r.performClick();
		idle();
	}

	/**
	 * For answer 3 this needs string and drawable i_3 plus the given sound and panel, such as the
	 * wrong sound and bottom_bad; the field is locked and ask is swapped for ask-more.
	 */
	private static void assertAnswer(AskCat a, int raw, int panel) {
		int n = a.answer;
		assertEquals(text(a, "i_" + n), a.bottom_text.getText().toString());
		assertEquals(a.getResources().getIdentifier("i_" + n, "drawable", a.getPackageName()),
				drawn(a.main_img.getDrawable()));
		assertEquals(sound(raw), shadowOf(AskCat.mm).getDataSource());
		assertEquals(panel, drawn(a.l_bottom.getBackground()));
		assertFalse(a.edit_text.isEnabled());
		assertEquals(View.GONE, a.ask_b.getVisibility());
		assertEquals(View.VISIBLE, a.ask_more_r.getVisibility());
		assertEquals(R.drawable.b_ask_more, drawn(a.ask_more_r.getDrawable()));
	}

	@Test
	public void startGoesThroughPreloaderToTheQuestionScreen() {
		// With a_preload still 0, AskCat sends the user to Preloader and builds no views, so
		// edit_text stays null.
		AskCat early = Robolectric.buildActivity(AskCat.class).setup().get();
		assertEquals(Preloader.class.getName(),
				shadowOf(early).getNextStartedActivity().getComponent().getClassName());
		assertNull(early.edit_text);

		AskCat a = start();
		assertEquals(1, MainParams.a_preload);
		assertTrue(Preloader.mInterstitialAd.isLoaded());
		assertNull(a.edit_text); // the loaded interstitial gets its 500 ms first
		idle();
		assertTrue(a.edit_text.isEnabled());
		assertEquals(R.drawable.b_ask, drawn(a.ask_b.getDrawable()));
		assertTrue(a.arr.contains("fuck"));
	}

	@Test
	public void askAnswersListedWordsSpacesAndOtherQuestions() {
		AskCat a = open();
		// A listed word matches despite upper case and a trailing question mark, giving an answer
		// from 1 to 7.
		ask(a, "Why the FUCK?");
		assertTrue(a.answer >= 1 && a.answer <= 7);
		assertAnswer(a, R.raw.wrong, R.drawable.bottom_bad);
		askMore(a);

		// Three spaces pass the two-character minimum yet give answer 0, still a bad answer.
		ask(a, "   ");
		assertEquals(0, (int) a.answer);
		assertAnswer(a, R.raw.wrong, R.drawable.bottom_bad);
		askMore(a);

		// A fixed seed makes eight ordinary questions repeatable: 15 to 22 are good answers with
		// the win sound, 8 to 14 bad, and the seed must yield both.
		a.rnd = new Random(1);
		boolean good = false, bad = false;
		for (int i = 0; i < 8; i++) {
			ask(a, "Will it rain?");
			if (a.answer >= 15) {
				assertTrue(a.answer <= 22);
				assertAnswer(a, R.raw.win, R.drawable.bottom_good);
				good = true;
			} else {
				assertTrue(a.answer >= 8);
				assertAnswer(a, R.raw.wrong, R.drawable.bottom_bad);
				bad = true;
			}
			askMore(a);
		}
		assertTrue(good && bad);

		// Recreating the activity must release the player it last used, leaving it in END.
		MediaPlayer played = AskCat.mm;
		a.recreate();
		idle();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());
	}

	@Test
	public void tooShortAQuestionAsksForTwoCharacters() {
		AskCat a = open();
		// One character is refused with the min2 text, and the field and ask button stay usable.
		ask(a, "a");
		assertEquals(text(a, "min2"), a.bottom_text.getText().toString());
		assertTrue(a.edit_text.isEnabled());
		assertEquals(View.VISIBLE, a.ask_b.getVisibility());
		assertEquals(View.GONE, a.ask_more_r.getVisibility());
	}

	@Test
	public void askMoreResetsTheScreenAndOffersRatingOnEveryThirdOfFourAnswers() {
		AskCat a = open();
		for (int n = 1; n <= 7; n++) {
			ask(a, "Will it rain?");
			// Rating appears after answers 3 and 7, every fourth answer from the third, and the
			// next reset hides it.
			assertEquals(n == 3 || n == 7 ? View.VISIBLE : View.GONE, a.rate_r.getVisibility());
			a.ask_more_r.performClick();
			if (n == 3) {
				assertEquals(View.VISIBLE, a.rate_r.getVisibility()); // the interstitial comes first
			}
			idle();
			assertEquals(View.GONE, a.rate_r.getVisibility());
		}
		// After the seventh reset the screen is back to its starting images, text and controls.
		assertEquals(R.drawable.b_rate, drawn(a.rate_r.getDrawable()));
		assertEquals(R.drawable.bottom_normal, drawn(a.l_bottom.getBackground()));
		assertEquals(text(a, "normal"), a.bottom_text.getText().toString());
		assertEquals(R.drawable.ffff, drawn(a.main_img.getDrawable()));
		assertEquals("", a.edit_text.getText().toString());
		assertTrue(a.edit_text.isEnabled());
		assertEquals(View.VISIBLE, a.ask_b.getVisibility());
		assertEquals(View.GONE, a.ask_more_r.getVisibility());
	}

	@Test
	public void storeButtonsOpenTheMarket() {
		AskCat a = open();
		a.findViewById(R.id.apps_gp).performClick();
		Intent apps = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, apps.getAction());
		assertEquals("market://search?q=pub:ExamplePublisher", apps.getDataString());
		// Rating opens the market page for the app's own package.
		a.rate_r.performClick();
		assertEquals("market://details?id=good.storyapps.ask_cat2",
				shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void backButtonAndBackKeyOpenPreloader() {
		AskCat a = open();
		a.findViewById(R.id.back).performClick();
		assertEquals(Preloader.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Back is sent as a down then up pair, as a real key press would be.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(Preloader.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void touchEndingOutsideTheFieldHidesTheKeyboard() {
		AskCat a = open();
		// Focus and a shown keyboard are set by hand since no real tap took place.
		shadowOf(a).setCurrentFocus(a.edit_text);
		InputMethodManager imm = a.getSystemService(InputMethodManager.class);
		imm.showSoftInput(a.edit_text, 0);
		int[] at = new int[2];
		a.edit_text.getLocationOnScreen(at);
		// A point 20 px below the field's bottom edge.
		float below = at[1] + a.edit_text.getHeight() + 20;
		// An up inside the field and a down below it keep the keyboard; only the up that ends
		// outside hides it.
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, below, 0));
		assertTrue(shadowOf(imm).isSoftInputVisible());
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + 1, below, 0));
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}

	@Test
	@Config(qualifiers = "ru")
	public void russianLocaleChecksTheRussianWordList() {
		AskCat a = open();
		assertFalse(a.arr.contains("fuck"));
		ask(a, "Где водка?");
		assertTrue(a.answer >= 1 && a.answer <= 7);
		assertAnswer(a, R.raw.wrong, R.drawable.bottom_bad);
	}
}
