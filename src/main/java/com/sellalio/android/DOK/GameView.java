/*
 * Runs a top-down shooter inside one Android view, with a state machine on current_game_state that
 * chooses in onDraw which screen to draw: splash, intro or loading, menus, the skill menu, play,
 * or a score web page. Each loader fills the shared list animation_images, and the int *_id fields
 * it records are positions in that list; animations, enemies, menus, bonus templates and weapons
 * find their images through these ids. While playing, the updateGame timer task moves the player,
 * scrolls the map, spawns enemies and fires. On the UI thread, drawAnimations draws the frame and
 * resolves hits, bites, pickups and level-ups. Touch input sets the angles and the moving and
 * firing flags that the timer task reads. initNewGame must call loadIngameGraphics before
 * loadBonuses and loadWeapons, because those two read the ids it records.
 */
package com.sellalio.android.DOK;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class GameView extends View 
{

    /** GLOBAL PREFERENCES**/
    SharedPreferences settings_;
    
	/**
	 * drawFont reads FONT_SIZE and FONT_COLOR on every call, so callers set them just before
	 * drawing text. drawAnimations sets the size to 10 for the HUD and puts it back to 16
	 * afterwards.
	 */
	public int FONT_SIZE = 16;
	public int FONT_COLOR = 0xFFFFFFFF;
	
	/**
	 * A flat image list that each loader (initSplash, loadMenus, loadIngameGraphics) replaces with
	 * a new vector. An id recorded by one loader is only meaningful while that loader's list is
	 * the current one.
	 */
	public Vector<Bitmap> animation_images = new Vector<Bitmap>();
	/**
	 * Weapon bar images live in their own list, and Weapon.bar_image_id indexes it rather than
	 * animation_images.
	 */
	public Vector<Bitmap> images_weapons = new Vector<Bitmap>();
	
	public Vector<EnemyAI> enemy_objects = new Vector<EnemyAI>();

	public Sound ingame_music = new Sound();	
	
	// MOVEPAD
	public MonoAnimation movepad;
	/**
	 * The movepad animation restarts when more than movepad_timout (10000 ms) has passed since
	 * movepad_timer; the firepad below uses 12000 ms.
	 */
	private long movepad_timer = 0;
	private long movepad_timout = 10000;
		
	// FIREPAD
	public MonoAnimation firepad;
	private long firepad_timer = 0;	
	private long firepad_timout = 12000;
	
	/**
	 * Added to the current weapon's speed in the timer task, so a larger value lengthens the gap
	 * between volleys.
	 */
	private long fire_rate = 0;
	// blood OSD
	Bitmap blood_osd;
	/**
	 * Length in ms of the red hit overlay. A bite sets it to 3000 and 0 means no overlay;
	 * show_blood_osd_time is when the overlay started.
	 */
	long show_blood_osd = 0;
	long show_blood_osd_time;
	
	/**
	 * The map bitmap is stored at 0.6 of its 1280 px logical size, which is 768 px. drawAnimations
	 * scales it back up by 1/0.6 and mergeToMap scales down by 0.6, so callers always work in
	 * logical 1280 px map coordinates.
	 */
	private float MAP_SCALE = 0.6f;
		
	/**
	 * Positions in the splash image set built by initSplash. They are only valid while that set is
	 * loaded.
	 */
	private int splash_studio_id;
	private int splash_start_id;
	private int splash_end_id;
	private MonoAnimation splash_animation;
	
	long elapsed_drawing = 0;
	int cnt = 0;
	boolean initializing = false;
	long time_init = 0;
	int init_cnt = 0;
	
	/**
	 * Each start/end pair below is an inclusive range in animation_images. end is set to size()-1
	 * after the loading loop, so if no frame was found it ends up one below start.
	 */
	private int movepad_start_id;
	private int movepad_end_id;	
	
	private int firepad_start_id;
	private int firepad_end_id;

	private int barweapon_start_id;
	private int barweapon_end_id;
	
	private int weapon_start_id;
	private int weapon_end_id;
	
	
	private int weapon_overlay_start_id;
	private int weapon_overlay_end_id;
	

	private int health_15_id;
	private int health_50_id;
	private int health_100_id;
	
	private int nuke_sound_id;	
	
	private int bonus_shield_id;
	

	private int bonus_fire_id;
	private int bonus_froze_id;
	private int bonus_froze1_id;
	private int bonus_nuke_id;
	
	
	private int player_walking_start_id;
	private int player_walking_end_id;
	
	// player overlay ID
	private int player_overlay_id;
	
	// bloods 
	private int bloods_start_id;
	private int bloods_end_id;
	
	// bullets
	private int bullet_1_id;
	private int bullet_2_id;
	
	// zombie
	private int zombie_walk_start_id;
	private int zombie_walk_end_id;
	private int zombie_walk_overlay_id;
	
	// spider
	private int spider_walk_start_id;
	private int spider_walk_end_id;	
	
	private int spider_die_start_id;
	private int spider_die_end_id;	
	
	private int zombie_die_start_id;
	private int zombie_die_end_id;	
	
	private int health_start_id;
	private int health_end_id;	
	
	/**
	 * The freeze effect: the overlay image drawn on each enemy, its start time, the last countdown
	 * tick (-1 means skip the next subtraction) and the remaining milliseconds.
	 */
	private int froze_enemy_overlay_image;
	private long froze_time_start;
	private long froze_last_tick;
	private int froze_time_out;
	
	/**
	 * Time of the last shield countdown step. Menu states set it to -1 so that paused time is not
	 * taken off the shield.
	 */
	private long shield_last_tick;
	
	private MonoAnimation health_anim;
	private Bitmap health_bar;
	private Bitmap weapon_bar;
	protected static int man_rect_width;
	protected static int man_rect_height;

	// Move pad related attributes
	protected static int move_pad_rect_top;
	/**
	 * Bounds of the move pad area; the fire pad fields below mirror these on the right side.
	 */
	protected static int move_pad_rect_left;
	protected static int move_pad_rect_width;
	protected static int move_pad_rect_height;
	
	/**
	 * The small knob drawn over the move pad. move_acc_initial_* is its rest position, and
	 * move_acc_rect_* is where it is drawn, pushed 25 px toward the touching finger.
	 */
	protected static Bitmap move_acc_bitmap;	
	
	protected static int move_acc_initial_top;
	protected static int move_acc_initial_left;

	protected static int move_acc_rect_top;
	protected static int move_acc_rect_left;
	protected static int move_acc_rect_width;
	protected static int move_acc_rect_height;

	// fire pad related attributes
	protected static int fire_pad_rect_top;
	protected static int fire_pad_rect_left;
	protected static int fire_pad_rect_width;
	protected static int fire_pad_rect_height;
	
	// levelup overlay images id
	private int levelup_id;
	
	protected static Bitmap fire_acc_bitmap;

	protected static int fire_acc_initial_top;
	protected static int fire_acc_initial_left;
	
	protected static int fire_acc_rect_top;
	protected static int fire_acc_rect_left;
	protected static int fire_acc_rect_width;
	protected static int fire_acc_rect_height;	

	// screen width and height
	protected static int screen_width;
	protected static int screen_height;
	
	// map image
	protected static Bitmap map_bitmap;
	/**
	 * map_rect_left/top is the screen position of the map's logical top-left and is usually
	 * negative. Enemies, bullets and dropped bonuses keep map coordinates and add these offsets to
	 * get screen coordinates, so scrolling moves everything at once.
	 */
	protected static int map_rect_top;
	protected static int map_rect_left;
	protected static int map_rect_width;
	protected static int map_rect_height;
	
	/**
	 * The player's top-left on screen. The timer task writes it and copies it into the player
	 * Animation.
	 */
	protected static int man_rect_top;
	protected static int man_rect_left;
	
	/**
	 * Recomputed on every timer tick from CURRENT_LEVEL. At level 3 the cap is 15 + 3*10 = 45
	 * enemies and the birth interval is 1000 - 3*10 = 970 ms. They are clamped to at most 200
	 * enemies and at least 100 ms.
	 */
	private static int MAX_ENEMY_COUNT;
	private static int ENEMY_COUNT_BASE = 15;
	private static int ENEMY_COUNT_MULT = 10;
	
	private static int MAX_ENEMY_BIRTH_SPEED;
	private static int ENEMY_BIRTH_SPEED_BASE = 1000;
	private static int ENEMY_BIRTH_SPEED_MULT = 10;
	
	/**
	 * Level, health and experience are static, so they are shared by every GameView instance;
	 * initNewGame resets them.
	 */
	private static int CURRENT_LEVEL = 1;
	private static int PLAYER_HEALTH = 100;

	/**
	 * Base percent chance that a non-weapon bonus drops on a kill once a weapon has been picked
	 * up. player_luke_skill is added to it.
	 */
	private static int PLAYER_LUKE = 5;

	protected static long experience_points = 0;
	
	/**
	 * man_speed is the pixels per movement step. man_move_theta is the movement angle in radians,
	 * set by touch and read by the timer task.
	 */
	protected static float man_speed = 3;
	protected static float man_move_theta = 0;
	protected static Matrix mtx = new Matrix();

	// splash related variables
	private boolean init_splash = false;
	/**
	 * Counts the frames the static splash was drawn before drawSplash calls initSplash. current_id
	 * is the splash frame being shown.
	 */
	int splash_init = 0;
	int current_id = 0;
	protected static Bitmap splash_bitmap;
	/**
	 * splash_timer is when the current splash frame started. drawSplash recomputes splash_time
	 * each frame from the size of the image set.
	 */
	long splash_timer;	
	long splash_time = 2000;
	public boolean pass_splash = false;
	
	
	// MENU objects variables
	
	private int menu_bg_image_id;
	private int menu_button_image_id;
	private int menu_onbutton_image_id;
	
	// BONUS Objects
	BonusObjects bonus_temps = new BonusObjects();
	BonusObjects bonus_weapon_temps = new BonusObjects();
	/**
	 * throwNewBonus drops nothing while this many bonuses are already lying on the map.
	 */
	private static int MAX_BONUS_OBJECTS = 2;
	/**
	 * bonus_obj holds the bonuses currently lying on the map. bonus_temps holds the templates that
	 * their id fields index.
	 */
	Vector<ThrowenBonuses> bonus_obj = new Vector<ThrowenBonuses>();
	Vector<AppliedBonuses> bonus_applied = new Vector<AppliedBonuses>();
	Vector<Bomb> bombs;

	int last_random = 0;
	/**
	 * While false, every kill below the bonus cap drops a weapon pickup. applyBonus sets it once a
	 * weapon is collected, and initNewGame clears it.
	 */
	boolean weapon_thrown = false;
	/**
	 * The number of weapon templates at the end of bonus_temps. throwNewBonus splits the template
	 * list with it, and loadBonuses sets it to 7 to match the weapons it adds.
	 */
	int weapon_count = 2;
	/**
	 * The image id of the active shield. A value of 0 or less means there is no shield; while it
	 * is positive, enemies cannot bite.
	 */
	int current_shield_id = -1;
	/**
	 * Remaining shield time in ms, reduced by real elapsed time in processBonuses until it drops
	 * below 0.
	 */
	long shield_time_out = -1;
	long shield_time_start = -1;
	
	private int shield_overlay_index;
	private int shield_overlay_image;
	
	Vector<Integer> player_bonus_overlay_id = new Vector<Integer>();
	/**
	 * While true, enemies neither move nor bite, and processBonuses draws the freeze overlay on
	 * them.
	 */
	private boolean frozen_enemies;
	
	/**
	 * A nuke sets shake_screen. For shake_screen_duration ms after shake_start_time the map is
	 * drawn with a random offset.
	 */
	private boolean shake_screen = false;
	private long shake_start_time;
	private long shake_screen_duration = 1000;

	
	Vector<Weapon> weapons = new Vector<Weapon>();
	/**
	 * The index into weapons of the weapon in hand. Weapon pickups set it to their weapon_id.
	 */
	private int weapon_index = 0;

	

	/**
	 * The firing angle in radians from the fire pad. fire() aims every bullet along it.
	 */
	protected static float last_theta = 0;
	/**
	 * Set at the start of each onDraw and used by every draw helper, so those helpers only work
	 * during a draw pass.
	 */
	private static Canvas this_canvas = null;
	
	protected boolean man_moving = false;
	protected boolean man_firing = false;
	

	/**
	 * Hard cap on the number of enemies, however high the level.
	 */
	private static final int MAX_ANIMATION_OBJECTS = 200;
	protected static final int MAN_WIDTH = 96;
	protected static final int MAN_HEIGHT = 96;
	/**
	 * The player Animation is the first one added to animation_objects in loadIngameGraphics, so
	 * it is always at index 0.
	 */
	protected static final int PLAYER_ID = 0;

	
	protected boolean man_moved = false;

	/**
	 * Base time in ms between player movement steps. The speed skill shortens it in the timer
	 * task.
	 */
	protected static float man_timer = 50;
	public Vector<Animation> animation_objects;
	
	/**
	 * The move and fire angles in degrees. They are used only to rotate the on-screen arrows.
	 */
	private float move_theta;
	private float fire_theta;

	/**
	 * Percent added to the speed or strength skill per skill point spent; the third skill gains 2
	 * per point instead.
	 */
	private static final int SKILL_POINT_PLUS = 10;
	private static Context this_context = null;
	
	public Vector<Bullet> bullet_object;
	public int current_game_state = GAME_STATE_INTRO;
	private final Paint paint_global = new Paint();
	public final Paint paint_font = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Timer timer = null;
	private static final String FONT_PATH = "font0.ttf";
	private static final String APP_VERSION = "1.0.0";
	/**
	 * Frame counter: drawAnimations increments fps_cntr, and the timer task copies it to fps_last
	 * and resets it about once per second.
	 */
	private long fps_cntr = 0;
	private long fps_last = 0;
	private long fps_timer = 0;
	private Activity this_parent_act;

	/**
	 * The state codes are not consecutive and are only ever compared for equality.
	 */
	public static final int GAME_STATE_INTRO = 1;
	public static final int GAME_STATE_PLAYING = 2;
	public static final int GAME_STATE_PAUSE = 3;
	public static final int GAME_STATE_MENU0 = 4;
	public static final int GAME_STATE_MENU1 = 5;
	public static final int GAME_STATE_SKILLPOINTS = 8;
	public static final int GAME_STATE_LOAD = 6;	
	public static final int GAME_STATE_NEWGAME = 7;
	public static final int GAME_STATE_SPLASH = 99;
	public static final int GAME_STATE_SENDTOINTERNET = 9;
	public static final int GAME_STATE_SHOWSCORES = 10;
	
	
	/**
	 * Set to true when the current loader (initMenus or initNewGame) has finished. drawIntro and
	 * drawGameLoad wait for it, and onSizeChanged only resizes when it is set.
	 */
	boolean loaded_ = false;	
	/**
	 * start_time is when the player last took a step. total_passed accumulates tick times until
	 * the next step.
	 */
	long start_time = 0;
	private long total_passed = 0;

	/**
	 * Times of the last enemy birth and the last volley; the timer task compares both against
	 * their intervals.
	 */
	private long last_enemy_birth_time = 0;
	private long fire_timeout = 0;
	
	Random random_ = new Random();

	// Menu objects
	public MonoAnimation menu;

	MenuObj menu0 = new MenuObj();
	private MenuObj menu1;
	private MenuObj menu2;
	protected static Bitmap arrow_move_bitmap;
	protected static Bitmap arrow_fire_bitmap;
	
	private Typeface font_face;
	private SoundManager sounds;

	Vibrator vibrator = null;

	private int selected_index = -1;
	private int player_speed_skill = 0;

	private int player_strength_skill = 0;
	private int player_luke_skill = 0;

	/**
	 * Unspent skill points, one per level gained. While any remain, the level-up badge is shown.
	 */
	private int skill_points;

	WebViewScores webview;

	/**
	 * Makes the score web view open only once per entry into the score states. Code that enters
	 * those states clears it first.
	 */
	boolean load_internet = false;
	/**
	 * Before layout, getWidth and getHeight return 0, so loadDrawable returns null for the splash
	 * here. drawSplash and onSizeChanged reload it once real sizes are known.
	 */
	public GameView(Context context)
	{
		super(context);
		this_context = context;
		
		screen_width = this.getWidth();
		screen_height = this.getHeight();

		// loading the default font before any game loaded
		loadFonts();
		splash_bitmap = loadDrawable(R.drawable.splash,screen_width, screen_height);

		time_init = System.currentTimeMillis();
		loaded_ = false;
		initializing = false;
		start_time = 0;
		// load sounds
		loadSounds();
		// Starts in the splash state, so the first onDraw runs drawSplash.
		current_game_state = GAME_STATE_SPLASH;

		
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	
	 /**
	  * These layout constructors only pass through to View and leave the game fields at their
	  * declared values.
	  */
	 public GameView(Context context, AttributeSet attrs) {
         super(context, attrs);
	 }
	 

	 public GameView(Context context, AttributeSet attrs, int defStyle) {
         super(context, attrs, defStyle);
	 }	 
	 
	/**
	 * Recomputes pad, map and player positions for a new screen size without reloading any
	 * bitmaps. The map is re-centred, which discards any scrolling done so far. It needs the
	 * player Animation to exist at PLAYER_ID.
	 */
	public void resizeResources()
	{
		// load move pad
		move_acc_rect_top = screen_height - 25 - 75 - 12;
		// The rest position is 88 = 50 + 50 - 12, which puts the 25 px knob roughly at the centre
		// of the 100 px movepad drawn at x 50. The top uses the same idea: 112 = 50 + 50 + 12 from
		// the bottom.
		move_acc_rect_left = 88;
		move_acc_initial_top = screen_height - 25 - 75 - 12;
		move_acc_initial_left = 88;		
		
		// load fire pad
		fire_acc_rect_top = screen_height - 25 - 75 - 12;
		// On an 800 px wide screen the fire knob rests at 800 - 112 = 688, mirroring the move
		// knob.
		fire_acc_rect_left = screen_width - 25 - 75 - 12;
		fire_acc_initial_top = screen_height - 25 - 75 - 12;
		fire_acc_initial_left = screen_width - 25 - 75 - 12;

		map_rect_width = 1280;
		map_rect_height = 1280;


		// Centres the 1280 px map as loadResources does. An 800 px wide screen gives -240.
		map_rect_left = -Math.abs(screen_width - map_rect_width)/2;
		// On a 480 px high screen this gives -(1280 - 480)/2 = -400.
		map_rect_top = -Math.abs(screen_height - map_rect_height)/2;

		// center the player
		man_rect_left = Math.abs(screen_width - MAN_WIDTH)/2;
		// On an 800 by 480 screen the 96 px player is centred at (352, 192).
		man_rect_top = Math.abs(screen_height - MAN_HEIGHT)/2;			

		animation_objects.elementAt(PLAYER_ID).setLeft(man_rect_left);
		animation_objects.elementAt(PLAYER_ID).setTop(man_rect_top);		
		// Enemies keep their own copy of the map offset and screen size, so they are refreshed
		// after the map moves.
		updateEnemyPositions();
		
	}
	
	/**
	 * Loads the knob, map, arrow and blood overlay bitmaps and lays out the same positions as
	 * resizeResources. loadIngameGraphics calls it after the player Animation exists, because it
	 * positions that Animation.
	 */
	public void loadResources()
	{
		// load move pad
		move_acc_bitmap = loadDrawable(R.drawable.moveacc, 25, 25);
		move_acc_rect_top = screen_height - 25 - 75 - 12;
		move_acc_rect_left = 88;
		move_acc_initial_top = screen_height - 25 - 75 - 12;
		move_acc_initial_left = 88;		
		
		// load fire pad
		fire_acc_bitmap = loadDrawable(R.drawable.fireacc, 25, 25);
		fire_acc_rect_top = screen_height - 25 - 75 - 12;
		fire_acc_rect_left = screen_width - 25 - 75 - 12;
		fire_acc_initial_top = screen_height - 25 - 75 - 12;
		fire_acc_initial_left = screen_width - 25 - 75 - 12;

		map_rect_width = 1280;
		map_rect_height = 1280;

		
		// The map is decoded at 1280 * 0.6 = 768 px square, and the logical width and height stay
		// at 1280.
		map_bitmap = loadDrawable(R.drawable.land1,(int)(map_rect_width*MAP_SCALE),(int)(map_rect_height*MAP_SCALE));
		
		map_rect_left = -Math.abs(screen_width - map_rect_width)/2;
		map_rect_top = -Math.abs(screen_height - map_rect_height)/2;

		// center the player
		man_rect_left = Math.abs(screen_width - MAN_WIDTH)/2;
		man_rect_top = Math.abs(screen_height - MAN_HEIGHT)/2;			

		animation_objects.elementAt(PLAYER_ID).setLeft(man_rect_left);
		animation_objects.elementAt(PLAYER_ID).setTop(man_rect_top);		
		updateEnemyPositions();
		
		arrow_move_bitmap = loadDrawable(R.drawable.move_arrow,100,100);
		arrow_fire_bitmap = loadDrawable(R.drawable.fire_arrow,100,100);

		// The blood overlay is loaded at 320 by 200 and stretched to the screen when it is drawn.
		blood_osd = loadDrawable(R.drawable.blood_osd,320,200);
	}
	
	
	/**
	 * Permanently stamps a bitmap into the map, for corpses and blood. mx and my are logical map
	 * coordinates; the MAP_SCALE scale maps them onto the 768 px bitmap. The rotation converts
	 * theta from radians to degrees and turns the stamp about its own centre.
	 */
	private void mergeToMap(Bitmap overlay, int mx, int my, float theta)
	{
		// merge this to map
		Canvas canvas = new Canvas(map_bitmap);
		canvas.save();
			
		canvas.scale(MAP_SCALE, MAP_SCALE);
		
		canvas.rotate((float)(180f*theta/Math.PI),overlay.getWidth()/2 + mx,overlay.getHeight()/2 + my);
		canvas.drawBitmap(overlay, mx, my, null);
		

		canvas.restore();
	}


	/**
	 * Does nothing if sounds have not been loaded.
	 */
	public void playSound(int index)
	{
		if (sounds != null)
		{
			sounds.playSound(index);			
		}
	}


	/**
	 * Fills sound slots 0 to 9. Each Weapon.sound_id and EnemyAI.sound_id is a slot number here,
	 * and slot 9 is the nuke.
	 */
	void loadSounds()
	{
		sounds = null;
		sounds = new SoundManager();
		sounds.initSounds(getContext(),10);
		sounds.addSound(0, R.raw.shot0);
		sounds.addSound(1, R.raw.zombie1hit);
		sounds.addSound(2, R.raw.spider1hit);
		sounds.addSound(3, R.raw.shot1);
		
		sounds.addSound(4, R.raw.shot2);
		sounds.addSound(5, R.raw.shot3);
		sounds.addSound(6, R.raw.shot4);
		sounds.addSound(7, R.raw.shot5);
		sounds.addSound(8, R.raw.shot6);
		
		nuke_sound_id = 9;
		sounds.addSound(nuke_sound_id, R.raw.nuke0);
	}
	
	public void loadAnimations()
	{

	}
			
	/**
	 * Builds the in-game image set, appending each group and recording its range before and after.
	 * Frames whose resource is not found (getIdentifier returns 0) are skipped, so a range gets
	 * shorter instead of holding a gap. After loading it creates the player Animation and the
	 * pads, then calls loadResources, which depends on both.
	 */
	void loadIngameGraphics()
	{

		releaseEveryThing();
		// releaseEveryThing has just nulled every collection, so each one is recreated here before
		// anything is added.
		animation_objects = new Vector<Animation>();
		animation_images = new Vector<Bitmap>();	
		images_weapons = new Vector<Bitmap>();
		
		enemy_objects = new Vector<EnemyAI>();
		bullet_object = new Vector<Bullet>();
		
		movepad = new MonoAnimation();
		firepad = new MonoAnimation();
		
		/******************** LOAD HERE VARIOUS IMAGES ********************************/
		

		// prefix for names
		
		
		String prefix = "player_walk";
		String package_name = "com.sellalio.android.DOK";
		String ptype = "drawable";
		int w = 96;
		int h = 96;
		int i = 0;
		int resid = 0;
		
		
		// The start id is the list size before the loop, so the frames that follow occupy start
		// through end.
		player_walking_start_id = animation_images.size();
		
		for (i = 0; i < 25; i++)
		{
			resid = getResources().getIdentifier(prefix+i, ptype, package_name);
			if (resid > 0)
			{
				animation_images.add(loadDrawable(resid,w,h));
			}
		}

		player_walking_end_id = animation_images.size()-1;

		// load player overlay
		
		w = 96;
		h = 96;		
		player_overlay_id = animation_images.size();

		// This single overlay is added without the resid check used in the loops.
		resid = getResources().getIdentifier("poverlay0", ptype, package_name);
		animation_images.add(loadDrawable(resid,w,h));


		// load blood images
		prefix = "blood";
		w = 96;
		h = 96;	

		bloods_start_id = animation_images.size();

		for (i = 0; i < 3; i++)
		{
			resid = getResources().getIdentifier(prefix+i, ptype, package_name);
			if (resid > 0)
			{
				animation_images.add(loadDrawable(resid,w,h));
			}
		}

		bloods_end_id = animation_images.size()-1;


		// load  bullet image 1
		resid = getResources().getIdentifier("bullet_1", ptype, package_name);
		bullet_1_id = animation_images.size();
		animation_images.add(loadDrawable(resid,4,4));
		
		// load  bullet image 2
		resid = getResources().getIdentifier("bullet_1", ptype, package_name);
		// The second bullet image uses the same resource as the first, scaled down to 1 by 1 px.
		bullet_2_id = animation_images.size();
		animation_images.add(loadDrawable(resid,1,1));
			

		// LOAD WEAPONS
		
		// WEAPON OVERLAYS
		w = 96;
		h = 96;
		prefix = "poverlay";
		// poverlay0 is loaded a second time here as the first weapon overlay. Weapon.image_id is
		// weapon_overlay_start_id + n, which assumes all seven frames were found.
		weapon_overlay_start_id = animation_images.size();
		
		for (i = 0; i < 7; i++)
		{
			resid = getResources().getIdentifier(prefix+i, ptype, package_name);
			if (resid > 0)
			{
				animation_images.add(loadDrawable(resid,w,h));				
			}
		}
		
		weapon_overlay_end_id = animation_images.size()-1;
		
		// WEAPON PICKUP ICONS
		w = 50;
		h = 50;
		prefix = "weapon";
		weapon_start_id = animation_images.size();
		
		for (i = 0; i < 7; i++)
		{
			resid = getResources().getIdentifier(prefix+i, ptype, package_name);
			if (resid > 0)
			{
				animation_images.add(loadDrawable(resid,w,h));
			}
		}	
		
		weapon_end_id = animation_images.size()-1;
		
	
		
		// Bars go into images_weapons at half size: barweapon0 becomes 58 by 42 px (116 * 0.5 and
		// 85 * 0.5 truncated). Their order matches the bar_image_id offsets used in loadWeapons.
		float mult = 0.5f;
		//WEAPON BARS
		h = (int)(85*mult);
		w = (int)(116*mult);
		prefix = "barweapon";
		barweapon_start_id = images_weapons.size();
		resid = getResources().getIdentifier(prefix+"0", ptype, package_name);			
		images_weapons.add(loadDrawable(resid,w,h));
		
		h = (int)(85*mult);
		w = (int)(97*mult);		
		resid = getResources().getIdentifier(prefix+"1", ptype, package_name);			
		images_weapons.add(loadDrawable(resid,w,h));
		
		h = (int)(85*mult);
		w = (int)(220*mult);		
		resid = getResources().getIdentifier(prefix+"2", ptype, package_name);			
		images_weapons.add(loadDrawable(resid,w,h));	
		
		h = (int)(85*mult);
		w = (int)(338*mult);		
		resid = getResources().getIdentifier(prefix+"3", ptype, package_name);			
		images_weapons.add(loadDrawable(resid,w,h));	
		
		h = (int)(85*mult);
		w = (int)(170*mult);		
		resid = getResources().getIdentifier(prefix+"4", ptype, package_name);			
		images_weapons.add(loadDrawable(resid,w,h));
		
		h = (int)(85*mult);
		w = (int)(274*mult);		
		resid = getResources().getIdentifier(prefix+"5", ptype, package_name);			
		images_weapons.add(loadDrawable(resid,w,h));
		
		h = (int)(85*mult);
		w = (int)(231*mult);		
		resid = getResources().getIdentifier(prefix+"6", ptype, package_name);			
		images_weapons.add(loadDrawable(resid,w,h));
		
		barweapon_end_id = images_weapons.size()-1;
		
		// HEALTHY ITEM
		// health 15%
		health_15_id = animation_images.size();
		// Pickup icons differ in size, and checkBonusCollisions uses half an icon's height as its
		// radius, so a 64 px icon is reached from 32 px farther than its centre and a 48 px one
		// from 24 px.
		resid = getResources().getIdentifier("health_15", ptype, package_name);			
		animation_images.add(loadDrawable(resid,48,48));
		
		// health 50%
		health_50_id = animation_images.size();		
		resid = getResources().getIdentifier("health_50", ptype, package_name);				
		animation_images.add(loadDrawable(resid,50,50));
		
		// health 100%
		health_100_id = animation_images.size();		
		resid = getResources().getIdentifier("health_100", ptype, package_name);				
		animation_images.add(loadDrawable(resid,64,64));
		
		// fire bonus
		bonus_fire_id = animation_images.size();		
		resid = getResources().getIdentifier("fire", ptype, package_name);				
		animation_images.add(loadDrawable(resid,64,64));
	
		// froze bonus
		bonus_froze_id = animation_images.size();		
		resid = getResources().getIdentifier("froze0", ptype, package_name);				
		animation_images.add(loadDrawable(resid,64,64));

		// froze bonus 1
		bonus_froze1_id = animation_images.size();		
		resid = getResources().getIdentifier("froze1", ptype, package_name);				
		animation_images.add(loadDrawable(resid,64,64));
		
		// shield bonus
		bonus_shield_id = animation_images.size();		
		resid = getResources().getIdentifier("shield", ptype, package_name);				
		animation_images.add(loadDrawable(resid,64,64));
		
		// NUKE BOMB bonus
		bonus_nuke_id = animation_images.size();		
		resid = getResources().getIdentifier("nuke", ptype, package_name);				
		animation_images.add(loadDrawable(resid,64,64));
		
				
		// MOVEPAD animation
		prefix = "movepad";
		w = 100;
		h = 100;
		movepad_start_id = animation_images.size();
		
		for (i = 0; i < 49; i++)
		{
			resid = getResources().getIdentifier(prefix+i, ptype, package_name);
			if (resid > 0)
			{
				animation_images.add(loadDrawable(resid,w,h));
			}
		}		

		movepad_end_id = animation_images.size()-1;
		
		// FIREPAD animation
		prefix = "firepad";
		w = 100;
		h = 100;
		firepad_start_id = animation_images.size();
		
		for (i = 0; i < 49; i++)
		{
			resid = getResources().getIdentifier(prefix+i, ptype, package_name);
			if (resid > 0)
			{
				animation_images.add(loadDrawable(resid,w,h));
			}
		}	
		
		firepad_end_id = animation_images.size()-1;
		
		// load zombie 1 walking
		prefix = "zombie1";
		w = 96;
		h = 96;	
		
		zombie_walk_start_id = animation_images.size();		
		
		for (i = 0; i < 24; i++)
		{
			resid = getResources().getIdentifier(prefix+i, ptype, package_name);			
			if (resid > 0)
			{
				animation_images.add(loadDrawable(resid,w,h));				
			}
		}
		
		zombie_walk_end_id = animation_images.size()-1;		
		
		// load zombie blood overlay
		
		prefix = "zombie_overlay0";
		w = 96;
		h = 96;
		
		zombie_walk_overlay_id = animation_images.size();
		resid = getResources().getIdentifier(prefix, ptype, package_name);
		if (resid > 0)
		{
			animation_images.add(loadDrawable(resid,w,h));
		}
		
		prefix = "spider1";
		w = 96;
		h = 96;
		
		spider_walk_start_id = animation_images.size();		
		
		for (i = 0; i < 13; i++)
		{
			resid = getResources().getIdentifier(prefix+i, ptype, package_name);			
			if (resid > 0)
			{
				animation_images.add(loadDrawable(resid,w,h));				
			}
		}
		
		spider_walk_end_id = animation_images.size()-1;		

		// load spider die animation
		prefix = "spider1die";
		w = 96;
		h = 96;
		
		spider_die_start_id = animation_images.size();		
		
		for (i = 0; i < 24; i++)
		{
			resid = getResources().getIdentifier(prefix+i, ptype, package_name);			
			if (resid > 0)
			{
				animation_images.add(loadDrawable(resid,w,h));				
			}
		}
				
		spider_die_end_id = animation_images.size()-1;

		// load zombie die animation
		prefix = "zombie1die";
		w = 96;
		h = 96;
		
		zombie_die_start_id = animation_images.size();		
		
		for (i = 0; i < 12; i++)
		{
			resid = getResources().getIdentifier(prefix+i, ptype, package_name);			
			if (resid > 0)
			{
				animation_images.add(loadDrawable(resid,w,h));				
			}
		}
		
		zombie_die_end_id = animation_images.size()-1;		
		
				
		prefix = "health";
		w = 50;
		h = 50;
		health_start_id = animation_images.size();
		
		for (i = 0; i < 20; i++)
		{
			resid = getResources().getIdentifier(prefix+i, ptype, package_name);
			if (resid > 0)
			{
				animation_images.add(loadDrawable(resid,w,h));
			}
		}
		
		health_end_id = animation_images.size()-1;


		levelup_id = animation_images.size();
		resid = getResources().getIdentifier("level_up_bar", ptype, package_name);			
		animation_images.add(loadDrawable(resid,131, 58));

		// The player Animation: the standing pose shows only the overlay, walking cycles the walk
		// range, both rotations are offset by 90 degrees, and it has a 15 px collision radius.
		Animation new_anim = new Animation();


		new_anim.stand.id_overlay = player_overlay_id;
		new_anim.stand.duration = 1000;

		new_anim.walk.id_start = player_walking_start_id;
		new_anim.walk.id_end = player_walking_end_id;
		new_anim.walk.id_overlay = player_overlay_id; 
		new_anim.walk.duration = 1000;

		new_anim.animation_rotation_offset = 90;
		new_anim.overlay_rotation_offset = 90;
		
		new_anim.animation_rotation = 0;
		new_anim.state = Animation.STATE_STAND;
		new_anim.collision_r = 15;
		
		animation_objects.add(new_anim);

		// Because repeating is false the pad animation plays once. drawAnimations restarts it on
		// the movepad_timout schedule.
		movepad.id_start = movepad_start_id;
		movepad.id_end = movepad_end_id;
		movepad.duration = 1000;
		movepad.repeating = false;
		movepad.left = 50;
		// The pad sits 50 px from the left and bottom edges, using the height of its first frame.
		movepad.top = screen_height - animation_images.elementAt(movepad_start_id).getHeight() - 50;
		
		firepad.id_start = firepad_start_id;
		firepad.id_end = firepad_end_id;
		firepad.duration = 1000;
		firepad.repeating = false;
		firepad.left = screen_width - 50 - animation_images.elementAt(firepad_start_id).getWidth();
		firepad.top = screen_height - 50 - animation_images.elementAt(firepad_start_id).getHeight();
		
		
		// The health meter loops through its frames every 2000 ms at the top-left corner, under
		// the health bar.
		health_anim = new MonoAnimation();
		health_anim.id_start = health_start_id;
		health_anim.id_end = health_end_id;
		health_anim.duration = 2000;
		health_anim.repeating = true;
		health_anim.left = 3;
		health_anim.top = 5;
		
		// load pads, map, arrows and blood overlay
		loadResources();
	
		// health and weapon bars
		w = 315;
		h = 88;		
		// The HUD backgrounds are separate fields, not entries in animation_images.
		health_bar = loadDrawable(R.drawable.health_bar,w, h);
		
		w = 216;
		h = 58;		
		weapon_bar = loadDrawable(R.drawable.weapon_bar,w, h);

		
		//MENUS:
		menu_button_image_id = animation_images.size();		
		// The menu buttons are also added to the in-game set, so the pause and skill menus built
		// later can use menu_button_image_id with this list.
		prefix = "button1";
		w = 400;
		h = 111;
		resid = getResources().getIdentifier(prefix, ptype, package_name);
		// load menu button
		animation_images.add(loadDrawable(resid,w,h));

		menu_onbutton_image_id = animation_images.size();		
		prefix = "button2";
		w = 400;
		h = 111;
		resid = getResources().getIdentifier(prefix, ptype, package_name);
		// load highlighted menu button
		animation_images.add(loadDrawable(resid,w,h));
	}
	

	/**
	 * Replaces the image set with two button states and a background, then builds menu0 with three
	 * buttons stacked 110 px apart from 15% of the screen height. onTouchEvent compares the
	 * element texts with the strings returned by getElementFromPoint.
	 */
	void loadMenus()
	{
		/******************** LOADS MENU IMAGES AND ELEMENTS ***************************/
		
		releaseEveryThing();
		
		animation_images= new Vector<Bitmap>();
		String package_name = "com.sellalio.android.DOK";
		String ptype = "drawable";
		String prefix;

		menu_button_image_id = animation_images.size();		
		prefix = "button1";
		int w = 400;
		int h = 111;
		int resid = getResources().getIdentifier(prefix, ptype, package_name);
		// load menu button
		animation_images.add(loadDrawable(resid,w,h));

		menu_onbutton_image_id = animation_images.size();		
		prefix = "button2";
		w = 400;
		h = 111;
		resid = getResources().getIdentifier(prefix, ptype, package_name);
		// load highlighted menu button
		animation_images.add(loadDrawable(resid,w,h));

		menu_bg_image_id = animation_images.size();
		prefix = "menu_bg";
		w = screen_width;
		h = screen_height;
		resid = getResources().getIdentifier(prefix, ptype, package_name);
		// load menu background
		animation_images.add(loadDrawable(resid,w,h));

		// Let's load the menu
		
		MenuElement survival = new MenuElement();
		
		survival.text = "Survival";
		// On an 800 by 480 screen the first button spans x 80 to 480 and y 72 to 183.
		survival.pos.left = (int)(screen_width*0.1);
		survival.pos.right = survival.pos.left + 400;
		survival.pos.top = (int)(screen_height*0.15);		
		survival.pos.bottom =  survival.pos.top + 111;

		survival.onpos.left = (int)(screen_width*0.1);
		survival.onpos.right = survival.pos.left + 400;
		survival.onpos.top = (int)(screen_height*0.15);		
		survival.onpos.bottom =  survival.pos.top + 111;		

		survival.text_offsets.x = 90;
		survival.text_offsets.y = 67;

		survival.fontsize = 32;
		survival.fontcolor = Color.rgb(255, 255, 255);

		survival.image_id = menu_button_image_id;
		survival.onimage_id = menu_onbutton_image_id;
		survival.onfontcolor = 0xFFFF0000;
		
		
		MenuElement scores = new MenuElement();
		
		scores.text = "Show Top Scores";
		scores.pos.left = (int)(screen_width*0.1);
		scores.pos.right = scores.pos.left + 600;
		scores.pos.top = (int)(screen_height*0.15) + 110;		
		scores.pos.bottom =  scores.pos.top + 111;

		scores.onpos.left = (int)(screen_width*0.1);
		scores.onpos.right = scores.pos.left + 600;
		scores.onpos.top = (int)(screen_height*0.15) + 110;		
		scores.onpos.bottom =  scores.pos.top + 111;		

		scores.text_offsets.x = 70;
		scores.text_offsets.y = 67;

		scores.fontsize = 32;
		scores.fontcolor = Color.rgb(255, 255, 255);

		scores.image_id = menu_button_image_id;
		scores.onimage_id = menu_onbutton_image_id;
		scores.onfontcolor = 0xFFFF0000;		
		
		MenuElement exit = new MenuElement();
		
		exit.text = "Exit";
		exit.pos.left = (int)(screen_width*0.1);
		exit.pos.right = exit.pos.left + 400;
		exit.pos.top = (int)(screen_height*0.15) + 220;		
		exit.pos.bottom =  exit.pos.top + 111;

		exit.onpos.left = (int)(screen_width*0.1);
		exit.onpos.right = exit.pos.left + 400;
		exit.onpos.top = (int)(screen_height*0.15) + 220;		
		exit.onpos.bottom =  exit.pos.top + 111;

		exit.text_offsets.x = 130;
		exit.text_offsets.y = 67;

		exit.fontsize = 32;
		exit.fontcolor = Color.rgb(255, 255, 255);

		exit.image_id = menu_button_image_id;
		exit.onimage_id = menu_onbutton_image_id;
		exit.onfontcolor = 0xFFFF0000;
		
		// menu0 shares paint_font and the image list. It also stores the canvas current at load
		// time.
		menu0 = new MenuObj();
		
		menu0.elems.clear();
		
		
		menu0.elems.add(survival); // survival
		menu0.elems.add(scores); // scores
		menu0.elems.add(exit); // exit
		menu0.canvas = this_canvas;

		menu0.paint_obj = paint_font;
		menu0.height = screen_height;
		menu0.width = screen_width;
		menu0.images = animation_images;
		menu0.background_image_id = menu_bg_image_id;
		menu0.master = this;
	}
	
	// release all animation objects
	void releaseEveryThing()
	{
		// Drops every collection and bitmap so the next loader starts empty. Anything drawn from
		// these before a loader refills them would hit a null, so each caller reloads right away.
		map_bitmap = null;
		move_acc_bitmap = null;
		fire_acc_bitmap = null;
		animation_objects = null;
		animation_images = null;
		enemy_objects = null;
		bullet_object = null;	
		menu = null;
		menu0 = null;
		movepad = null;
		firepad = null;
		images_weapons = null;
		splash_animation = new MonoAnimation();		
		
	}
	
	/* Update enemy1 target coordinates, current screen position etc */
	private void updateEnemyPositions()
	{
		// For each enemy, once its timeout runs out, decides again whether it chases the player,
		// then sets its target and copies in the current map offset and screen size before calling
		// updateLeftTop.
		for (int i = 0; i < enemy_objects.size(); i++)
		{
			long elapsed = System.currentTimeMillis() - enemy_objects.elementAt(i).to_target_timer;
			
			if (elapsed > enemy_objects.elementAt(i).to_target_timeout)
			{
				// nextInt(100) > 80 holds for 19 of the 100 values, so each new decision makes
				// about 19% of enemies stop chasing.
				if (random_.nextInt(100) > 80)
				{
					enemy_objects.elementAt(i).to_target = false;
				}	
				else
				{
					enemy_objects.elementAt(i).to_target = true;
				}
				enemy_objects.elementAt(i).to_target_timer = System.currentTimeMillis();				
				// The next decision comes after 5000 to 7999 ms.
				enemy_objects.elementAt(i).to_target_timeout = random_.nextInt(3000) + 5000;
			}

			// set up target coordinates: wander off or chase the player
			if (enemy_objects.elementAt(i).to_target == false)
			{
				int w = enemy_objects.elementAt(i).w;
				int h = enemy_objects.elementAt(i).h;

				int ex = enemy_objects.elementAt(i).getLeft() + w/2;
				int ey = enemy_objects.elementAt(i).getTop() + h/2;

				int px = animation_objects.elementAt(PLAYER_ID).getLeft() + animation_objects.elementAt(PLAYER_ID).w/2;
				int py = animation_objects.elementAt(PLAYER_ID).getTop() + animation_objects.elementAt(PLAYER_ID).h/2;



				// Sets the target 1000 px along the atan2 angle of the enemy-minus-player offsets;
				// for example, theta 0 gives the target (1000, 0).
				float theta = (float)Math.atan2(ex-px,ey-py);
				// calculate the movement vector and place the enemy1
				int tx = (int)(1000*Math.cos(theta));
				int ty = (int)(1000*Math.sin(theta));	

				enemy_objects.elementAt(i).target_x = tx;
				enemy_objects.elementAt(i).target_y = ty;
				enemy_objects.elementAt(i).target_w = man_rect_width;
				enemy_objects.elementAt(i).target_h = man_rect_height;
			}
			else
			{
				// A chasing enemy targets the player's current screen top-left.
				int px = animation_objects.elementAt(PLAYER_ID).getLeft();
				int py = animation_objects.elementAt(PLAYER_ID).getTop();

				enemy_objects.elementAt(i).target_x = px;
				enemy_objects.elementAt(i).target_y = py;
				enemy_objects.elementAt(i).target_w = man_rect_width;
				enemy_objects.elementAt(i).target_h = man_rect_height;				
			}

			// The timer task may have scrolled the map since the last frame, so the offsets are
			// copied in every frame.
			enemy_objects.elementAt(i).map_left = map_rect_left;
			enemy_objects.elementAt(i).map_top = map_rect_top;
			enemy_objects.elementAt(i).map_width = map_rect_width;
			enemy_objects.elementAt(i).map_height = map_rect_height;
			
			enemy_objects.elementAt(i).updateLeftTop();

			enemy_objects.elementAt(i).walk.SCREEN_WIDTH = screen_width;
			enemy_objects.elementAt(i).walk.SCREEN_HEIGHT = screen_height;
			
			enemy_objects.elementAt(i).die.SCREEN_WIDTH = screen_width;
			enemy_objects.elementAt(i).die.SCREEN_HEIGHT = screen_height;
			
			enemy_objects.elementAt(i).stand.SCREEN_WIDTH = screen_width;
			enemy_objects.elementAt(i).stand.SCREEN_HEIGHT = screen_height;
		}
	} 

	/**
	 * Draws one playing frame and applies its game rules. The order is: map, pads, arrows, player,
	 * enemies (moved, drawn or stamped away), bullets, bullet hits, bullet cleanup, bites,
	 * bonuses, blood overlay, HUD and level-up, bonus pickups and effects, and finally the
	 * game-over check.
	 */
	public void drawAnimations()
	{
		FONT_COLOR = Color.rgb(255, 255, 255);
		cnt++;
		int shake_x = 0;
		int shake_y = 0;
		
		if (shake_screen)
		{
			// For 1000 ms after a nuke, the map alone is offset by 0 to 49 px each way.
			long elapsed = System.currentTimeMillis() - shake_start_time;
			
			if (elapsed < shake_screen_duration)
			{
				shake_x = random_.nextInt(50);
				shake_y = random_.nextInt(50);
			}
			else
			{
				shake_screen = false;
			}
		}
		
		if (map_bitmap.getHeight() > 0)
		{
			this_canvas.save();
			// Scaling up by 1/0.6 while dividing the offset by the same factor puts the 768 px
			// bitmap's corner at map_rect_left on screen: -240 becomes -144 in scaled space, which
			// draws at -240.
			this_canvas.scale((float)(1.0/MAP_SCALE),(float)(1.0/MAP_SCALE));
			this_canvas.drawBitmap(map_bitmap, (map_rect_left+shake_x)/(1.0f/MAP_SCALE), (map_rect_top+shake_y)/(1.0f/MAP_SCALE), paint_global);
			this_canvas.restore();
		}

		if (System.currentTimeMillis() - movepad_timer > movepad_timout)
		{
			// Passing true restarts the pad animation, which happens once per movepad_timout.
			this.movepad.drawCurrentState(this_canvas, animation_images,true);
			movepad_timer = System.currentTimeMillis();
		}
		else
		{
			this.movepad.drawCurrentState(this_canvas, animation_images,false);
		}

		
		// draw moving pad accelerometers
		if (move_acc_bitmap.getHeight() > 0)
		{
			this_canvas.drawBitmap(move_acc_bitmap, move_acc_rect_left, move_acc_rect_top, paint_global);
		}	

		
		if (System.currentTimeMillis() - firepad_timer > firepad_timout)
		{
			this.firepad.drawCurrentState(this_canvas, animation_images,true);
			firepad_timer = System.currentTimeMillis();
		}
		else
		{
			this.firepad.drawCurrentState(this_canvas, animation_images,false);
		}
		
		// draw firing pad accelerometers
		if (fire_acc_bitmap.getHeight() > 0)
		{
			this_canvas.drawBitmap(fire_acc_bitmap, fire_acc_rect_left, fire_acc_rect_top, paint_global);
		}			
		
		if (arrow_move_bitmap.getHeight() > 0)
		{
			// The arrow is centred on the player's centre and rotated about its own middle by the
			// touch angle plus 90 degrees.
			int left = animation_objects.elementAt(PLAYER_ID).getLeft() + animation_objects.elementAt(PLAYER_ID).w/2 - arrow_move_bitmap.getWidth()/2;
			int top =  animation_objects.elementAt(PLAYER_ID).getTop() + animation_objects.elementAt(PLAYER_ID).h/2 - arrow_move_bitmap.getHeight()/2;
			
			int cx = arrow_move_bitmap.getWidth()/2;
			int cy = arrow_move_bitmap.getHeight()/2;
			
			this_canvas.save();
			
			this_canvas.rotate(90+move_theta, left+cx,top+cy);
			
			this_canvas.drawBitmap(arrow_move_bitmap,left, top, paint_global);
			
			this_canvas.restore();
			
		}
		
		if (arrow_fire_bitmap.getHeight() > 0)
		{
			int left = animation_objects.elementAt(PLAYER_ID).getLeft() + animation_objects.elementAt(PLAYER_ID).w/2 - arrow_fire_bitmap.getWidth()/2;
			int top =  animation_objects.elementAt(PLAYER_ID).getTop() + animation_objects.elementAt(PLAYER_ID).h/2 - arrow_fire_bitmap.getHeight()/2;
			
			int cx = arrow_fire_bitmap.getWidth()/2;
			int cy = arrow_fire_bitmap.getHeight()/2;
			
			this_canvas.save();
			
			this_canvas.rotate(90+fire_theta, left+cx,top+cy);
			
			this_canvas.drawBitmap(arrow_fire_bitmap,left, top, paint_global);
			
			this_canvas.restore();
			
		}	
	
		// The overlay is taken from weapon_index every frame, so a weapon pickup shows on the
		// player immediately.
		this.animation_objects.elementAt(PLAYER_ID).stand.id_overlay = this.weapons.elementAt(weapon_index).image_id;
		this.animation_objects.elementAt(PLAYER_ID).walk.id_overlay = this.weapons.elementAt(weapon_index).image_id;
	
		
		
		for (int i = 0; i < animation_objects.size(); i++)
		{
			animation_objects.elementAt(i).drawCurrentState(this_canvas, animation_images);
		}


		updateEnemyPositions();


		// Living enemies move unless they are dying or frozen. Enemies whose death flag is set are
		// stamped into the map with their last die frame and then removed, and i-- keeps the loop
		// from skipping the next one.
		for (int i = 0; i < enemy_objects.size(); i++)
		{		
			if (enemy_objects.elementAt(i).death == false)
			{

				if ((enemy_objects.elementAt(i).state != Animation.STATE_DIE)&&(frozen_enemies == false))
				{
					// Dying and frozen enemies are still drawn but do not move.
					enemy_objects.elementAt(i).makeMove();
				}

				enemy_objects.elementAt(i).drawCurrentState(this_canvas, animation_images);
			}
			else
			{
				
				int ex = enemy_objects.elementAt(i).getLeft();
				int  ey = enemy_objects.elementAt(i).getTop();					

				float theta = (float)(enemy_objects.elementAt(i).animation_rotation + enemy_objects.elementAt(i).animation_rotation_offset*Math.PI/180);
					
				// Screen coordinates minus the map offset give map coordinates, so the corpse
				// stays put when the map scrolls.
				mergeToMap(animation_images.elementAt(enemy_objects.elementAt(i).die.last_id),ex-map_rect_left,ey-map_rect_top,theta);
				
				enemy_objects.remove(i);
				i--;
				
			}
		}
		

		for (int i = 0; i < bullet_object.size(); i++)
		{
			// Bullets get the current map offset before they are drawn.
			bullet_object.elementAt(i).setMapCoordinates(map_rect_left,map_rect_top,map_rect_width,map_rect_height);
			bullet_object.elementAt(i).drawBullet(this_canvas, animation_images);
		}


		// check bullet collisions with living enemies

		for (int j = 0; j < bullet_object.size(); j++)
		{
			// Tests each bullet against every enemy that is not dying, using a circle of
			// collision_r around the enemy's centre. With a strength skill of 20, a bullet of
			// strength 75 takes 75 + 75*20/100 = 90 health.
			boolean died = false;

			for (int i = 0; i < enemy_objects.size(); i++)
			{		
				if (enemy_objects.elementAt(i).state != Animation.STATE_DIE)
				{

					int w = enemy_objects.elementAt(i).w;
					int h = enemy_objects.elementAt(i).h;
					int er = enemy_objects.elementAt(i).collision_r;


					int ex = enemy_objects.elementAt(i).getLeft() + w/2;
					int  ey = enemy_objects.elementAt(i).getTop() + h/2;

					if (bullet_object.elementAt(j).getCollisionLine(ex,ey,er,null))
					{
						// apply bullet damage to the enemy
						enemy_objects.elementAt(i).health = enemy_objects.elementAt(i).health - ( bullet_object.elementAt(j).strength + bullet_object.elementAt(j).strength*player_strength_skill/100);

						// Bullets with die_if_collided are removed on their first hit, and the
						// break below ends the enemy loop for them. Bullets without it, such as
						// the AWP's, go on and can hit several enemies in one frame.
						if (bullet_object.elementAt(j).die_if_collided)
						{
							bullet_object.remove(j);
							j--;
							died = true;
						}

						// The heading in radians is animation_rotation plus the 90 degree offset;
						// a rotation of 0 gives pi/2.
						float theta = (float)(enemy_objects.elementAt(i).animation_rotation + enemy_objects.elementAt(i).animation_rotation_offset*Math.PI/180);
						// merge blood to map
						mergeToMap(animation_images.elementAt(bloods_start_id+random_.nextInt(3)),ex-w/2-map_rect_left,ey-h/2-map_rect_top,theta);
						
						// Death only sets STATE_DIE and restarts the die animation at its first
						// frame. The enemy is removed later, once its death flag is set, by the
						// drawing loop above.
						if (enemy_objects.elementAt(i).health <= 0)
						{
							experience_points += enemy_objects.elementAt(i).exp;
							
							enemy_objects.elementAt(i).state = Animation.STATE_DIE;			
							enemy_objects.elementAt(i).die.last_id = enemy_objects.elementAt(i).die.id_start;
							
							this.playSound(enemy_objects.elementAt(i).sound_id);	
							
							// Kills may drop a bonus at the enemy's map position, subject to the
							// limits in throwNewBonus.
							throwNewBonus(ex-map_rect_left,ey-map_rect_top);
						}				
					}	
				
					if (died == true)
					{
						break;
					}
				}
			}


			// Bullets that survived this frame pass their last_x and last_y to setPrevPoint before
			// the next frame.
			if (died == false)
			{
				bullet_object.elementAt(j).setPrevPoint(bullet_object.elementAt(j).last_x, bullet_object.elementAt(j).last_y);
			}
		}

		// remove dead bullets

		for (int i = 0; i < bullet_object.size(); i++)
		{
			if (bullet_object.elementAt(i).isDeath() == true)
			{
				bullet_object.remove(i);
				i--;
			}
		}
		
		// check for collisions with the player


		int px = animation_objects.elementAt(PLAYER_ID).getLeft() + animation_objects.elementAt(PLAYER_ID).w/2;
		int py = animation_objects.elementAt(PLAYER_ID).getTop() + animation_objects.elementAt(PLAYER_ID).h/2;
		int pr = animation_objects.elementAt(PLAYER_ID).collision_r;		

		// Bites only happen without a shield, and frozen or dying enemies never bite. A bite needs
		// the centres to be closer than the two radii combined, for example 20 + 15 = 35 px for a
		// zombie.
		if (current_shield_id <= 0)
		{
		
			for (int i = 0; i < enemy_objects.size(); i++)
			{		
				if ((enemy_objects.elementAt(i).state != Animation.STATE_DIE)&&(frozen_enemies == false))
				{

					int w = enemy_objects.elementAt(i).w;
					int h = enemy_objects.elementAt(i).h;
					int er = enemy_objects.elementAt(i).collision_r;			

					int ex = enemy_objects.elementAt(i).getLeft() + w/2;
					int  ey = enemy_objects.elementAt(i).getTop() + h/2;	

					float dist = getDist(ex,ey,px,py);

					if (dist < er + pr)
					{
						// apply damage to the player
						long elapsed = System.currentTimeMillis() - enemy_objects.elementAt(i).lastbite_time;

						// Each enemy bites at most once per bite_timeout. A bite takes
						// base_strength health, vibrates for 300 ms and starts the 3000 ms blood
						// overlay.
						if ( elapsed > enemy_objects.elementAt(i).bite_timeout)
						{
							PLAYER_HEALTH -= enemy_objects.elementAt(i).base_strength;
							if ( vibrator != null)
							{
								vibrator.vibrate(300);
							}
							show_blood_osd = 3000;
							show_blood_osd_time = System.currentTimeMillis();
							enemy_objects.elementAt(i).lastbite_time = System.currentTimeMillis();
						}
					}
				
				}
			}
		}		
		
		// DRAW BONUS OBJECTS
		drawBonusObjects();
		
		// DRAW BLOOD OSD:
		if ( show_blood_osd > 0)
		{
			long elapsed = System.currentTimeMillis() - show_blood_osd_time;
			
			if ( elapsed < show_blood_osd)
			{
				Paint p = new Paint();
				
				// The alpha fades linearly from 255 to 0; 1500 ms into a 3000 ms overlay gives
				// (1500*255)/3000 = 127.
				p.setAlpha((int)(((show_blood_osd - elapsed)*255)/show_blood_osd));
				if ( blood_osd != null)
				{
					if ( blood_osd.getHeight() > 0)
					{
						this_canvas.restore();
						this_canvas.save();
						// Stretches the 320 by 200 overlay over the screen, for example by 2.5 and
						// 2.4 on an 800 by 480 display.
						this_canvas.scale((float)(screen_width/320.0),(float)(screen_height/200.0));						
						this_canvas.drawBitmap(blood_osd, 0, 0, p);
						this_canvas.restore();
					}
				}
			}
		}
		// The weapon bar background is placed from the current bar's width, so it stays aligned
		// when the weapon changes.
		Bitmap barweapon = images_weapons.elementAt(weapons.elementAt(weapon_index).bar_image_id);
		if ( health_bar.getHeight()  > 0)
		{
			this_canvas.drawBitmap(health_bar, 0, 0, paint_global);
		}
		
		
		if ( weapon_bar.getHeight()  > 0)
		{
			this_canvas.drawBitmap(weapon_bar, screen_width-barweapon.getWidth()-50, 0, paint_global);
		}
		
		// draw Weapon BAR
		if ( barweapon.getHeight()  > 0)
		{
			this_canvas.drawBitmap(barweapon, 
							   screen_width-barweapon.getWidth() - 10, 
							   5, 
							   paint_global);
		}	
		// draw Health meter
		health_anim.drawCurrentState(this_canvas, animation_images, false);
		
		FONT_SIZE = 10;
		// Exactly 100 has three digits, so it starts 6 px further left than smaller values.
		if ( PLAYER_HEALTH == 100)
		{
			drawFont(14,33,""+PLAYER_HEALTH);
		}
		else
		{
			drawFont(20,33,""+PLAYER_HEALTH);			
		}
		
		// draw experience
		
		float prev_exp = ((CURRENT_LEVEL-1)*(CURRENT_LEVEL-1))*1000;
		// Level L spans (L-1)^2*1000 to L^2*1000 experience. Level 2 runs from 1000 to 4000, so
		// 2500 experience shows as 1500/3000 = 50%.
		float next_exp = (CURRENT_LEVEL*CURRENT_LEVEL)*1000;
		float exp_gap = next_exp - prev_exp;
		float curr_exp = experience_points - prev_exp;
			
		// level up process
		
		if (experience_points > next_exp)
		{
			// At most one level is gained per frame, and each level grants one skill point.
			CURRENT_LEVEL++;
			skill_points++;
		}
		
		// The badge stays visible while points are unspent. onTouchEvent opens the skill menu when
		// the badge area is tapped.
		if (skill_points > 0)
		{
			if (animation_images.elementAt(levelup_id).getHeight() > 0)
			{
				this_canvas.drawBitmap(animation_images.elementAt(levelup_id), 
									   screen_width-barweapon.getWidth() - 20 - animation_images.elementAt(levelup_id).getWidth(), 
									   0,
									   paint_global);			
						
			}	
		}
		
		String lvlstr;
		
		lvlstr = "Level : " + CURRENT_LEVEL + " | Exp : " + experience_points + " (" + Math.round(100*curr_exp/exp_gap) + "%)";
		
		drawFont(80,15, lvlstr);
		
		FONT_SIZE = 16;

		checkBonusCollisions();
		
		processBonuses();
				
		fps_cntr++;
		
		// At 0 health or below, the timer stops and the score upload state begins. load_internet
		// is cleared so drawSendToInt opens its page once.
		if ( PLAYER_HEALTH <= 0)
		{
			if (timer != null)
			{
				timer.cancel();
			}
			
			load_internet = false;
			current_game_state = GAME_STATE_SENDTOINTERNET;
		}
	}

	/**
	 * Serves both INTRO and LOAD: it draws the splash and moves on once loaded_ is set and more
	 * than 50 ms have passed since time_init. In INTRO it waits 46 frames (init_cnt) before
	 * loading the menus. In LOAD it calls initNewGame on each pass that has not yet switched to
	 * PLAYING.
	 */
	public void drawIntro()
	{
		// draw splash here
		// check if process finished if not just exit
		// else load menu and switch state
		long elapsed = 0;
		if (this_canvas != null)
		{
			if (splash_bitmap != null)
			{
				if (splash_bitmap.getHeight() > 0)
				{
					this_canvas.drawBitmap(splash_bitmap, 0, 0, paint_global);
				}

				if (splash_bitmap.getHeight() > 0)
				{
					if (loaded_ == true)
					{
						if (time_init == 0)
						{
							time_init = System.currentTimeMillis();
						}
						else
						{
							elapsed = System.currentTimeMillis() - time_init;
						}
					}

				}

				// pass to menu state
				if (loaded_ == true)
				{
					if ((elapsed > 50)&& (current_game_state == GAME_STATE_INTRO))
					{
						changeState(GAME_STATE_MENU0);
					}
				}

				if (loaded_ == true)
				{
					if ((elapsed > 50)&& (current_game_state == GAME_STATE_LOAD))
					{
						changeState(GAME_STATE_PLAYING);
					}
				}					


				if ((current_game_state == GAME_STATE_LOAD ))
				{
					initNewGame();
					initializing = true;

				}
				else if ((!initializing)&&(init_cnt > 45))
				{
					initMenus();
					initializing = true;
				}
				else
				{
					init_cnt++;
				}	
			}
		}
	}
	
	/**
	 * Runs in two phases. First it hides the ad through the parent activity, which must be a DOK
	 * set with setParentAct, and draws the static splash for four frames before initSplash. Then
	 * it steps through the frames, holds the last one for 3000 ms while the logo fades in, and
	 * goes to MENU0. pass_splash skips straight to the menus.
	 */
	void drawSplash()
	{
		DOK d = (DOK)this_parent_act;
		if (init_splash == false)
		{
			d.setAdVisible(View.INVISIBLE);
			
			// keep drawing the splash for a few frames before loading the animation
			if (splash_init > 3)
			{
				initSplash();
			}
			else
			{
				splash_init++;
				// Reloading on each early frame picks up the real screen size once layout has
				// happened.
				splash_bitmap = loadDrawable(R.drawable.splash, screen_width, screen_height);					
			}

			if ((splash_bitmap != null))
			{
				if (splash_bitmap.getHeight() > 0)
				{
					this_canvas.drawBitmap(splash_bitmap, 0, 0, paint_global);
				}
			}				
		}
		else 
		{
			if (pass_splash == true)
			{
				loadMenus();
				changeState(GAME_STATE_MENU0);
				
			}
			else
			{
				// check if splash time has expired proceed to menu init state
				float scalex = (float)this_canvas.getWidth() / animation_images.elementAt(splash_start_id).getWidth();
				// The frames are scaled to fill the canvas; 400 by 240 frames on an 800 by 480
				// canvas use 2.0 on both axes.
				float scaley = (float)this_canvas.getHeight() / animation_images.elementAt(splash_start_id).getHeight();

				// The roughly 2000 ms total is spread over the whole set; with 35 images each
				// frame lasts 2000/35 = 57 ms.
				splash_time = 2000/animation_images.size();

				this_canvas.restore();

				// current_id advances one frame each time a frame has been shown longer than
				// splash_time, and stops at splash_end_id.
				if (current_id < splash_end_id)
				{
					if (System.currentTimeMillis() - splash_timer > splash_time )	
					{
						this_canvas.save();
						this_canvas.scale(scalex, scaley);

						this_canvas.drawBitmap(animation_images.elementAt(current_id++), 0, 0, paint_global);

						this_canvas.restore();		

						splash_timer = System.currentTimeMillis();
					}
					else
					{
						this_canvas.save();
						this_canvas.scale(scalex, scaley);
						this_canvas.drawBitmap(animation_images.elementAt(current_id), 0, 0, paint_global);		
						this_canvas.restore();												
					}
				}
				else
				{
					if (System.currentTimeMillis() - splash_timer > 3000)	
					{
						loadMenus();
						changeState(GAME_STATE_MENU0);	
						d.setAdVisible(View.VISIBLE);
					}		
					else
					{
						int alpha = 0;

						this_canvas.save();
						this_canvas.scale(scalex, scaley);			
						this_canvas.drawBitmap(animation_images.elementAt(current_id), 0, 0, paint_global);		
						
						long elapsed = System.currentTimeMillis() - splash_timer;
						
						// The logo's alpha is elapsed/5 up to 255, so 500 ms gives 100 and it is
						// fully opaque after 1275 ms.
						alpha = (int)((elapsed / 5) > 255 ? 255 : (elapsed / 5));
						
						this_canvas.restore();
						paint_global.setAlpha(alpha);
						this_canvas.drawBitmap(animation_images.elementAt(splash_studio_id), 
											   screen_width/2 - animation_images.elementAt(splash_studio_id).getWidth()/2, 
											   screen_height - animation_images.elementAt(splash_studio_id).getHeight() - 25, paint_global);						
						paint_global.setAlpha(255);
					}
				}
			}	
		}
	}
	/**
	 * Loads anim34 down to anim1, so the first frame in the list is anim34. Missing frames are
	 * skipped. The logo is appended after the range, and init_splash switches drawSplash to its
	 * second phase.
	 */
	private void initSplash()
	{
		// load splash animation frames

		releaseEveryThing();

		animation_images = new Vector<Bitmap>();
		String package_name = "com.sellalio.android.DOK";
		String ptype = "drawable";

		int i, w, h, resid;

		String prefix;

		splash_start_id = animation_images.size();

		// load slides
		prefix = "anim";
		w = 400;
		h = 240;
		for (i = 34; i > 0; i--)
		{
			resid = getResources().getIdentifier(prefix+i, ptype, package_name);

			if (resid > 0)
			{
				animation_images.add(loadDrawable(resid,w,h));
			}
		}

		splash_end_id = animation_images.size() - 1 ;
		
		// Load studio logo
		
		splash_studio_id = animation_images.size();
			
		prefix = "zennstud1";
		w = 361;
		h = 38;
		resid = getResources().getIdentifier(prefix, ptype, package_name);

		if (resid > 0)
		{
			animation_images.add(loadDrawable(resid,w,h));
		}

		splash_animation = new MonoAnimation();
		splash_animation.id_start = splash_start_id;
		splash_animation.id_end = splash_end_id;
		splash_animation.duration = 1500;
		splash_animation.repeating = false;

		splash_animation.left = 0;
		splash_animation.top = 0;

		init_splash = true;		
	}
		
	/**
	 * Used in NEWGAME. It draws the splash, waits 46 frames after the menu choice (init_cnt is
	 * reset there), calls initNewGame once through the initializing flag, and switches to PLAYING
	 * once loaded_ is set and more than 50 ms have passed since time_init.
	 */
	private void drawGameLoad()
	{
		long elapsed = 0;
		if (this_canvas != null)
		{
			if (splash_bitmap != null)
			{
				if (splash_bitmap.getHeight() > 0)
				{
					this_canvas.drawBitmap(splash_bitmap, 0, 0, paint_global);
				}

				if (splash_bitmap.getHeight() > 0)
				{
					if (loaded_ == true)
					{
						if (time_init == 0)
						{
							time_init = System.currentTimeMillis();
						}
						else
						{
							elapsed = System.currentTimeMillis() - time_init;
						}
					}

				}

				// pass to playing state
				if ((loaded_ == true) && (elapsed > 50))
				{
					changeState(GAME_STATE_PLAYING);
				}
				else if ((!initializing)&&(init_cnt > 45))
				{
					initNewGame();
					initializing = true;
				}
				else
				{
					init_cnt++;
				}	
			}
		}		
	}
	
	public void drawMenu()
	{
	}

	public void loadBonuses()
	{
		// bomb used by the nuke bonus
		bombs = new Vector<Bomb>();
		// Builds the templates in a fixed order: six non-weapon bonuses, then the weapons last.
		// throwNewBonus depends on that split, and every image id comes from loadIngameGraphics,
		// which must run first.
		bonus_temps = new BonusObjects();
		
		Bomb bomb = new Bomb();
		// The nuke kills living enemies within 300 px plus their own radius of the player's
		// centre.
		bomb.radius = 300;
		bomb.image_id = -1;
		bombs.add(bomb);
		
		// health bonuses: 15% 50% 100%
		BonusObject bonus_15 = new BonusObject();
		// The health templates restore 15, 50 or 100 health, capped at 100 in applyBonus.
		bonus_15.image_id = health_15_id;
		bonus_15.health = 15;
		
		bonus_temps.addNew(bonus_15);
		
		BonusObject bonus_50 = new BonusObject();
		bonus_50.image_id = health_50_id;
		bonus_50.health = 50;
		
		bonus_temps.addNew(bonus_50);
		
		BonusObject bonus_100 = new BonusObject();
		bonus_100.image_id = health_100_id;
		bonus_100.health = 100;
		
		bonus_temps.addNew(bonus_100);
		
		BonusObject nuke = new BonusObject();
		nuke.image_id = bonus_nuke_id;
		nuke.bomb_id = 0;
		
		bonus_temps.addNew(nuke);
		
		// The shield lasts 10000 ms and the freeze 5000 ms, counted down in processBonuses.
		BonusObject shield = new BonusObject();
		shield.image_id = bonus_shield_id;
		shield.shield = 1;
		shield.player_image_id = bonus_shield_id;
		shield.timeout = 10000;
		
		bonus_temps.addNew(shield);
		
		BonusObject froze = new BonusObject();
		froze.image_id = bonus_froze1_id;
		froze.enemies_image_id = bonus_froze_id;
		froze.timeout = 5000;
		froze.frozen = 1;
		
		bonus_temps.addNew(froze);
		
		// weapon pickups, kept last in the bonus list
		weapon_count = 7;
		
		// Weapon template n carries weapon_id n, which matches the weapon at position n in
		// loadWeapons.
		BonusObject weapon = new BonusObject();
		weapon.image_id = weapon_start_id;
		weapon.weapon_id = 0;
 		bonus_temps.addNew(weapon);
 		
 		weapon = new BonusObject();
		weapon.image_id = weapon_start_id+1;
		weapon.weapon_id = 1;
 		bonus_temps.addNew(weapon);
 		
 		weapon = new BonusObject();
		weapon.image_id = weapon_start_id+2;
		weapon.weapon_id = 2;
 		bonus_temps.addNew(weapon);
 		
 		weapon = new BonusObject();
		weapon.image_id = weapon_start_id+3;
		weapon.weapon_id = 3;
 		bonus_temps.addNew(weapon);
 		
 		weapon = new BonusObject();
		weapon.image_id = weapon_start_id+4;
		weapon.weapon_id = 4;
 		bonus_temps.addNew(weapon);
 		
 		weapon = new BonusObject();
		weapon.image_id = weapon_start_id+5;
		weapon.weapon_id = 5;
 		bonus_temps.addNew(weapon);
 		
 		weapon = new BonusObject();
		weapon.image_id = weapon_start_id+6;
		weapon.weapon_id = 6;
 		bonus_temps.addNew(weapon);
	}
	
	
	public void throwNewBonus(int x, int y)
	{
		// drop a weapon until one was picked up, afterwards other bonuses by luck
		if ( bonus_obj.size() < MAX_BONUS_OBJECTS)
		{
			// x and y are map coordinates, and r is 0 to 99. Before any weapon has been picked up
			// every drop is a weapon, and afterwards r == 67 still forces one. Otherwise a
			// non-weapon drops when r < PLAYER_LUKE + player_luke_skill; with a skill of 4, that
			// is r < 9, a 9% chance.
			int r = random_.nextInt(100);
			
			if (weapon_thrown && (r != 67))
			{
				if (r < PLAYER_LUKE + player_luke_skill)
				{
					// Chooses evenly among the non-weapon templates, ids 0 to size - weapon_count
					// - 1; with 13 templates and 7 weapons that is ids 0 to 5.
					int id = random_.nextInt(this.bonus_temps.size() - weapon_count);
					
					ThrowenBonuses newobj = new ThrowenBonuses();
					
					newobj.id = id;
					newobj.x = x;
					newobj.y = y;
					newobj.stime = System.currentTimeMillis();
					bonus_obj.add(newobj);					
				}
				
			}
			else
			{
				// Chooses evenly among the last weapon_count templates; with 13 templates and 7
				// weapons that is ids 6 to 12.
				int id = this.bonus_temps.size() - weapon_count + random_.nextInt(weapon_count);

				ThrowenBonuses newobj = new ThrowenBonuses();
				
				newobj.id = id;
				newobj.x = x;
				newobj.y = y;
				newobj.stime = System.currentTimeMillis();

				bonus_obj.add(newobj);
			}
		}

		
	}
	
	
	public void drawBonusObjects()
	{
		// loop throu bonus objects and draw show or delete them
		
		for (int i = 0; i < bonus_obj.size(); i++)
		{
			// calculate lifetime of bonus object
			long life = this.bonus_temps.getLifeTime(bonus_obj.elementAt(i).id);
			
			// The time left is the template's lifetime minus the time since the drop. Expired
			// bonuses are removed, and i-- keeps the loop on the next one.
			long lefttime = life - (System.currentTimeMillis() - bonus_obj.elementAt(i).stime);
			
			if (lefttime <= 0)
			{	
				this.bonus_obj.remove(i);
								
				i--;
			}	
			else
			{
				// draw image

				int image_id = this.bonus_temps.getImageId(bonus_obj.elementAt(i).id);

				// Only ids above 0 are drawn or can be picked up.
				if ( image_id > 0)
				{
					Bitmap im = animation_images.elementAt(image_id);

					int x = bonus_obj.elementAt(i).x - im.getWidth()/2 + map_rect_left;
					int y = bonus_obj.elementAt(i).y - im.getHeight()/2 + map_rect_top;


					if ( im.getHeight() > 0)
					{
						if (lefttime < 7000)
						{
							Paint p = new Paint();


							// In its last 7000 ms a bonus fades from alpha 255 toward 75; with
							// 3500 ms left it is drawn at 75 + 180*3500/7000 = 165.
							p.setAlpha((int)(75+(180*lefttime)/7000));

							this_canvas.drawBitmap(im, x, y, p);
						}
						else
						{
							this_canvas.drawBitmap(im, x, y, paint_global);	
						}

					}
				}
			}
		}
		
	}
	
	// check player collision with bonus
	
	public void checkBonusCollisions()
	{
		// A bonus is picked up when the player's centre comes within half the icon's height plus
		// the player's radius plus 5. For a 64 px icon and radius 15 that is 32 + 20 = 52 px. It
		// is applied, then removed, and i-- keeps the loop on the next one.
		for (int i = 0; i < bonus_obj.size(); i++)
		{
			int image_id = this.bonus_temps.getImageId(bonus_obj.elementAt(i).id);

			if ( image_id > 0)
			{
				Bitmap im = animation_images.elementAt(image_id);
				
				float r1 = im.getHeight()/2;
				float x1 = bonus_obj.elementAt(i).x+map_rect_left;
				float y1 = bonus_obj.elementAt(i).y+map_rect_top;
			
				int x2 = animation_objects.elementAt(PLAYER_ID).getLeft() + animation_objects.elementAt(PLAYER_ID).w/2;
				int y2 = animation_objects.elementAt(PLAYER_ID).getTop() + animation_objects.elementAt(PLAYER_ID).h/2;
				int r2 = animation_objects.elementAt(PLAYER_ID).collision_r+5;		
				
				float dist = getDist(x1,y1,x2,y2);
				
				if ( dist  <= r1 + r2 )
				{
					applyBonus(i);
					
					bonus_obj.remove(i);
					i--;
				}	
			}
		}
	}
	
	// apply bonus to the player
	
	public void applyBonus(int index)
	{
		// check for health
		int health = this.bonus_temps.getHealth(bonus_obj.elementAt(index).id);
		
		// Each effect of the template is checked on its own. Health is capped at 100, so 90 + 15
		// gives 100.
		if ( health > 0)
		{
			PLAYER_HEALTH = (PLAYER_HEALTH+health) > 100 ? 100 : (PLAYER_HEALTH + health);
		}
		
		// check for weapon
		int weapon_id = this.bonus_temps.getWeaponId(bonus_obj.elementAt(index).id);
		
		// A weapon pickup switches weapons and sets weapon_thrown, so later drops follow the luck
		// roll.
		if ( weapon_id >= 0)
		{
			weapon_index = weapon_id;
			
			weapon_thrown = true;
		}	
		
		// check for shield
		if ( this.bonus_temps.getShield(bonus_obj.elementAt(index).id) > 0)
		{
			// A new shield replaces any active one and restarts its timeout.
			if (current_shield_id > 0)
			{
				current_shield_id = -1;
			}
			
			current_shield_id = this.bonus_temps.getPlayerImageId(bonus_obj.elementAt(index).id);

			
			shield_time_start = System.currentTimeMillis();
			shield_time_out = this.bonus_temps.getTimeout(bonus_obj.elementAt(index).id);
			
			shield_overlay_index = this.player_bonus_overlay_id.size();
			shield_overlay_image = current_shield_id;
			shield_last_tick = System.currentTimeMillis();
		}			
		
		// check for freeze
		if ( this.bonus_temps.getFrozen(bonus_obj.elementAt(index).id) > 0)
		{
			frozen_enemies = true;
			
			
			froze_time_start = System.currentTimeMillis();
			froze_time_out = this.bonus_temps.getTimeout(bonus_obj.elementAt(index).id);
			froze_enemy_overlay_image = this.bonus_temps.getEnemyImageId(bonus_obj.elementAt(index).id);
			
			// -1 makes the first processBonuses pass skip the subtraction and only record a tick
			// time.
			froze_last_tick = -1;
		}		
		
		// NUKE BOMB
		int bomb_index = this.bonus_temps.getBombId(bonus_obj.elementAt(index).id);
		
		// The nuke shakes the screen, plays its sound and kills every living enemy in range. Each
		// kill stamps blood and grants experience, and may drop a bonus, as a bullet kill does,
		// but without the enemy's death sound.
		if ( bomb_index >= 0)
		{
			shake_screen = true;
			shake_start_time = System.currentTimeMillis();
			// nuke enemies which are in the radius of bomb
			
			int px = animation_objects.elementAt(PLAYER_ID).getLeft() + animation_objects.elementAt(PLAYER_ID).w/2;
			int py = animation_objects.elementAt(PLAYER_ID).getTop() + animation_objects.elementAt(PLAYER_ID).h/2;
			int pr = bombs.elementAt(bomb_index).radius;
			
			
			this.playSound(nuke_sound_id);	
			
			for (int i = 0; i < enemy_objects.size(); i++)
			{		
				if (enemy_objects.elementAt(i).state != Animation.STATE_DIE)
				{

					int w = enemy_objects.elementAt(i).w;
					int h = enemy_objects.elementAt(i).h;
					int er = enemy_objects.elementAt(i).collision_r;			

					int ex = enemy_objects.elementAt(i).getLeft() + w/2;
					int  ey = enemy_objects.elementAt(i).getTop() + h/2;	

					float dist = getDist(ex,ey,px,py);
					if (dist < er + pr)
					{
						enemy_objects.elementAt(i).health = 0;

						float theta = (float)(enemy_objects.elementAt(i).animation_rotation + enemy_objects.elementAt(i).animation_rotation_offset*Math.PI/180);

						// merge this to map
						mergeToMap(animation_images.elementAt(bloods_start_id+random_.nextInt(3)),
								   ex-w/2-map_rect_left,ey-h/2-map_rect_top,theta);
						
						experience_points += enemy_objects.elementAt(i).exp;
						
						enemy_objects.elementAt(i).state = Animation.STATE_DIE;			
						enemy_objects.elementAt(i).die.last_id = enemy_objects.elementAt(i).die.id_start;

						throwNewBonus(ex-map_rect_left,ey-map_rect_top);	
						
					}
				
				}
			}
		}	
	}
	
	// DRAW SPECIAL BONUS OERLAYS
	
	public void processBonuses()
	{
		// draw shield overlay
		if (current_shield_id > 0)
		{
			// The shield counts down by real time between draws. Menu states set the tick to -1,
			// so time spent paused is not taken off.
			if (shield_last_tick > 0)
			{
				shield_time_out -= (System.currentTimeMillis() - shield_last_tick);
			}
			
			if ( shield_time_out < 0)
			{
				current_shield_id = -1;
			}
			else
			{
				// draw the shield, fading out with its remaining time
				shield_last_tick = System.currentTimeMillis();
				
				int x,y;
				
				// The alpha is the remaining ms / 10, capped at 150, so the shield starts fading
				// during its last 1500 ms; with 1000 ms left the alpha is 100.
				paint_global.setAlpha((int)(shield_time_out/10 > 150 ? 150 : shield_time_out/10));
				
				x = animation_objects.elementAt(PLAYER_ID).getLeft() + (animation_objects.elementAt(PLAYER_ID).w/2) - animation_images.elementAt(shield_overlay_image).getWidth()/2;
				y = animation_objects.elementAt(PLAYER_ID).getTop() + (animation_objects.elementAt(PLAYER_ID).h/2) - animation_images.elementAt(shield_overlay_image).getHeight()/2;			
				this_canvas.drawBitmap(animation_images.elementAt(shield_overlay_image), x, y, paint_global);			
	
				paint_global.setAlpha(255);								
			}
			
			
		}
		
		// draw overlay
		if (this.player_bonus_overlay_id.size() > 0)
		{
			// Each extra player overlay id is drawn centred on the player at alpha 150.
			for (int i = 0; i < player_bonus_overlay_id.size(); i++)
			{
				int x,y;
				x = animation_objects.elementAt(PLAYER_ID).getLeft() + (animation_objects.elementAt(PLAYER_ID).w/2) - animation_images.elementAt(player_bonus_overlay_id.elementAt(i)).getWidth()/2;
				y = animation_objects.elementAt(PLAYER_ID).getTop() + (animation_objects.elementAt(PLAYER_ID).h/2) - animation_images.elementAt(player_bonus_overlay_id.elementAt(i)).getHeight()/2;
				
				paint_global.setAlpha(150);
				
				this_canvas.drawBitmap(animation_images.elementAt(player_bonus_overlay_id.elementAt(i)), x, y, paint_global);
			
				paint_global.setAlpha(255);
			}
		}
		
		// draw froze
		
		// draw froze overlay on enemy1
		if (this.frozen_enemies)
		{
			// The freeze counts down the same way as the shield. froze_last_tick is updated after
			// the check, whether or not the freeze has just ended.
			if (froze_last_tick > 0)
			{
				froze_time_out -= (System.currentTimeMillis() - froze_last_tick);
			}				
			
			if ( froze_time_out < 0)
			{
				frozen_enemies = false;
			}
			else
			{
				for (int i = 0; i < enemy_objects.size(); i++)
				{
					if (enemy_objects.elementAt(i).state != Animation.STATE_DIE)
					{
						int x = enemy_objects.elementAt(i).getLeft() + enemy_objects.elementAt(i).w/2 - animation_images.elementAt(froze_enemy_overlay_image).getWidth()/2;
						int y = enemy_objects.elementAt(i).getTop() + enemy_objects.elementAt(i).h/2 - animation_images.elementAt(froze_enemy_overlay_image).getHeight()/2;

						// The overlay turns with the enemy's heading, converted here from radians
						// to degrees for the canvas.
						float theta = (float)(enemy_objects.elementAt(i).animation_rotation + enemy_objects.elementAt(i).animation_rotation_offset*Math.PI/180);

						this_canvas.save();

						this_canvas.rotate((float)(theta * 180 / Math.PI), enemy_objects.elementAt(i).w/2 + x , enemy_objects.elementAt(i).h/2 + y);

						paint_global.setAlpha((int)(froze_time_out/10 > 150 ? 150 : froze_time_out/10));

						this_canvas.drawBitmap(animation_images.elementAt(froze_enemy_overlay_image), x, y, paint_global);

						paint_global.setAlpha(255);

						this_canvas.restore();
					}					
				}
			}
			
			froze_last_tick = System.currentTimeMillis();
		}	
		
	}
	/**
	 * A bonus lying on the map: the index of its template in bonus_temps, its map position and the
	 * time it was dropped.
	 */
	class ThrowenBonuses
	{
		public int id;
		public int x;
		public int y;
		public long stime;
	}
	
	class AppliedBonuses
	{
		public int id;
		public int start_time;
	}
	
	/**
	 * speed is the minimum time in ms between volleys, bullet_count is the number of bullets per
	 * volley, bullet_radiant is the spread in degrees, strength is the damage per hit, and
	 * die_if_collided removes a bullet on its first hit.
	 */
	class Weapon
	{
		public String name;
		public int bullet_id;
		public int image_id;
		public int bar_image_id;
		public int bullet_image_id;
		public int bullet_gradient_length;
		public int bullet_count;
		public int bullet_radiant;
		public int bullet_speed;
		public int speed;
		public int sound_id;
		public int strength;
		public boolean die_if_collided;
	}
	
	/**
	 * The radius is in screen pixels around the player's centre.
	 */
	class Bomb
	{
		int radius;
		int image_id;
	}
	
	/**
	 * Weapon n uses bar image barweapon_start_id + n and overlay weapon_overlay_start_id + n, and
	 * weapon pickups select it by weapon_id n, so this order must match both.
	 */
	public void loadWeapons()
	{
		weapons = new Vector<Weapon>();
		Weapon pistol = new Weapon();
		pistol.name = "Pistol";
		pistol.bar_image_id = this.barweapon_start_id;
		pistol.image_id = this.weapon_overlay_start_id;
		pistol.bullet_image_id = this.bullet_1_id;
		pistol.bullet_gradient_length = 75;
		pistol.bullet_count = 1;
		pistol.bullet_radiant = 5;
		pistol.bullet_speed = 1;
		// A speed of 1000 allows one pistol shot per second; the Uzi's 150 allows about 6.7.
		pistol.speed = 1000;
		pistol.strength = 75;
		pistol.sound_id = 0;		
		pistol.die_if_collided = true;
		weapons.add(pistol);
		
		Weapon uzi = new Weapon();
		uzi.name = "Uzi";
		uzi.bar_image_id = this.barweapon_start_id+1;
		uzi.image_id = this.weapon_overlay_start_id+1;
		uzi.bullet_image_id = this.bullet_1_id;
		uzi.bullet_gradient_length = 25;
		uzi.bullet_count = 1;
		uzi.bullet_radiant = 30;
		uzi.bullet_speed = 1;
		uzi.speed = 150;
		uzi.strength = 80;
		uzi.sound_id = 3;
		uzi.die_if_collided = true;
		weapons.add(uzi);		
		
		
		// colt
		Weapon colt = new Weapon();
		colt.name = "Colt M4";
		colt.bar_image_id = this.barweapon_start_id+2;
		colt.image_id = this.weapon_overlay_start_id+2;
		colt.bullet_image_id = this.bullet_1_id;
		colt.bullet_gradient_length = 25;
		colt.bullet_count = 1;
		colt.bullet_radiant = 15;
		colt.bullet_speed = 1;
		colt.speed = 250;
		colt.strength = 100;
		colt.sound_id = 4;
		colt.die_if_collided = true;
		weapons.add(colt);		
		
		// AWP
		Weapon awp = new Weapon();
		awp.name = "AWP";
		awp.bar_image_id = this.barweapon_start_id+3;
		awp.image_id = this.weapon_overlay_start_id+3;
		awp.bullet_image_id = this.bullet_2_id;
		awp.bullet_gradient_length = 155;
		awp.bullet_count = 1;
		awp.bullet_radiant = 0;
		awp.bullet_speed = 1;
		awp.speed = 1500;
		awp.strength = 1000;
		awp.sound_id = 5;	
		// AWP bullets are not removed on a hit and can pass through several enemies.
		awp.die_if_collided = false;
		weapons.add(awp);		
		

		// Shotgun
		Weapon shotgun = new Weapon();
		shotgun.name = "Shotgun";
		shotgun.bar_image_id = this.barweapon_start_id+4;
		shotgun.image_id = this.weapon_overlay_start_id+4;
		shotgun.bullet_image_id = this.bullet_2_id;
		shotgun.bullet_gradient_length = 75;
		// Seven pellets spread over 40 degrees: nextInt(40) - 20 puts each one between -20 and +19
		// degrees.
		shotgun.bullet_count = 7;
		shotgun.bullet_radiant = 40;
		shotgun.bullet_speed = 1;
		shotgun.speed = 1000;
		shotgun.strength = 75;
		shotgun.sound_id = 6;	
		shotgun.die_if_collided = true;		
		weapons.add(shotgun);		

		
		// Minigun
		Weapon minigun = new Weapon();
		minigun.name = "Minigun";
		minigun.bar_image_id = this.barweapon_start_id+5;
		minigun.image_id = this.weapon_overlay_start_id+5;
		minigun.bullet_image_id = this.bullet_1_id;
		minigun.bullet_gradient_length = 5;
		minigun.bullet_count = 1;
		minigun.bullet_radiant = 30;
		minigun.bullet_speed = 1;
		minigun.speed = 150;
		minigun.strength = 45;
		minigun.sound_id = 7;		
		minigun.die_if_collided = true;		
		weapons.add(minigun);		

		// AK-47
		Weapon ak47 = new Weapon();
		ak47.name = "AK-47";
		ak47.bar_image_id = this.barweapon_start_id+6;
		ak47.image_id = this.weapon_overlay_start_id+6;
		ak47.bullet_image_id = this.bullet_1_id;
		ak47.bullet_gradient_length = 75;
		ak47.bullet_count = 1;
		ak47.bullet_radiant = 15;
		ak47.bullet_speed = 1;
		ak47.speed = 250;
		ak47.strength = 110;
		ak47.sound_id = 8;		
		ak47.die_if_collided = true;		
		weapons.add(ak47);		

		
	}
	
	// firing main player with selected weapon
	public void fire()
	{
		// Creates bullet_count bullets, each aimed along last_theta plus its own random spread,
		// then plays the weapon sound once per volley.
		int bullet_count = weapons.elementAt(weapon_index).bullet_count;
		for (int i = 0; i < bullet_count; i++)
		{
			Bullet b = new Bullet();

			int rad = weapons.elementAt(weapon_index).bullet_radiant;
			
			if (rad != 0)
			{
				// A spread of 30 gives nextInt(30) - 15, which is -15 to +14 degrees. It is
				// converted to radians below.
				rad = random_.nextInt(rad) - (rad/2);	
			}				
			

			float theta_rand = (float)(rad*Math.PI/180);

			b.speed = weapons.elementAt(weapon_index).bullet_speed;
			
			b.setTheta(last_theta + theta_rand);
			b.setBulletBitmap(this.weapons.elementAt(weapon_index).bullet_image_id);
			b.setBulletGradientLength(this.weapons.elementAt(weapon_index).bullet_gradient_length);
			b.setDieIfCollided(this.weapons.elementAt(weapon_index).die_if_collided);

			int px = animation_objects.elementAt(PLAYER_ID).getLeft() + animation_objects.elementAt(PLAYER_ID).w/2;
			int py = animation_objects.elementAt(PLAYER_ID).getTop() + animation_objects.elementAt(PLAYER_ID).h/2;


			b.setMapCoordinatesOffset(
									  map_rect_left,
									  map_rect_top,
									  map_rect_width,
									  map_rect_height);

			
			// With r = -50, both points start 50 px from the player's centre along last_theta. For
			// centre (400, 240), an angle of 0 and map_rect_left -240, the previous point is (450,
			// 240) and the start point is (690, 240 - map_rect_top). The previous point is in
			// screen coordinates and the start point in map coordinates.
			float r = -50;
			b.setPrevPoint(px-(int)(r*Math.cos(last_theta)),
						   py-(int)(r*Math.sin(last_theta)));

			b.setStartPoint(px-(int)(r*Math.cos(last_theta))-map_rect_left, 
							py-(int)(r*Math.sin(last_theta))-map_rect_top);
			
			b.strength = weapons.elementAt(weapon_index).strength;
			bullet_object.add(b);
		}	
		this.playSound(weapons.elementAt(weapon_index).sound_id);		
	}

	public void addEnemy()
	{

		EnemyAI new_enemy = new EnemyAI();
		// Type 2 only appears from level 5. Below that it becomes type 1, so zombies come up twice
		// as often as spiders.
		int i = random_.nextInt(3);

		// the second zombie type appears from level 5
		if ((CURRENT_LEVEL < 5)&&(i == 2))
		{
			i = 1;
		}
		switch (i)
		{
		case 0: // spider
			new_enemy.walk.id_start = spider_walk_start_id;
			new_enemy.walk.id_end = spider_walk_end_id;
			new_enemy.walk.id_overlay = -1;
			new_enemy.walk.duration = 700;

			new_enemy.die.id_start = spider_die_start_id;
			new_enemy.die.id_end = spider_die_end_id;
			new_enemy.die.id_overlay = -1;
			new_enemy.die.duration = 1000;			


			new_enemy.animation_rotation_offset = 90;
			new_enemy.overlay_rotation_offset = 90;
			new_enemy.animation_rotation = 0;
			new_enemy.state = Animation.STATE_WALK;

			new_enemy.target_x = man_rect_left-map_rect_left;
			new_enemy.target_y = man_rect_top-map_rect_top;		
			new_enemy.target_w = man_rect_width;
			new_enemy.target_h = man_rect_height;		

			// Health grows with level and experience shrinks with it: a level 3 spider has 270
			// health and gives 450/3 = 150 experience.
			new_enemy.base_health = CURRENT_LEVEL*(90);
			new_enemy.base_speed = 70;
			new_enemy.base_strength = 20;
			// nextInt(1) always returns 0, so this equals CURRENT_LEVEL.
			new_enemy.level = CURRENT_LEVEL + random_.nextInt(1);
			new_enemy.collision_r = 20;
			new_enemy.map_left = map_rect_left;
			new_enemy.map_top = map_rect_top;
			new_enemy.map_width = map_rect_width;
			new_enemy.map_height = map_rect_height;

			new_enemy.makeMove();
			
			new_enemy.exp = 450/CURRENT_LEVEL;
			
			new_enemy.bite_timeout = 4000;
			new_enemy.sound_id = 2;		
			new_enemy.riseUp();
			enemy_objects.add(new_enemy);			
			
			break;
		case 1:	// zombie			
			new_enemy.walk.id_start = zombie_walk_start_id;
			new_enemy.walk.id_end = zombie_walk_end_id;
			new_enemy.walk.id_overlay = -1;
			new_enemy.walk.duration = 1000;

			new_enemy.die.id_start = zombie_die_start_id;
			new_enemy.die.id_end = zombie_die_end_id;
			new_enemy.die.id_overlay = -1;
			new_enemy.die.duration = 1000;			


			new_enemy.animation_rotation_offset = 90;
			new_enemy.overlay_rotation_offset = 90;
			new_enemy.animation_rotation = 0;
			new_enemy.state = Animation.STATE_WALK;

			new_enemy.target_x = man_rect_left-map_rect_left;
			new_enemy.target_y = man_rect_top-map_rect_top;		
			new_enemy.target_w = man_rect_width;
			new_enemy.target_h = man_rect_height;		

			new_enemy.base_health = CURRENT_LEVEL*(40);
			new_enemy.base_speed = 100;
			new_enemy.base_strength = 10;
			new_enemy.level = CURRENT_LEVEL + random_.nextInt(2);
			new_enemy.collision_r = 20;
			new_enemy.map_left = map_rect_left;
			new_enemy.map_top = map_rect_top;
			new_enemy.map_width = map_rect_width;
			new_enemy.map_height = map_rect_height;

			new_enemy.riseUp();
			new_enemy.makeMove();		
			
			// Integer division: at level 7 a zombie gives 350/7 = 50 experience.
			new_enemy.exp = 350/CURRENT_LEVEL;
			
			new_enemy.bite_timeout = 7000;
			new_enemy.sound_id = 1;		
			
			enemy_objects.add(new_enemy);			
			break;
		case 2:				
		// Create new Zombie2 with new life
			new_enemy.walk.id_start = zombie_walk_start_id;
			new_enemy.walk.id_end = zombie_walk_end_id;
			new_enemy.walk.id_overlay = zombie_walk_overlay_id;
			new_enemy.walk.duration = 700;

			new_enemy.die.id_start = zombie_die_start_id;
			new_enemy.die.id_end = zombie_die_end_id;
			new_enemy.die.id_overlay = -1;
			new_enemy.die.duration = 1000;			


			new_enemy.animation_rotation_offset = 90;
			new_enemy.overlay_rotation_offset = 90;
			new_enemy.animation_rotation = 0;
			new_enemy.state = Animation.STATE_WALK;

			new_enemy.target_x = man_rect_left-map_rect_left;
			new_enemy.target_y = man_rect_top-map_rect_top;		
			new_enemy.target_w = man_rect_width;
			new_enemy.target_h = man_rect_height;		

			new_enemy.base_health = CURRENT_LEVEL*(30);
			new_enemy.base_speed = 30;
			new_enemy.base_strength = 30;
			new_enemy.level = CURRENT_LEVEL + random_.nextInt(2);
			new_enemy.collision_r = 15;
			new_enemy.map_left = map_rect_left;
			new_enemy.map_top = map_rect_top;
			new_enemy.map_width = map_rect_width;
			new_enemy.map_height = map_rect_height;

			new_enemy.riseUp();
			new_enemy.makeMove();		
			
			new_enemy.exp = 650/CURRENT_LEVEL;
			
			new_enemy.bite_timeout = 2000;
			new_enemy.sound_id = 1;	
			enemy_objects.add(new_enemy);				
			break;
		default:
			break;
		}
	}

	// moves the player and the map, spawns enemies and fires the weapon
	public class updateGame
	extends
	TimerTask {
		/**
		 * Runs on the Timer's own thread every 10 ms (see initNewGame), while onDraw runs on the
		 * UI thread. Both touch the same vectors and map offsets, so both hold the view's lock.
		 */
		@Override
		public void run() {
			// The whole tick does nothing once health is 0 or below.
			synchronized (GameView.this)
			{
			if (PLAYER_HEALTH > 0)
			{			
				long ms = System.currentTimeMillis() - start_time;
				
				total_passed += ms;
				// k shortens the step interval: a speed skill of 20 gives k = 50*20/100 + 1 = 11,
				// so a step is taken once total_passed exceeds 39 ms. total_passed is reset only
				// after a step.
				int k = (int)(man_timer*player_speed_skill/100.0) + 1;
				
				if ((total_passed > man_timer - (k)) && man_moving) 
				{
				
					// man rectilinear speed
					int px = 0;
					int py = 0;
					int man_rect_left_temp;
					int man_rect_top_temp;
					
	
							// Each step covers man_speed px truncated to whole pixels, so at 45
							// degrees it moves 2 px per axis instead of 2.12.
							px = (int)(Math.cos(man_move_theta)*man_speed);
	
							py = (int)(Math.sin(man_move_theta)*man_speed);
	
							man_rect_left_temp = animation_objects.elementAt(PLAYER_ID).getLeft() + (int)(Math.cos(man_move_theta)*man_speed);
							man_rect_top_temp = animation_objects.elementAt(PLAYER_ID).getTop() + (int)(Math.sin(man_move_theta)*man_speed);
	
							man_rect_left = animation_objects.elementAt(PLAYER_ID).getLeft();
							man_rect_top = animation_objects.elementAt(PLAYER_ID).getTop();
							
							
							// Moving right, once the player would pass two thirds of the screen
							// width (533 on an 800 px screen), the map scrolls instead. When the
							// map's right edge is within 5 px of the screen edge, the player moves
							// on, but only while inside the screen.
							if (px > 0)
							{
								if (man_rect_left_temp > screen_width - screen_width/3)
								{
									if (map_rect_left+map_rect_width <= screen_width-5)
									{
										if (man_rect_left <= screen_width-MAN_WIDTH)
										{
											man_rect_left += px;					
										}
									}
									else
									{
										map_rect_left-=px;
									}
	
								}
								else
								{
									man_rect_left += px;
								}
							}
							else
							{
								// Moving left mirrors this at one third of the width, and the map
								// stops scrolling once its left edge is at -10 or beyond.
								if (man_rect_left_temp < screen_width/3)
								{
									if (map_rect_left >= -10)
									{
										// MOVE MAN
	
										if (man_rect_left > 0)
										{
											man_rect_left += px;					
										}
	
									}
									else
									{
										map_rect_left-=px;
									}
	
								}
								else
								{
									// MOVE MAN
	
	
									man_rect_left += px;
								}
							}						
	
							// Vertical movement follows the same rules using screen_height.
							if (py > 0)
							{
								if (man_rect_top_temp > screen_height - screen_height/3)
								{
	
									if (map_rect_top+map_rect_height <= screen_height-5)
									{
										if (man_rect_top <= screen_height-MAN_HEIGHT)
										{
											man_rect_top += py;
	
	
										}
									}
									else
									{
										map_rect_top-=py;
	
									}
	
								}	
								else
								{
									man_rect_top += py;
								}
							}	
							else
							{
								if (man_rect_top_temp < screen_height/3)
								{
	
									if (map_rect_top >= -10)
									{
										// MOVE MAN
	
										if (man_rect_top > 0)
										{
											man_rect_top += py;					
										}
	
									}
									else
									{
										map_rect_top-=py;
	
									}
	
								}
								else
								{
									// MOVE MAN
	
	
									man_rect_top += py;
								}
	
							}
	
							animation_objects.elementAt(PLAYER_ID).setLeft(man_rect_left);
							animation_objects.elementAt(PLAYER_ID).setTop(man_rect_top);		
							// Resetting total_passed and start_time starts the wait for the next
							// step.
							total_passed = 0;
	
	
							start_time = System.currentTimeMillis();
						}
				 
				 
				
				
				// fps_last is refreshed about once per second from the frames that drawAnimations
				// counted.
				long fps_ms = System.currentTimeMillis() - fps_timer;
				if ((1000 < fps_ms))
				{
					fps_last = fps_cntr;
					fps_cntr = 0;
					fps_timer = System.currentTimeMillis();				
				}


				// do enemy1 birth
				
				MAX_ENEMY_COUNT = ENEMY_COUNT_BASE + CURRENT_LEVEL * ENEMY_COUNT_MULT;
				MAX_ENEMY_BIRTH_SPEED = ENEMY_BIRTH_SPEED_BASE - CURRENT_LEVEL * ENEMY_BIRTH_SPEED_MULT;
				
				if ( MAX_ENEMY_COUNT > MAX_ANIMATION_OBJECTS)
				{
					MAX_ENEMY_COUNT = MAX_ANIMATION_OBJECTS;
				}
				if ( MAX_ENEMY_BIRTH_SPEED < 100)
				{
					MAX_ENEMY_BIRTH_SPEED = 100;
				}
				
				long elapsed = System.currentTimeMillis() - last_enemy_birth_time;
				
				// At most one enemy is born per birth interval, and none while the cap is reached.
				if (MAX_ENEMY_BIRTH_SPEED < elapsed)
				{
					last_enemy_birth_time = System.currentTimeMillis();

					if (enemy_objects != null) 
					{
						if (MAX_ENEMY_COUNT > enemy_objects.size()) 
						{
							addEnemy();
						}
					}
					else
					{
						enemy_objects = new Vector<EnemyAI>();
						addEnemy();
					}				
				}
				
				if ( man_firing == true)
				{
					elapsed = System.currentTimeMillis() - fire_timeout;
					
					// A new volley fires when more than the weapon's speed plus fire_rate has
					// passed since the last one.
					if (elapsed > weapons.elementAt(weapon_index).speed + fire_rate)
					{
						fire();
						fire_timeout = System.currentTimeMillis();
					}
				}
			}
			}
		}
	}	
	
	// load the game font
	public void loadFonts()
	{		
		// FONT part
		paint_font.setTextSize(FONT_SIZE);
		paint_font.setColor(FONT_COLOR);
		// The font is read from the assets folder. paint_font is shared with the menus, so they
		// use it too.
		font_face = Typeface.createFromAsset(getContext().getAssets(), FONT_PATH);
		paint_font.setTypeface(font_face);
	}
	
	// drawFont string on canvas
	public void drawFont(int x, int y, String str)
	{		
		paint_font.setTextSize(FONT_SIZE);
		paint_font.setColor(FONT_COLOR);
		// Text is drawn only during a draw pass, when this_canvas is set.
		if (this_canvas != null)
		{					
			this_canvas.drawText(str, x,y, paint_font);			
		}
	}	
	
	public void initGame()
	{
	}
	
	/**
	 * loaded_ is false while loading, so drawIntro does not move on until the menus exist.
	 */
	public void initMenus()
	{
		// load menu graphics
		
		loaded_ = false;
		//INIT FONTS
		loadFonts();
		loadMenus();
		
		loaded_ = true;
		
	}
	
	/**
	 * Resets the player and the level, reloads graphics, bonuses and weapons in that dependency
	 * order, then starts a fresh timer that runs updateGame every 10 ms after a 10 ms delay.
	 */
	public void initNewGame()
	{
		// A cancelled java.util.Timer cannot take new tasks, so the old one is cancelled here and
		// a new Timer is created below.
		if ((timer != null))
		{
			timer.cancel();
		}
		loaded_ = false;
		// initialize game values
		
		current_shield_id = -1;
		weapon_thrown = false;
		weapon_index = 0;
		
		// Set life and speed skills to 0
		// playing on the 1d level
		
		skill_points = 0;
		
		PLAYER_HEALTH = 100;
		CURRENT_LEVEL = 1;
		
		man_firing = false;
		man_moving = false;
		
		// player skills 
		player_luke_skill = 0;
		player_speed_skill = 0;
		player_strength_skill = 0;
		
		PLAYER_HEALTH = 100;
		
		experience_points = 0;
		man_move_theta = 0;
		fire_theta = 0;
		
		man_speed = 3;
		man_timer = 50;
		
		man_moving = false;
		man_firing = false;
		man_move_theta = 0;
		man_moved = false;		
		
		last_theta = 0;
		 
		/* LOAD GRAPHICS :D */
		loadIngameGraphics();
		
		//INIT FONTS 
		loadFonts();
		
		// LOAD BONUSES
		loadBonuses();
		
		// LOAD WEAPONS
		loadWeapons();
		
		loaded_ = true;
		
		start_time = System.currentTimeMillis();
		
		timer = null;
		timer = new Timer();
		timer.schedule(new updateGame(), 10, 10);
	}
	
	/**
	 * Every state change restarts the music: the in-game loop for PLAYING and the menu loop for
	 * any other state.
	 */
	public void changeState(int state)
	{
		current_game_state = state;
		
		if ( current_game_state == GAME_STATE_PLAYING)
		{
			this.ingame_music.init(this.getContext());
			this.ingame_music.loadSound(R.raw.ingame0);
			this.ingame_music.playLooped();
		}
		else
		{
			this.ingame_music.init(this.getContext());
			this.ingame_music.loadSound(R.raw.menu0);
			this.ingame_music.playLooped();
		}
	}
	
	public void setParentAct(Activity activity)
	{
		this_parent_act = activity;
	}
	
	 /**
	  * Stores the new size. The splash is reloaded only in INTRO, and layout is redone only once
	  * resources are loaded.
	  */
	 @Override 
	 protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	 {
		 screen_width = w;
		 screen_height = h;
		 
		 // recalculate the first splash size and interface related stuff
		 if ( current_game_state == GAME_STATE_INTRO)
		 {
			 splash_bitmap = loadDrawable(R.drawable.splash,screen_width, screen_height);					 
		 }
		 
		 if (loaded_)
		 {
			// resize everything
			resizeResources();
		 }
	 }

	/**
	 * The state checks are separate ifs, so a state changed in one branch can be drawn by a later
	 * branch in the same pass. For example, drawSplash switching to MENU0 renders the menu
	 * immediately. Menu and loading states set the bonus ticks to -1 so that paused time does not
	 * count.
	 */
	@Override
	public synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		this_canvas = canvas;



		if (current_game_state == GAME_STATE_SPLASH)
		{
			drawSplash();
		}

		// draw intro
		if (current_game_state == GAME_STATE_INTRO)
		{
			drawIntro();
		}					

		// draw gameplay
		if (current_game_state == GAME_STATE_PLAYING)
		{
			drawAnimations();
			
		}

		// draw first menu
		if (current_game_state == GAME_STATE_MENU0)
		{
			if (menu0.enterMenu() == false)
			{
				menu0.renderMenu();	
			}
			
			froze_last_tick = -1;
			shield_last_tick = -1;
		}	

		// some loading process here
		if (current_game_state == GAME_STATE_LOAD)
		{
			drawIntro();
		}				

		if (current_game_state == GAME_STATE_NEWGAME)
		{
			drawGameLoad();
			froze_last_tick = -1;
			shield_last_tick = -1;
		}	
		
		if (current_game_state == GAME_STATE_MENU1)
		{
			drawMenu2();
			froze_last_tick = -1;
			shield_last_tick = -1;
		}		

		if (current_game_state == GAME_STATE_SKILLPOINTS)
		{
			drawSkillMenu();
			froze_last_tick = -1;
			shield_last_tick = -1;
		}	
		
		
		if (current_game_state == GAME_STATE_SENDTOINTERNET)
		{
			drawSendToInt();
		}	
		
		if (current_game_state == GAME_STATE_SHOWSCORES)
		{
			drawShowScores();
		}			
		
		// invalidate asks for another onDraw, so each frame schedules the next one.
		updateUi();

	}

	private void drawShowScores() 
	{
		// Replaces the activity's content with a web view, only once per entry into this state.
		if ( load_internet == false)
		{
			webview = new WebViewScores(this_parent_act);
			
			this_parent_act.setContentView(webview);
			
			webview.loadUrl("http://scores.example/other/games/dok/showscr.php");
	        
	        load_internet = true;
	        
	        webview.requestFocus(View.FOCUS_DOWN);
		}	 
	}

	private void drawSendToInt() 
	{
		if ( load_internet == false)
		{
			
			webview = new WebViewScores(this_parent_act);
			
			this_parent_act.setContentView(webview);
			
			// The request carries the reached level, the experience and APP_VERSION as query
			// parameters.
			webview.loadUrl("http://scores.example/other/games/dok/newscr.php?lvl="+CURRENT_LEVEL+"&exp="+experience_points+"&ver="+APP_VERSION);
	        
	        load_internet = true;
	        
	        webview.requestFocus(View.FOCUS_DOWN);
		}
	}
	
	/**
	 * The pause menu over the frozen map. menu1 is built on its first draw with the in-game image
	 * set and is then reused.
	 */
	private void drawMenu2() 
	{
		if (map_bitmap.getHeight() > 0)
		{
			this_canvas.save();
			this_canvas.scale((float)(1.0/MAP_SCALE),(float)(1.0/MAP_SCALE));
			this_canvas.drawBitmap(map_bitmap, map_rect_left/(1.0f/MAP_SCALE), map_rect_top/(1.0f/MAP_SCALE), paint_global);
			this_canvas.restore();
		}		
		
		if ( menu1 == null)
		{
			float offsettop = 0.15f;
			MenuElement resume = new MenuElement();
			
			resume.text = "Resume";
			resume.pos.left = (int)(screen_width*0.1);
			resume.pos.right = resume.pos.left + 400;
			resume.pos.top = (int)(screen_height*offsettop);		
			resume.pos.bottom =  resume.pos.top + 111;

			resume.onpos.left = (int)(screen_width*0.1);
			resume.onpos.right = resume.pos.left + 400;
			resume.onpos.top = (int)(screen_height*offsettop);		
			resume.onpos.bottom =  resume.pos.top + 111;		

			resume.text_offsets.x = 95;
			resume.text_offsets.y = 67;

			resume.fontsize = 32;
			resume.fontcolor = Color.rgb(255, 255, 255);

			resume.image_id = menu_button_image_id;
			resume.onimage_id = menu_onbutton_image_id;
			resume.onfontcolor = 0xFFFF0000;
			
			
			MenuElement new_game = new MenuElement();
			
			new_game.text = "New Game";
			new_game.pos.left = (int)(screen_width*0.1);
			new_game.pos.right = new_game.pos.left + 400;
			new_game.pos.top = (int)(screen_height*offsettop) + 110;		
			new_game.pos.bottom =  new_game.pos.top + 111;

			new_game.onpos.left = (int)(screen_width*0.1);
			new_game.onpos.right = new_game.pos.left + 400;
			new_game.onpos.top = (int)(screen_height*offsettop) + 110;		
			new_game.onpos.bottom =  new_game.pos.top + 111;		

			new_game.text_offsets.x = 70;
			new_game.text_offsets.y = 67;

			new_game.fontsize = 32;
			new_game.fontcolor = Color.rgb(255, 255, 255);

			new_game.image_id = menu_button_image_id;
			new_game.onimage_id = menu_onbutton_image_id;
			new_game.onfontcolor = 0xFFFF0000;		
			
			MenuElement exit = new MenuElement();
			
			exit.text = "Exit";
			exit.pos.left = (int)(screen_width*0.1);
			exit.pos.right = exit.pos.left + 400;
			exit.pos.top = (int)(screen_height*offsettop) + 220;		
			exit.pos.bottom =  exit.pos.top + 111;

			exit.onpos.left = (int)(screen_width*0.1);
			exit.onpos.right = exit.pos.left + 400;
			exit.onpos.top = (int)(screen_height*offsettop) + 220;		
			exit.onpos.bottom =  exit.pos.top + 111;

			exit.text_offsets.x = 130;
			exit.text_offsets.y = 67;

			exit.fontsize = 32;
			exit.fontcolor = Color.rgb(255, 255, 255);

			exit.image_id = menu_button_image_id;
			exit.onimage_id = menu_onbutton_image_id;
			exit.onfontcolor = 0xFFFF0000;
			
			menu1 = new MenuObj();
			
			menu1.elems.clear();
			
			
			menu1.elems.add(resume); // resume
			menu1.elems.add(new_game); // new game
			menu1.elems.add(exit); // exit
			menu1.canvas = this_canvas;

			menu1.paint_obj = paint_font;
			menu1.height = screen_height;
			menu1.width = screen_width;
			menu1.images = animation_images;
			menu1.background_image_id = -1;
			menu1.master = this;			
		}
		
		if (menu1 != null)
		{
			if (menu1.enterMenu() == false)
			{
				menu1.renderMenu();	
			}				
		}
	}

	private void drawSkillMenu() 
	{
		if (map_bitmap.getHeight() > 0)
		{
			// The map is drawn at the same scaled offset as in play.
			this_canvas.restore();
			this_canvas.save();
			this_canvas.scale((float)(1.0/MAP_SCALE),(float)(1.0/MAP_SCALE));
			this_canvas.drawBitmap(map_bitmap, map_rect_left/(1.0f/MAP_SCALE), map_rect_top/(1.0f/MAP_SCALE), paint_global);
			this_canvas.restore();
		}		
		
		FONT_SIZE = 22;
		// The title is centred on screen_width/2, and the alignment goes back to LEFT afterwards
		// because paint_font is shared.
		paint_font.setTextAlign(Paint.Align.CENTER);
		FONT_COLOR = Color.rgb(32, 74, 135);
		
		drawFont(screen_width/2,40, "USE YOUR SKILL POINTS" + " ( Left : " + skill_points + " points)");
		paint_font.setTextAlign(Paint.Align.LEFT);
		if ( menu2 == null)
		{
			float offsettop = 0.15f;
			MenuElement speed = new MenuElement();
			
			speed.text = "Speed  ( + " + this.player_speed_skill + "% )";
			
			speed.pos.left = (int)(screen_width*0.1);
			speed.pos.right = (int)(screen_width*0.9);
			speed.pos.top = (int)(screen_height*offsettop);		
			speed.pos.bottom =  speed.pos.top + 111;

			speed.onpos.left = (int)(screen_width*0.1);
			speed.onpos.right = (int)(screen_width*0.9);
			speed.onpos.top =  (int)(screen_height*offsettop);		
			speed.onpos.bottom =  speed.pos.top + 111;		

			speed.text_offsets.x = 95;
			speed.text_offsets.y = 67;

			speed.fontsize = 32;
			speed.fontcolor = Color.rgb(255, 255, 255);

			speed.image_id = menu_button_image_id;
			speed.onimage_id = menu_onbutton_image_id;
			speed.onfontcolor = 0xFFFF0000;
			
			
			MenuElement strength = new MenuElement();
			
			strength.text = "Strength" + "  ( + " + this.player_strength_skill + "% )";
			strength.pos.left = (int)(screen_width*0.1);
			strength.pos.right = (int)(screen_width*0.9);
			strength.pos.top = (int)(screen_height*offsettop) + 110;		
			strength.pos.bottom =  strength.pos.top + 111;

			strength.onpos.left = (int)(screen_width*0.1);
			strength.onpos.right = (int)(screen_width*0.9);
			strength.onpos.top = (int)(screen_height*offsettop) + 110;		
			strength.onpos.bottom =  strength.pos.top + 111;		

			strength.text_offsets.x = 70;
			strength.text_offsets.y = 67;

			strength.fontsize = 32;
			strength.fontcolor = Color.rgb(255, 255, 255);

			strength.image_id = menu_button_image_id;
			strength.onimage_id = menu_onbutton_image_id;
			strength.onfontcolor = 0xFFFF0000;		
			
			MenuElement luke = new MenuElement();
			
			luke.text = "Luke" + "  ( + " + this.player_luke_skill + "% )";
			luke.pos.left = (int)(screen_width*0.1);
			luke.pos.right = (int)(screen_width*0.9);
			luke.pos.top = (int)(screen_height*offsettop) + 220;		
			luke.pos.bottom =  luke.pos.top + 111;

			luke.onpos.left = (int)(screen_width*0.1);
			luke.onpos.right = (int)(screen_width*0.9);
			luke.onpos.top = (int)(screen_height*offsettop) + 220;		
			luke.onpos.bottom =  luke.pos.top + 111;		

			luke.text_offsets.x = 130;
			luke.text_offsets.y = 67;

			luke.fontsize = 32;
			luke.fontcolor = Color.rgb(255, 255, 255);

			luke.image_id = menu_button_image_id;
			luke.onimage_id = menu_onbutton_image_id;
			luke.onfontcolor = 0xFFFF0000;
			
			menu2 = new MenuObj();
			
			menu2.elems.clear();
			
			
			menu2.elems.add(speed); // SPeed
			menu2.elems.add(strength); // Strength
			menu2.elems.add(luke); // luke
			menu2.canvas = this_canvas;

			menu2.paint_obj = paint_font;
			menu2.height = screen_height;
			menu2.width = screen_width;
			menu2.images = animation_images;
			menu2.background_image_id = -1;
			menu2.master = this;			
		}
		
		if (menu2 != null)
		{
			if (menu2.enterMenu() == false)
			{
				// The labels are refreshed after rendering, so a point spent on touch shows in the
				// next frame.
				menu2.renderMenu();
				menu2.elems.elementAt(0).text = "Speed  ( + " + this.player_speed_skill + "% )";
				menu2.elems.elementAt(1).text = "Strength" + "  ( + " + this.player_strength_skill + "% )";
				menu2.elems.elementAt(2).text = "Luke" + "  ( + " + this.player_luke_skill + "% )";
			}				
		}
	}

	// Touch screen input 
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		String res;
		
		float x;
		float y;
		int pcount;
		
		// In the skill menu, play input is cleared. On release the element under the finger is
		// found by text and one point is spent: +10 to speed or strength, +2 to the third skill.
		// Moving to (-5, -5) clears the highlight.
		if ( current_game_state == GAME_STATE_SKILLPOINTS)
		{
			man_moving = false;
			man_firing = false;
			
			   x = event.getX(0);
			   y = event.getY(0);
			   
			   
	
			   if (event.getAction()==MotionEvent.ACTION_UP)
			   {		   
					if (menu2 != null)
					{
						res = menu2.getElementFromPoint(x,y);
	
						if (res.contains("Speed"))
						{
							if (skill_points > 0)
							{
								player_speed_skill+=SKILL_POINT_PLUS;
								skill_points--;
							}
						}
						else if (res.contains("Strength"))
						{
							if (skill_points > 0)
							{
								player_strength_skill+=SKILL_POINT_PLUS;							
								skill_points--;
							}
						}
						
						else if (res.contains("Luke"))
						{
							if (skill_points > 0)
							{
								player_luke_skill+=2;							
								skill_points--;
							}
						}
	
						menu2.setPointerOnFromPoint(-5,-5);
					}	
	
			   }
			   else if ((event.getAction()==MotionEvent.ACTION_MOVE)||(event.getAction()==MotionEvent.ACTION_DOWN))
			   {
					if (menu2 != null)
					{
						menu2.setPointerOnFromPoint(x,y);
					}	   
			   }	
		}
		else if ( current_game_state == GAME_STATE_PLAYING)
		{	
			// Resets both knobs to rest. Each pointer then steers if it is nearer the move knob's
			// rest point than the fire knob's and nothing steers yet; otherwise it fires. On an
			// 800 by 480 screen, rest points (88, 368) and (688, 368) make a touch at (300, 400)
			// steer.
			pcount = event.getPointerCount();	
			
			boolean m = false;
			boolean f = false;
			
			move_acc_rect_left = move_acc_initial_left;
			move_acc_rect_top = move_acc_initial_top;

			fire_acc_rect_left = fire_acc_initial_left;
			fire_acc_rect_top = fire_acc_initial_top;

			for (int p = 0; p < pcount; p++)
			{				
				x = event.getX(p);
				y = event.getY(p);
	
				// the pointer closer to the move pad steers, the other one fires
				if (
					(getDist(x,y,move_acc_initial_left,move_acc_initial_top) 
					<  getDist(x,y,fire_acc_initial_left,fire_acc_initial_top)) && (m == false)
					)
				{
					// The knob is pushed 25 px along the touch angle. move_theta (degrees) turns
					// the arrow, and man_move_theta (radians) drives the timer task.
					float  theta = (float)(Math.atan2(y-move_acc_initial_top,x-move_acc_initial_left) ); 
					move_theta = (float)(180*theta/Math.PI);
	
					move_acc_rect_left = (int) (move_acc_initial_left + Math.cos(theta)*25);
					move_acc_rect_top = (int) (move_acc_initial_top + Math.sin(theta)*25);
					man_moved = true;
					man_move_theta = theta;
					man_moving = true;
					animation_objects.elementAt(PLAYER_ID).state = Animation.STATE_WALK;
					animation_objects.elementAt(PLAYER_ID).animation_rotation = theta;
	
					m = true;
				}
				else
				{
					float  theta = (float)(Math.atan2(y-fire_acc_initial_top,x-fire_acc_initial_left) ); 
	
					fire_acc_rect_left = (int) (fire_acc_initial_left + Math.cos(theta)*25);
					fire_acc_rect_top = (int) (fire_acc_initial_top + Math.sin(theta)*25);
					fire_theta = (float)(180*theta/Math.PI);
	
					// The overlay rotation and last_theta change only when the angle differs.
					// fire() aims along last_theta.
					if (last_theta != theta)
					{
						animation_objects.elementAt(PLAYER_ID).overlay_rotation = theta;
	
						last_theta = theta;
					}
	
					man_firing = true;
					f = true;
				}
				// Once one pointer steers and one fires, the remaining pointers are ignored.
				if ((m == true) && (f == true))
				{
					
					break;
				}
			}	
				
			
			
			if ( m == false)
			{
				man_moving = false;
				animation_objects.elementAt(PLAYER_ID).state = Animation.STATE_STAND;				
			}
			
			if ( f == false)
			{
				fire_acc_rect_left = fire_acc_initial_left;
				fire_acc_rect_top = fire_acc_initial_top;

				man_firing = false;			
			}
			// Releasing the only pointer stops both movement and firing and puts the knobs back.
			if (event.getAction()==MotionEvent.ACTION_UP && (pcount == 1))
			{
				// fingers off screen
				move_acc_rect_left = move_acc_initial_left;
				move_acc_rect_top = move_acc_initial_top;
				
				fire_acc_rect_left = fire_acc_initial_left;
				fire_acc_rect_top = fire_acc_initial_top;
				
				man_moving = false;
				man_firing = false;
				animation_objects.elementAt(PLAYER_ID).state = Animation.STATE_STAND;
			}
			
			// level up button
			
			Bitmap barweapon = images_weapons.elementAt(weapons.elementAt(weapon_index).bar_image_id);			
			// The hit area matches where drawAnimations draws the badge: from levelx across its
			// width, and from the top of the screen down to its height.
			int levelx = screen_width-barweapon.getWidth() - 20 - animation_images.elementAt(levelup_id).getWidth();
			int levelw = animation_images.elementAt(levelup_id).getWidth();
			if ( event.getAction() == MotionEvent.ACTION_UP)
			{
				for (int p = 0; p < pcount; p++)
				{	
					x = event.getX(p);
					y = event.getY(p);	
					
					if ( x > levelx && x < levelx + levelw)
					{
						if ( y < animation_images.elementAt(levelup_id).getHeight())
						{
							// The skill menu opens on release inside the badge area, whether or
							// not any points are left.
							current_game_state = GAME_STATE_SKILLPOINTS;
						}
					}				
				}
			}
		}
		else if (current_game_state == GAME_STATE_MENU0)
		{
			man_moving = false;
			man_firing = false;
			
			   x = event.getX(0);
			   y = event.getY(0);
			   
			   
	
			   if (event.getAction()==MotionEvent.ACTION_UP)
			   {		   
					// getElementFromPoint returns the element text, which is compared with the
					// texts set in loadMenus.
					res = menu0.getElementFromPoint(x,y);

					if (res == "Survival")
					{
						// Choosing Survival resets the loading gates so drawGameLoad waits 46
						// frames and then calls initNewGame.
						initializing = false;
						init_cnt = 0;
						loaded_ = false;
						time_init = System.currentTimeMillis();
						
						changeState(GAME_STATE_NEWGAME);
					}
					else if (res == "Exit")
					{
						// Exit ends the whole process at once.
						System.exit(0);
					}
					else if (res == "Show Top Scores")
					{
						load_internet = false;
						changeState(GAME_STATE_SHOWSCORES);
					}

					menu0.setPointerOnFromPoint(-5,-5);
			   }
			   else if ((event.getAction()==MotionEvent.ACTION_MOVE)||(event.getAction()==MotionEvent.ACTION_DOWN))
			   {
					menu0.setPointerOnFromPoint(x,y);
			   }								
		}
		else if ( current_game_state == GAME_STATE_MENU1)
		{
			man_moving = false;
			man_firing = false;
			
			   x = event.getX(0);
			   y = event.getY(0);
			   
			   
	
			   if (event.getAction()==MotionEvent.ACTION_UP)
			   {		   
					if (menu1 != null)
					{
						res = menu1.getElementFromPoint(x,y);
	
						// New Game resets the same loading gates as Survival does. Resume goes
						// back to PLAYING.
						if (res == "New Game")
						{
							initializing = false;
							init_cnt = 0;
							loaded_ = false;
							time_init = System.currentTimeMillis();
							
							changeState(GAME_STATE_NEWGAME);
						}
						else if (res == "Resume")
						{
							changeState(GAME_STATE_PLAYING);
						}
						else if (res == "Exit")
						{
							System.exit(0);
						}
	
						menu1.setPointerOnFromPoint(-5,-5);
					}	
	
			   }
			   else if ((event.getAction()==MotionEvent.ACTION_MOVE)||(event.getAction()==MotionEvent.ACTION_DOWN))
			   {
					if (menu1 != null)
					{
						menu1.setPointerOnFromPoint(x,y);
					}	   
			   }			
		}
		
	    return true;
	}

	/**
	 * Euclidean distance: (0, 0) to (3, 4) gives 5.
	 */
	public float getDist(float x1, float y1, float x2, float y2)
	{
		return (float)Math.sqrt(Math.pow(x1-x2,2)+Math.pow(y1-y2,2));

	}

	/**
	 * Decodes a resource and scales it to exactly w by h, without keeping the aspect ratio. It
	 * returns null when either size is 0 or negative, as happens before layout.
	 */
	public Bitmap loadDrawable(int res, int w, int h)
	{
		Bitmap r = null;
		
		if (w > 0 && h > 0)
		{
			r = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), res),w, h, true);			
		}
		
		return r;
	}	 


	/**
	 * Decodes an image file and scales it to w by h.
	 */
	public Bitmap loadFromFile(String filename,int w,int h)
	{
		return Bitmap.createScaledBitmap(BitmapFactory.decodeFile(filename),w, h, true);
	}	 


	public void updateUi()
	{
		invalidate();
	}


	/**
	 * Must be called before any changeSetting, which writes through settings_.
	 */
	public void setSettings(SharedPreferences settings) 
	{
		settings_ = settings;
	}


	/**
	 * Each overload writes one key and calls commit, which stores the change synchronously before
	 * returning.
	 */
	public void changeSetting(String pref, boolean value) 
	{
		SharedPreferences.Editor editor = settings_.edit();
		editor.putBoolean(pref, value);
		editor.commit();
	}


	public void changeSetting(String pref, String value) 
	{
		SharedPreferences.Editor editor = settings_.edit();
		editor.putString(pref, value);
		editor.commit();
	}


	public void changeSetting(String pref, int value) 
	{
		SharedPreferences.Editor editor = settings_.edit();
		editor.putInt(pref, value);
		editor.commit();    
	}

	public void changeSetting(String pref, float value) 
	{
		SharedPreferences.Editor editor = settings_.edit();
		editor.putFloat(pref, value);
		editor.commit();    
	}

}
