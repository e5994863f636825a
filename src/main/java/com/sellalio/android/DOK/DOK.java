/*
 * The main activity builds the game view, puts an ad banner over it in a layout, and routes the
 * back key and window focus changes by the game view's state. Settings come from private
 * preferences and are handed to each GameView. When the back key leaves the score submission
 * screen, the view is replaced by a new one that skips the splash, and setLayout rebuilds the
 * layout around it.
 */
package com.sellalio.android.DOK;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class DOK extends Activity {
	
	GameView main_view;
	RelativeLayout main_layout;
	AdView adview;
	
	public static final String PREFS_NAME = "dok_settings";
	SharedPreferences settings;
	
	boolean send_to_internet = true;

	String publisher_id = "YOUR_ADMOB_PUBLISHER_ID";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        
        // The no-title request must come before setContentView, which setLayout calls at the end
        // of onCreate; fullscreen is on unless the preference turns it off.
        if(settings.getBoolean("main_fullscreen", true)){
        	requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, 
            		WindowManager.LayoutParams.FLAG_FULLSCREEN	);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        
        main_view = new GameView(this);
        main_view.setParentAct(this);
        main_view.setSettings(this.settings);
        
        setLayout();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)  {
    	boolean result = false;
        // Only the first press counts; a held key's repeats fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
        	// the back key is always consumed; the reaction depends on the GameView state
        	if(main_view.current_game_state == GameView.GAME_STATE_SKILLPOINTS){
        		// Leaving the skill screen sets the state directly instead of going through
        		// changeState.
        		main_view.current_game_state = GameView.GAME_STATE_PLAYING;
        		
        	}else if(main_view.current_game_state == GameView.GAME_STATE_SHOWSCORES){
        		main_view.changeState(GameView.GAME_STATE_MENU0);
        		setLayout();
        		
        	}else if(main_view.current_game_state == GameView.GAME_STATE_PLAYING){
        		main_view.changeState(GameView.GAME_STATE_MENU1);
        		
        	}else if(main_view.current_game_state == GameView.GAME_STATE_SENDTOINTERNET){
        		
        		// A fresh GameView replaces the old one; setLayout must follow so the new view is
        		// put on screen.
        		main_view = new GameView(this);
                main_view.setParentAct(this);
                main_view.setSettings(this.settings);
                
                main_view.pass_splash = true;

                setLayout();
        	}
        	result = true;
        }
        if(result == true){
        	return result;
        }else{
        	return super.onKeyDown(keyCode, event);
        }
    }
    
    /**
     * Left empty so the default back action, which finishes the activity, never runs; onKeyDown
     * handles back instead.
     */
    @Override
    public void onBackPressed(){
    }
    
    @Override
	public void onWindowFocusChanged(boolean hasWindowFocus){
		super.onWindowFocusChanged(hasWindowFocus);
		if(!hasWindowFocus){
			// Music pauses on any focus loss. The switch to the pause menu is skipped in the main
			// menu, the score submission page and the skill screen; it starts the menu track, so
			// the pause comes after it.
			if(main_view.current_game_state != GameView.GAME_STATE_MENU0 && main_view.current_game_state != GameView.GAME_STATE_SENDTOINTERNET && main_view.current_game_state != GameView.GAME_STATE_SKILLPOINTS){
				main_view.changeState(GameView.GAME_STATE_MENU1);
			}
			main_view.ingame_music.pause();
			
		}else{
			main_view.ingame_music.play();
			
		}
		
	}

    private void setLayout() {
    	
    	try{
    		// The game view must be detached from the old layout first, because Android refuses to
    		// add a view that still has a parent.
    		if(main_layout != null){
    			main_layout.removeAllViews();
    		}
    	}catch (Exception e){
    		
    	}
    	main_layout = null;
		main_layout = new RelativeLayout(this);
		main_layout.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
		
        adview = new AdView(this, AdSize.BANNER, publisher_id);
            	
    	adview.setVisibility(View.VISIBLE);
    	RelativeLayout.LayoutParams ad_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    	ad_params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	ad_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	adview.setLayoutParams(ad_params);
    	
    	main_layout.addView(main_view);
    	// Added after the game view, the banner draws on top of it at the bottom center.
    	main_layout.addView(adview);
    	
		setContentView(main_layout);
		
		AdRequest request = new AdRequest();
    	request.addKeyword("game");
    	request.addKeyword("top-down");
    	request.addKeyword("shooter");
    	request.addKeyword("sport");
    	request.addKeyword("arcade");
    	
		// Requests live ads, tagged with keywords about the game's genre.
		request.setTesting(false);
		adview.loadAd(request);
    }
    
    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public void setAdVisible(int visibility) {
    	adview.setVisibility(visibility);
    }
}
