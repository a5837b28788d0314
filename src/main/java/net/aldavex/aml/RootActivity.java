/*
 * Sets up the app's four-tab root screen, where each tab runs TabGroupActivity with a "tab" extra
 * from tab1 to tab4 and shows an icon-only indicator. onCreate reads the starting tab index from
 * the launching intent's "menu" extra, publishes this instance through the static fields, then
 * calls initialize to build the tabs. After start-up, onTabChanged logs tab switches through
 * Util.debug.
 */
package net.aldavex.aml;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import net.aldavex.aml.adapter.HttpHelper;
import net.aldavex.aml.adapter.OnResponseListener;
import net.aldavex.aml.common.Util;

public class RootActivity extends TabActivity implements TabHost.OnTabChangeListener, View.OnTouchListener, OnResponseListener  {
	public static RootActivity self = null;
	public static Context 	context;
	public static TabHost   tabHost;
	
	CookieManager cookieManager;
	HttpHelper hh = new HttpHelper();
	
	int menu = 0; 
	int progress_cnt = 0;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.root);
        
        getIntent(); 
		Bundle bun = getIntent().getExtras();
		if(bun != null) {
			// Bundle.getInt yields 0 for a missing key, so an absent or negative "menu" leaves the
			// first tab selected; for example, menu=2 opens tab3.
			if(bun.getInt("menu") >= 0)  menu = bun.getInt("menu");
		}

        // These static fields are overwritten on each onCreate, so they refer to the most recently
        // created instance.
        self = this;
        context = this;
        
        initialize();
       
    }
    
    public void initialize() {
    	ImageView v = new ImageView(this);
        v.setBackgroundResource(R.drawable.tab01);
    	ImageView v2 = new ImageView(this);
        v2.setBackgroundResource(R.drawable.tab02);
    	ImageView v3 = new ImageView(this);
        v3.setBackgroundResource(R.drawable.tab03);
    	ImageView v4 = new ImageView(this);
        v4.setBackgroundResource(R.drawable.tab04);
        
        tabHost = getTabHost();
        
        // Each content intent opens TabGroupActivity with FLAG_ACTIVITY_CLEAR_TOP; only the "tab"
        // extra and the tag, which onTabChanged matches, tell the four tabs apart.
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator(new TabView(this, R.drawable.tab01))
                .setContent(new Intent(this, TabGroupActivity.class)
                .putExtra("tab", "tab1").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
        
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator(new TabView(this, R.drawable.tab02))
        		.setContent(new Intent(this, TabGroupActivity.class)
        		.putExtra("tab", "tab2").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
        
        tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator(new TabView(this, R.drawable.tab03))
        		.setContent(new Intent(this, TabGroupActivity.class)
        		.putExtra("tab", "tab3").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

        tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator(new TabView(this, R.drawable.tab04))
        		.setContent(new Intent(this, TabGroupActivity.class)
        		.putExtra("tab", "tab4").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

        
        // A no-op listener is in place while setCurrentTab runs, and this activity is attached
        // only afterwards, so the start-up selection of tab menu is not logged.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				
			}
		});
        
        tabHost.setCurrentTab(menu);
        tabHost.setOnTabChangedListener(this);
        
   	}
    
    @Override
	public void onTabChanged(String tabId) {
		// Ids match the tags given to newTabSpec; any other id is ignored.
		if(tabId.equals("tab1")) {
			Util.debug("tab1");
		}else if(tabId.equals("tab2")) {
			Util.debug("tab2");
		}else if(tabId.equals("tab3")) {
			Util.debug("tab3");
		}else if(tabId.equals("tab4")) {
			Util.debug("tab4");
		}
	}
    
	/**
	 * Tab indicator holding only the icon: a vertical layout with one image, stretched by FIT_XY
	 * to the full tab height at its natural width and centered.
	 */
	private class TabView extends LinearLayout{

		public TabView(Context context, int iconId) {
			super(context);
			
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(iconId);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
			params.gravity = Gravity.CENTER;
			imageView.setLayoutParams(params);
			
			
			
			setOrientation(LinearLayout.VERTICAL);
			addView(imageView);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	
	@Override
	public void onResponseReceived(int api, Object result) {
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
	}
	
}
