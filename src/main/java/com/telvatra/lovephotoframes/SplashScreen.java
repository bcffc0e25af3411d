/*
 * Startup activity: it initializes the ad SDK, records the display size in ScreenSize if none is
 * set, and starts FrameLoader.LoadFrames on a background task. It then launches PhotoFrames and
 * finishes at once without waiting for frame loading to complete.
 */
package com.telvatra.lovephotoframes;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Display;

import com.telvatra.lovephotoframes.util.FrameLoader;
import com.telvatra.lovephotoframes.util.ScreenSize;
import com.startapp.android.publish.StartAppSDK;

public class SplashScreen extends Activity{
    private float wid=0;
	private float hei=0;
	private Display display;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splashscreen);
        
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
        
        display= getWindowManager().getDefaultDisplay();
        
        wid = display.getWidth();
    	hei = display.getHeight();
    	
    	// Both values are stored if either is still zero.
    	if (ScreenSize.getScreen_Height()==0||ScreenSize.getScreen_Width()==0) {
			ScreenSize.setScreen_Height(hei);
			ScreenSize.setScreen_Width(wid);
		}
        
        (new Backgroud_Tasker()).execute("");
        
		
		
		Intent launching_intent = new Intent(this,PhotoFrames.class);
		startActivity(launching_intent);
		finish();
    }
    
    /**
     * Loads the frames off the UI thread; there is no onPostExecute, so nothing waits on its
     * result.
     */
    public class Backgroud_Tasker extends AsyncTask<String, Integer,Integer>
	{
		@Override
		protected Integer doInBackground(String... arg0) 
		{
			FrameLoader.LoadFrames();
			
			return 1;
		}

		
	}
}
