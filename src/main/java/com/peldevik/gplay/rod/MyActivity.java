/*
 * Shows a loading layout with a progress bar and two labels, then replaces it with a Unity player
 * once the phone update flow reports done. nstate records the phase: 0 before the player exists
 * and 1 after CreateUnityPlayer. Lifecycle, key, focus and configuration callbacks forward to
 * mUnityPlayer only in state 1. StartPhoneUpdate passes an ActivityCallback to PhoneUpdate. That
 * callback exposes the progress widgets, rebuilds the loading layout, and calls CreateUnityPlayer
 * from OnDone. setGLRender stores the GL strings on the activity and copies three of them into
 * glInfos.
 */
package com.peldevik.gplay.rod;

import android.app.NativeActivity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belvalia.glsurfaceview.Android103Renderer;
import com.gotye.api.GotyeAPI;
import com.unity3d.player.UnityPlayer;
import com.solvefen.phoneupdate.AppCallback;
import com.solvefen.phoneupdate.ExitApplication;
import com.solvefen.phoneupdate.PhoneUpdate;
import com.solvefen.phoneupdate.glInfos;

class MyActivity extends NativeActivity
{
	/**
	 * Null until CreateUnityPlayer runs. Every use elsewhere sits behind an nstate == 1 check, so
	 * nothing touches it while it is null.
	 */
	protected UnityPlayer          mUnityPlayer             = null;
	private GLSurfaceView ourSurface;
	
	public String glVersions;
	public String glVendor;
	public String glRender;
	public String glExtention;
	/**
	 * Phase flag: 0 while the update layout is shown, 1 once the Unity player is built. Methods
	 * that forward to the player test it first.
	 */
	protected int    nstate       = 0;
	//更新相关
	//起始界面
    private ProgressBar ProgressBar;
    private TextView ProgressText;
    private TextView ProgressText11;
	

	public void CreateUnityPlayer()
	{
        mUnityPlayer = new UnityPlayer(this);
		
        // Setting "hide_status_bar" defaults to true, so the window goes fullscreen unless the
        // player settings turn it off.
        if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                     WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // "gles_mode" defaults to 1 when unset. The false flag asks init for no 8888 colour
        // buffer.
        int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
        boolean trueColor8888 = false;
		mUnityPlayer.init(glesMode, trueColor8888);

       	View playerView = mUnityPlayer.getView();
       	// Swaps the loading layout out for the player's view.
       	setContentView(playerView);
       	playerView.requestFocus();
       	// Must be set before the calls below so that onResume and onWindowFocusChanged forward to
       	// the new player.
       	nstate = 1;
       	
       	GotyeAPI.getInstance().init(getApplicationContext(), "YOUR_GOTYE_APP_KEY", 2);
       	
		// Calls the hooks directly. With nstate now 1, they run mUnityPlayer.resume() and
		// windowFocusChanged(true), and ourSurface is resumed again.
		this.onResume();
		this.onWindowFocusChanged(true);
	}
	
	public void StartPhoneUpdate()
	{
		// The activity is passed twice, once as context and once as the host. nstate is reset to 0
		// only after Init returns.
		new PhoneUpdate(this,new ActivityCallback(),this).Init();
		nstate = 0;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
				
		// In state 1 only ACTION_MULTIPLE events go to the player. All other events, and every
		// event in state 0, take the default dispatch path.
		if(nstate == 1 && event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return  mUnityPlayer.onKeyMultiple(event.getKeyCode(), event.getRepeatCount(), event);
		return super.dispatchKeyEvent(event);

		
	}

	@Override
	public void finish()
	{
		super.finish();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if(nstate == 1)
			 mUnityPlayer.configurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		ExitApplication.getInstance().addActivity(this);
		// Must run before super.onCreate and before any content is set, or Android rejects the
		// feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

        // NativeActivity takes the window surface for itself; passing null gives it back so the
        // ordinary views below can draw.
        getWindow().takeSurface(null);
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        getWindow().setFormat(PixelFormat.RGB_565);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The layout and ids are looked up by name at runtime. A missing view gives null, and the
		// labels are only styled when the progress bar exists.
		setContentView(this.getResources().getIdentifier("activity_fullscreen", "layout", this.getPackageName()));
		
		ProgressBar = (ProgressBar) findViewById(this.getResources().getIdentifier("progressBar123", "id", this.getPackageName()));
		if(ProgressBar != null)
		{
			ProgressBar.setProgress(0);
			ProgressBar.setMax(100);
			// The bar starts at 0 of 100 and stays hidden until the updater shows it.
			ProgressBar.setVisibility(View.GONE);
			
			
			ProgressText = (TextView) findViewById(this.getResources().getIdentifier("label", "id", this.getPackageName()));
			if(ProgressText != null)
			{
				ProgressText.getPaint().setFakeBoldText(true);
				ProgressText.setShadowLayer(10f, 1.0f, 3f, 0);
				
			}
			ProgressText11 = (TextView) findViewById(this.getResources().getIdentifier("label1", "id", this.getPackageName()));
			if(ProgressText11 != null)
			{
				ProgressText11.getPaint().setFakeBoldText(true);
				ProgressText11.setShadowLayer(10f, 1.0f, 3f, 0);
				
			}
			
			
		   }

		// A one-pixel GL view: its renderer hands the GL strings to setGLRender.
		ourSurface = new GLSurfaceView(this);
		// The renderer needs an OpenGL ES 2 context. The view is added on top of the layout at 1x1
		// pixels.
		ourSurface.setEGLContextClientVersion(2);
		ourSurface.setRenderer(new Android103Renderer(this));
		addContentView(ourSurface, new ViewGroup.LayoutParams(1, 1));
	}
	public static boolean DebugFlag = false;
	@Override
	protected void onDestroy()
	{
		// quit is only called if the player was created.
		if(nstate == 1)
			 mUnityPlayer.quit();

		super.onDestroy();
	}

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	// In state 0 Back is consumed and any other key returns false (unhandled). For example,
    	// VOLUME_UP in state 0 gives false. In state 1 the superclass decides.
    	if(keyCode == KeyEvent.KEYCODE_BACK && nstate == 0)
			return true;

		if(nstate != 0)
			return super.onKeyDown(keyCode, event);

		return false;
    }

