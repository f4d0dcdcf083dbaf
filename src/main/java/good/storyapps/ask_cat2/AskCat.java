/*
 * Runs a question-and-answer screen. The user types a question and presses the ask button. some_f
 * lowercases the text and checks it against the substring list that check_lang filled for the
 * language in the lang string resource. It then picks a numbered answer and lets do_game show that
 * answer's text and picture. some_f_rst clears the screen for the next question, after an optional
 * interstitial delay. Every sound goes through the shared static MediaPlayer, which is released
 * before each new clip and in onDestroy. The views are looked up only inside the first timer's
 * onFinish, so the click handlers rely on that setup having run.
 */
package good.storyapps.ask_cat2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Random;

public class AskCat extends Activity {
	private AdView mAdView;
	EditText edit_text;
	TextView bottom_text;
	LinearLayout l_bottom;
	ImageView main_img, ask_b, ask_more_r, rate_r;
	/**
	 * Shared across instances of the screen. Each handler releases the previous clip before
	 * creating a new one, so at most one player is held at a time.
	 */
	static public MediaPlayer mm;
	/**
	 * Filled by check_lang with lowercase substrings. Any one of them found in the question forces
	 * a bad answer.
	 */
	ArrayList arr = new ArrayList();
	String chek_edit = "";
	Boolean good_2 = false;
	String lang = "";
	static public String regex = "";
	Random rnd = new Random(System.currentTimeMillis());
	/**
	 * answer picks the i_<n> string and drawable shown; answer_count counts answers
	 * shown, from 0 up to 4.
	 */
	Integer answer = 0, answer_count = 0;
	static public Preloader preloader = new Preloader();	
	/**
	 * Delay in ms for the setup and reset timers: 500 when a loaded interstitial was just shown,
	 * otherwise 0.
	 */
	int after=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ask_cat);
		// While the flag is still 0, this activity only opens Preloader and builds no views or
		// ads.
		if (MainParams.a_preload==0){
			Intent go_back = new Intent(this, Preloader.class);
			startActivity(go_back);
		} else {
			preloader.showInterstitial();
			// A loaded interstitial gets a 500 ms head start before the screen is set up.
			if (preloader.mInterstitialAd != null){
				if (preloader.mInterstitialAd.isLoaded()){
					after=500;
				} else {after=0;}
			} else {after=0;}
			start_func();
		}
	}
	
	private void start_func(){
		mAdView = findViewById(R.id.adView);
		mAdView.setAdListener(new ToastAdListener(this));
		mAdView.loadAd(new AdRequest.Builder().build());
		// Both the duration and the tick interval are after. With 0, onFinish runs right away;
		// with 500, it runs about half a second later.
		new CountDownTimer(after, after) {
			 
	        @Override
	        public void onTick(long millisUntilFinished) {
	        }
	 
	        @Override
	        public void onFinish() {
	        	edit_text = findViewById(R.id.edit_text);
				bottom_text = findViewById(R.id.bottom_text);
				l_bottom = findViewById(R.id.l_bottom);
				ask_b = findViewById(R.id.ask_b);
				ask_more_r = findViewById(R.id.ask_more_r);
				rate_r = findViewById(R.id.rate_r);
				main_img = findViewById(R.id.main_img);
				
				// Indirect lookup: the ask_b string resource holds the drawable's name, so each
				// locale can point at its own button image.
				ask_b.setImageResource(getResources().getIdentifier(getString(getResources().getIdentifier("ask_b", "string", getPackageName())), "drawable", getPackageName()));
			
				lang = getString(getResources().getIdentifier("lang", "string", getPackageName()));
				// Integer.valueOf throws NumberFormatException if the lang string is not a number.
				// Values other than 1 or 2 leave the list empty.
				check_lang(Integer.valueOf(lang));     
				}
	    }.start();
	}
	
	/**
	 * Appends to arr without clearing it. Duplicate entries change nothing, since a single match
	 * is enough.
	 */
	private void check_lang(Integer lang_id){
		switch (lang_id){
	         case 1 ://ru
	        	 arr.add("водк");
	        	 arr.add("пиво");
	        	 arr.add("пива");
	        	 arr.add("бухат");
	        	 arr.add("бухн");
	        	 arr.add("сосат");
	        	 arr.add("соснут");
	        	 arr.add("дроч");
	        	 arr.add("сигаре");
	        	 arr.add("наркот");
	        	 arr.add("кокаин");
	        	 arr.add("бляд");
	        	 arr.add("ебат");
	        	 arr.add("пизд");
	        	 arr.add("ебан");
	        	 arr.add("у\u0404ба");
	        	 arr.add("ебал");
	        	 arr.add("убит");
	        	 arr.add("спалит");
	        	 arr.add("ограб");
	        	 arr.add("украст");
	        	 arr.add("пизд");
	        	 arr.add("хуй");
 	        	 arr.add("хую");
	        	 arr.add("хуе");
	        	 arr.add("ху\u00a4");
	        	 arr.add("хер");
	        	 arr.add("скот");
	        	 arr.add("гондо");
	        	 arr.add("самогон");
	        	 arr.add("курит");
	        	 arr.add("гомн");
	        	 arr.add("говн");
	        	 arr.add("дерьм");
	        	 arr.add("мастурб");
	        	 arr.add("секс");
	        	 arr.add("гнид");
	        	 arr.add("удари");
	        	 arr.add("манд");
	        	 arr.add("вагин");
	        	 arr.add("лизат");
	        	 arr.add("плюнут");
	        	 arr.add("анус");
	        	 arr.add("анал");
	        	 arr.add("клитор");
	        	 arr.add("писю");
	        	 arr.add("залуп");
	        	 arr.add("пистол");
	        	 arr.add("застре");
	        	 arr.add("зарез");
	        	 arr.add("нож");
	        	 arr.add("целк");
	        	 arr.add("минет");
	        	 arr.add("порно");
	        	 arr.add("нигер");
	        	 arr.add("негр");
	        	 arr.add("ломат");
	        	 arr.add("ебло");
	        	 arr.add("срак");
	        	 arr.add("мудак");	        	 
	        	 arr.add("выброс");	        	 
	        	 arr.add("гее");	        	 
	        	 arr.add("гее");
	        	 arr.add("пидор");
	        	 arr.add("пидар");
	        	 arr.add("хули");
	        	 arr.add("сука");
	        	 arr.add("суку");
	        	 arr.add("суки");
	        	 
	        	 arr.add("шлюх");
	        	 arr.add("шлюш");	        	 
	        	 arr.add("срат");
	        	 arr.add("ссат");
	         		                  
	             break;
	         case 2 ://en
	      
	        	 arr.add("fuck");
	        	 arr.add("dick");
	        	 arr.add("condom");
	        	 arr.add("fart");
	        	 arr.add("shit");
	        	 arr.add("ugly");
	        	 arr.add("damn");
	        	 arr.add("blow job");
	        	 arr.add("blowjob");
	        	 arr.add("ass");
	        	 arr.add("bitch");
	        	 arr.add("shut");
	        	 arr.add("shat");
	        	 arr.add("shoot");
	        	 arr.add("dead");
	        	 arr.add("die");
	        	 arr.add("cunt");
	        	 arr.add("porno");
	        	 arr.add("nigga");
	        	 arr.add("whore");
	        	 arr.add("degenerate");
	        	 arr.add("loser");
	        	 arr.add("faggot");
	        	 arr.add("pussy");
	        	 arr.add("stupid");
	        	 arr.add("drunk");
	        	 arr.add("vagina");
	        	 arr.add("anus");
	        	 arr.add("slut");
	        	 arr.add("jerk");
	        	 arr.add("idiot");
	        	 arr.add("drugs");
	        	 arr.add("cocaine");
	        	 arr.add("kill");
	        	 arr.add("murder");
	        	 arr.add("gun");
	        	 arr.add("break");
	        	 
	             break;
		}        
	}
	
	private void set_ads(){	
		preloader.showInterstitial();
	}

	public void some_f(View v) {
		if (mm != null) {mm.release();}
		mm = MediaPlayer.create(AskCat.this, R.raw.top);
		mm.start();
		// Lowercasing lets the all-lowercase list match input typed with capitals.
		chek_edit = edit_text.getText().toString().toLowerCase();
		
		// Input shorter than 2 characters only shows the min2 hint and leaves the field editable.
		if (!(chek_edit.length()<2)) {
		edit_text.setEnabled(false);
		
		// Exactly two, three or four spaces give answer 0 with the bad sound. Other input goes on
		// to the list check.
		if (chek_edit.equals("  ")||chek_edit.equals("   ")||chek_edit.equals("    ")){
			answer=0;
			if (mm != null) {mm.release();}
			mm = MediaPlayer.create(AskCat.this, R.raw.wrong);
			mm.start();
			l_bottom.setBackgroundResource(getResources().getIdentifier("bottom_bad", "drawable", getPackageName()));
			do_game();
    	} else {
		// Stops at the first match. A question with no match reaches the last index and draws a
		// random answer there.
		for (int i = 0; i < arr.size(); i++) {
			if (chek_edit.contains("" + arr.get(i))) {
				// Matched input gives an answer from 1 to 7.
				answer  = rnd.nextInt(7) + 1;
				if (mm != null) {mm.release();}
				mm = MediaPlayer.create(AskCat.this, R.raw.wrong);
				mm.start();
				l_bottom.setBackgroundResource(getResources().getIdentifier("bottom_bad", "drawable", getPackageName()));	                               
                 do_game();
                 return;                     
			}else {
				if (i == (arr.size() - 1)) {
					// Draws 1 to 4 as a coin flip: 1 or 3 gives a bad answer from 8 to 14, and 2
					// or 4 a good answer from 15 to 22. For example, draws of 3 and then 5 give
					// answer 13.
					answer  = rnd.nextInt(4) + 1;
					switch(answer){
						case 1: case 3:
							answer  = rnd.nextInt(7) + 8;
							if (mm != null) {mm.release();}
							mm = MediaPlayer.create(AskCat.this, R.raw.wrong);
							mm.start();
							l_bottom.setBackgroundResource(getResources().getIdentifier("bottom_bad", "drawable", getPackageName()));                      
                           do_game();
							break;
					
						case 2: case 4:
							answer  = rnd.nextInt(8) + 15;
							if (mm != null) {mm.release();}
							mm = MediaPlayer.create(AskCat.this, R.raw.win);
							mm.start();
							l_bottom.setBackgroundResource(getResources().getIdentifier("bottom_good", "drawable", getPackageName()));                          
                           do_game();
							break;
					} 
				}
			}

		}
    	}

		} else {
			bottom_text.setText(getString(getResources().getIdentifier("min2", "string", getPackageName())));
		}
	}
	
	/**
	 * Shows the picked answer and offers the ask-more button; the rate button appears
	 * only on the third answer.
	 */
	private void do_game(){
		answer_count+=1;
        ask_b.setVisibility(View.GONE);                               
        // For each answer value both an i_<n> string and an i_<n> drawable must exist.
        bottom_text.setText(getString(getResources().getIdentifier("i_"+answer, "string", getPackageName())));
        main_img.setImageResource(getResources().getIdentifier("i_"+answer, "drawable", getPackageName()));
        // Same indirect name lookup as for ask_b, through the ask_more_b string.
        ask_more_r.setImageResource(getResources().getIdentifier(getString(getResources().getIdentifier("ask_more_b", "string", getPackageName())), "drawable", getPackageName()));
        ask_more_r.setVisibility(View.VISIBLE);
        
        if (answer_count==3) {
        	rate_r.setImageResource(getResources().getIdentifier(getString(getResources().getIdentifier("rate_b", "string", getPackageName())), "drawable", getPackageName()));
        	rate_r.setVisibility(View.VISIBLE);
        }
    }
	
	/**
	 * Handles the ask-more button. An interstitial is tried only when answer_count is 3, which is
	 * while the rate button is showing.
	 */
	public void some_f_rst(View v) {
		if (mm != null) {mm.release();}
		mm = MediaPlayer.create(AskCat.this, R.raw.top);
		mm.start();
		
		// When answer_count is not 3, after keeps its last value, so the reset may still wait 500
		// ms.
		if (answer_count==3) {
		preloader.showInterstitial();
		if (preloader.mInterstitialAd != null){
			if (preloader.mInterstitialAd.isLoaded()){
				after=500;
			} else {after=0;}
		} else {after=0;}
		}
		
		new CountDownTimer(after, after) {
			 
	        @Override
	        public void onTick(long millisUntilFinished) {
	        }
	 
	        @Override
	        public void onFinish() {
	        	// Restores the state from before the question: buttons hidden, neutral background,
	        	// and a cleared, re-enabled field.
	        	rate_r.setVisibility(View.GONE);
				ask_more_r.setVisibility(View.GONE);
				// answer_count only reaches 4 on the fourth answer and goes back to 0 here, so the
				// rate button shows once in every four answers.
				if (answer_count==4) {answer_count=0;}
				l_bottom.setBackgroundResource(getResources().getIdentifier("bottom_normal", "drawable", getPackageName()));                                 
				ask_b.setVisibility(View.VISIBLE);
				 edit_text.setText("");
				 edit_text.setEnabled(true);
				 bottom_text.setText(getString(getResources().getIdentifier("normal", "string", getPackageName())));
				 main_img.setImageResource(getResources().getIdentifier("ffff", "drawable", getPackageName()));      
				}
	    }.start();
	}
	
	/**
	 * Hides the soft keyboard when a release or move touch lands outside the focused EditText. The
	 * event is then always passed on to the normal dispatch.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
	    if (ev.getAction() == MotionEvent.ACTION_UP
	            || ev.getAction() == MotionEvent.ACTION_MOVE) {
		 View v = getCurrentFocus();
	        if (v instanceof EditText && !v.getClass().getName().startsWith("android.webkit.")) {
	            int scrcoords[] = new int[2];
	            v.getLocationOnScreen(scrcoords);
	            // Converts raw screen coordinates into the view's parent coordinates so they
	            // compare with getLeft and getRight. For example, rawX 40, left 20 and screen x 50
	            // give x 10, which is left of 20, so the keyboard hides.
	            float x = ev.getRawX() + v.getLeft() - scrcoords[0];
	            float y = ev.getRawY() + v.getTop() - scrcoords[1];
	            if (x < v.getLeft() || x > v.getRight() || y < v.getTop()
	                    || y > v.getBottom()) {
	                hideKeyboard(this);
	                }
             	}
        	}
	    return super.dispatchTouchEvent(ev);
	}
	
	public static void hideKeyboard(Activity activity){
	    // Does nothing when the activity, its window or its decor view is null.
	    if (activity != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null) {
	        InputMethodManager imm =  (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	    }
	}
	
	public void go_gp(View v){
		Intent go_store = new Intent();		
		if (mm != null) {mm.release();}
		mm = MediaPlayer.create(AskCat.this, R.raw.top);
		mm.start();
		
		// Only the apps_gp and rate_r buttons set a store URI; the market scheme is handled by the
		// store app.
		switch (v.getId()) {
		case R.id.apps_gp:			
			go_store = new Intent(Intent.ACTION_VIEW, Uri.parse ("market://search?q=pub:ExamplePublisher"));
			break;
		case R.id.rate_r:			
			go_store = new Intent(Intent.ACTION_VIEW, Uri.parse ("market://details?id=good.storyapps.ask_cat2"));
			break;
		}		
		startActivity(go_store);
	}
	
	public void back(View v){
		Intent go_back = new Intent(this, Preloader.class);
		startActivity(go_back);
	}
	
	@Override
	public void onBackPressed() {
		Intent go_back = new Intent(this, Preloader.class);
		startActivity(go_back);
	}

	@Override
	protected void onDestroy() {
		// Clearing the static reference stops later handlers from releasing a player that is
		// already released.
		if (mm != null) {mm.release(); mm = null;}
		super.onDestroy();
	}

}