	@Override
	protected void onPause()
	{
		super.onPause();
		
		// ourSurface is paused first, then the player when it exists. onResume uses the same
		// order.
		if(ourSurface != null)
			ourSurface.onPause();
		if(nstate == 1)
			 mUnityPlayer.pause();
		

	}

	@Override
	protected void onRestart()
	{
		super.onRestart();

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		if(ourSurface != null)
			ourSurface.onResume();
		if(nstate == 1)
			 mUnityPlayer.resume();
		

	}

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        if(nstate == 1)
                mUnityPlayer.windowFocusChanged(hasFocus);
    }

    /**
     * The extension string is stored only on the activity; glInfos receives version, vendor and
     * renderer.
     */
    public void setGLRender(String version, String render, String vendor, String extension)
    {
    	glVersions = version;
    	glVendor = vendor;
    	glRender = render;
    	glExtention = extension;
    	glInfos.glVersions = glVersions;
    	glInfos.glVendor = glVendor;
    	glInfos.glRender = glRender;
    }
    /**
     * An inner class, so its getters read the activity's fields at call time. After OnInitLayout
     * rebinds the fields, later getter calls return the new widgets.
     */
    public class ActivityCallback implements AppCallback 
	{
		@Override
		public void OnDone()
		{
			CreateUnityPlayer();
		}

		@Override
		public ProgressBar OnGetProgressBar() {
			return ProgressBar;
		}

		@Override
		public TextView OnGetTextView() {
			return ProgressText;
		}

		@Override
		public void OnInitLayout() {
			// Uses the compiled R.layout.loading reference, then repeats the onCreate lookups and
			// styling on the new views.
			MyActivity.this.setContentView(R.layout.loading);
			ProgressBar = (ProgressBar) MyActivity.this.findViewById(MyActivity.this.getResources().getIdentifier("progressBar123", "id", MyActivity.this.getPackageName()));
			if(ProgressBar != null)
			{
				ProgressBar.setProgress(0);
				ProgressBar.setMax(100);
				ProgressBar.setVisibility(View.GONE);
				
				ProgressText = (TextView) MyActivity.this.findViewById(MyActivity.this.getResources().getIdentifier("label", "id", MyActivity.this.getPackageName()));
				if(ProgressText != null)
				{
					ProgressText.getPaint().setFakeBoldText(true);
					ProgressText.setShadowLayer(10f, 1.0f, 3f, 0);
					
				}
				ProgressText11 = (TextView) MyActivity.this.findViewById(MyActivity.this.getResources().getIdentifier("label1", "id", MyActivity.this.getPackageName()));
				if(ProgressText11 != null)
				{
					ProgressText11.getPaint().setFakeBoldText(true);
					ProgressText11.setShadowLayer(10f, 1.0f, 3f, 0);
					
				}
				
			   }

		}

		@Override
		public TextView OnGetTextView1() {
			return ProgressText11;
		}

		/**
		 * Returns the same label as OnGetTextView.
		 */
		@Override
		public TextView OnGetTextView2() {
			return ProgressText;
		}
		
	}
	
	
}
