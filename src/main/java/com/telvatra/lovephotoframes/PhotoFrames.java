/*
 * Composes a photo the user picks beneath a frame overlay inside a FrameLayout, lets touch
 * gestures reposition the photo, and saves or shares the composed view as a PNG. Picking runs
 * through ACTION_PICK, then onActivityResult, then the PhotoProcessor task, which decodes into the
 * shared image field off the UI thread; PostExecute then shows the bitmap. Save and share both run
 * Saver, which writes a snapshot of the layout to external storage; filesaved then reports the
 * result and can open a share chooser. The frame index arrives from GalleryActivity through the
 * static selected_frame and is applied in onResume. A looping progress dialog stays up while each
 * background job runs.
 */
package com.telvatra.lovephotoframes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.appnext.appnextsdk.Appnext;
import com.telvatra.lovephotoframes.util.CreateMatrix;
import com.telvatra.lovephotoframes.util.FrameLoader;
import com.telvatra.lovephotoframes.util.ScreenSize;
import com.startapp.android.publish.StartAppAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PhotoFrames extends Activity implements View.OnClickListener,View.OnTouchListener
{
	
	private FrameLayout framelayout;
	
	/**
	 * Display size in pixels, used both to size the frame area and to choose the decode sample
	 * size.
	 */
	private float wid=0;
	private float hei=0;
	
	private ImageView photoview;
	private ImageView frameview;
	
	private ImageView gallery;
	private ImageView frame;
	private ImageView save;
	private ImageView share;
	
	private LinearLayout.LayoutParams parameters;
	
	/**
	 * Content URI returned by the picker, read later by the background decode.
	 */
	private Uri photoUri=null;
	
	/**
	 * These flags are written on background threads and read in the onPostExecute callbacks to
	 * choose which message to show.
	 */
	private boolean photo_process_failed = false;
	private boolean savefailed = false;
	private boolean sharefile = false;


	/**
	 * Decoded photo; save and share refuse to run while it is null.
	 */
	private Bitmap image=null;
	
	private Display display;
	private Dialog progress_dialog;
	private ImageView progress_indicator;
	private AnimationDrawable frameAnimation;
	private Handler handler;
	private Runnable animationRunner;
	private Runnable startAnimationRunner;
	private CreateMatrix create_matrix;
	
	private StartAppAd startAppAd = new StartAppAd(this);
	
	
	/**
	 * Index into FrameLoader.mImageIds set by GalleryActivity; -1 means no frame, and onResume
	 * then clears the overlay.
	 */
	public static int selected_frame = -1;
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photoframes);
        
/***********************
create instance of Appnext
***********************/
        
        Appnext appnext = new Appnext(this);

/***********************
show floating bubble
***********************/

        appnext.setAppID("YOUR_APPNEXT_APP_ID");
        appnext.showBubble();
        
        display= getWindowManager().getDefaultDisplay();
        
        wid = display.getWidth();
    	hei = display.getHeight();
    	
    	progress_dialog= new Dialog(this);
    	progress_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	progress_dialog.setContentView(R.layout.progresslayout);
    	progress_dialog.setCancelable(false);
    	
    	progress_indicator = (ImageView)progress_dialog.findViewById(R.id.progressindicator);
    	progress_indicator.setBackgroundResource(R.drawable.myanimation);
    		
    	frameAnimation = (AnimationDrawable) progress_indicator.getBackground();
    	frameAnimation.setOneShot(false);
        
        framelayout = (FrameLayout) findViewById(R.id.pf_framelayout);
        framelayout.setOnTouchListener(this);
        
        photoview = (ImageView) findViewById(R.id.pf_photo);
        frameview = (ImageView) findViewById(R.id.pf_frameview);

        gallery = (ImageView) findViewById(R.id.pf_gallery);
        gallery.setOnClickListener(this);
        save = (ImageView)findViewById(R.id.pf_save);
        save.setOnClickListener(this);
        share = (ImageView)findViewById(R.id.pf_share);
        share.setOnClickListener(this);
        
        frame = (ImageView)findViewById(R.id.pf_frame);
        frame.setOnClickListener(this);
        
        handler = new Handler();
        
        // Restarting the animation at each scheduled tick keeps the progress indicator visibly
        // moving.
        animationRunner = new Runnable() {
			
			@Override
			public void run() {
				frameAnimation.stop();
				frameAnimation.start();
				
			}
		};
		
		startAnimationRunner = new Runnable() {
			
			@Override
			public void run() {
				startAnimation();
			}
		};
		
		create_matrix = new CreateMatrix();
        
        // ScreenSize is filled only if it is still unset, so a size already recorded, for example
        // by SplashScreen, is kept.
        if (ScreenSize.getScreen_Height()==0||ScreenSize.getScreen_Width()==0) {
			ScreenSize.setScreen_Height(hei);
			ScreenSize.setScreen_Width(wid);
		}
        
        SetParameters();
    }
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The ad SDK is given the back and pause lifecycle events it needs.
		startAppAd.onBackPressed();
		finish();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		startAppAd.onPause();
	}
	
	
	
	
	/**
	 * Uses 80% of the screen height minus half of one tenth of that, with width set to
	 * height/1.67. For hei 800: lnh = 640, dvh = 64, lnh = 608, width = (int)(608/1.67) = 364,
	 * giving 364×608 if it fits within wid. Otherwise it tries a half-size lnh/3.34 × lnh/2 area,
	 * and if nothing fits the layout is left unchanged.
	 */
	private void  SetParameters() {
		// Size the frame area relative to the screen height
		if (hei!=0) {
        	int lnh=(int) ((hei/10)*8);
        	int dvh=lnh/10;
        	lnh=lnh-(dvh/2);
    		
    		if ((lnh/1.67f)<=wid) {
        		parameters=new LinearLayout.LayoutParams((int) (lnh/1.67f), lnh);
        		parameters.width=(int) (lnh/1.67f);
        		parameters.height=lnh;
        		framelayout.setLayoutParams(parameters);
        	}else
        		if ((lnh/1.67f)<=wid) {
        			parameters=new LinearLayout.LayoutParams((int) (lnh/1.67f), (int) (lnh/1.5f));
            		parameters.width=(int) (lnh/1.67f);
            		parameters.height=(int) (lnh/1.5f);
            		framelayout.setLayoutParams(parameters);
        	}else
        		if ((lnh/3.34f)<=wid) {
        			parameters=new LinearLayout.LayoutParams((int) (lnh/3.34f), lnh/2);
            		parameters.width=(int) (lnh/3.34f);
            		parameters.height=lnh/2;
            		framelayout.setLayoutParams(parameters);
        	}
		}
       
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any RESULT_OK result is treated as a picked photo, and data.getData() supplies its URI.
		if (resultCode==RESULT_OK)
		{
				progress_dialog.show();
				startAnimation();
				// The URI has to be set before the task starts, because doInBackground reads it.
				photoUri =  data.getData();
				(new PhotoProcessor()).execute("");
				

		}
	}

	@Override
	public void onClick(View v) 
	{
		if (v==gallery)
		{
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, 1);
		}
		else if(v==save)
		{
			// A non-null image means a photo has been decoded at least once.
			if (image!=null)
			{
				progress_dialog.show();
				startAnimation();
				sharefile = false;
				(new Saver()).execute("");
			}
			else
			{
				Toast.makeText(this, "Please Select Photo", Toast.LENGTH_LONG).show();
			}
		}
		else if(v==share)
		{
			if (image!=null)
			{
				progress_dialog.show();
				startAnimation();
				sharefile = true;
				(new Saver()).execute("");
			}
			else
			{
				Toast.makeText(this, "Please Select Photo", Toast.LENGTH_LONG).show();
			}
		}
		else if (v==frame) 
		{
			// Reset to -1 before opening the picker, so onResume clears the overlay unless
			// GalleryActivity stores a new index.
			selected_frame=-1;
			Intent gallery = new Intent(this,GalleryActivity.class);
			startActivity(gallery);
		}
	}
	
	/**
	 * If the dialog is showing, this starts the animation and schedules eight restarts at 250 ms
	 * intervals, covering the first two seconds. If the dialog is not showing yet, it reposts
	 * itself every 250 ms until it is.
	 */
	private void startAnimation(){
			
		if ( progress_dialog.isShowing() ) {

			frameAnimation.start();
			handler.postDelayed(animationRunner, 250);
		    handler.postDelayed(animationRunner, 500);
		    handler.postDelayed(animationRunner, 750);
		    handler.postDelayed(animationRunner, 1000);
		    handler.postDelayed(animationRunner, 1250);
		    handler.postDelayed(animationRunner, 1500);
		    handler.postDelayed(animationRunner, 1750);
		    handler.postDelayed(animationRunner, 2000);
		}else{
		    // Dialog not shown yet, retry shortly
		    handler.postDelayed(startAnimationRunner, 250);
		}
	    
	}
	
	public class PhotoProcessor extends AsyncTask<String, Integer,String>
	{
		@Override
		protected String doInBackground(String... arg0) 
		{
			if (photoUri!=null)
			{
				// Falls back to the sizes stored in ScreenSize when the display reported zero.
				if (wid==0 && hei==0)
				{
					wid = ScreenSize.getScreen_Width();
					hei = ScreenSize.getScreen_Height();
				}
				photo_process_failed = false;
				PhotoProcessor();
			}
			else
			{
				photo_process_failed = true;
			}
			return "1";
		}

		@Override
		protected void onPostExecute(String result) 
		{
	          super.onPostExecute(result);   
	          Log.e("onPostExecute", "onPostExecute");
	          PostExecute();
	    }
	}
	
	/**
	 * Decodes in two passes: the first reads only the bounds to pick inSampleSize from the larger
	 * side relative to the screen, and the second decodes the pixels. A 3000×2000 photo on a
	 * 720-wide screen gives scaleFactor (int)(3000/720) = 4, so the decode comes out at 750×500.
	 * Any Exception or Error, including OutOfMemoryError, sets photo_process_failed.
	 */
	private void PhotoProcessor()
	{
		try
		{
				BitmapFactory.Options bitmapoptions = new BitmapFactory.Options();
				bitmapoptions.inJustDecodeBounds = true;
				InputStream stream = getContentResolver().openInputStream(photoUri);
				BitmapFactory.decodeStream(stream,null,bitmapoptions);
				stream.close();
				int scaleFactor=1;
				if (bitmapoptions.outWidth>bitmapoptions.outHeight)
				{
					if (bitmapoptions.outWidth>wid)
					{
						scaleFactor = (int) (bitmapoptions.outWidth/wid);
					}
					else if (bitmapoptions.outWidth>480)
					{
						 scaleFactor = (480/bitmapoptions.outWidth);
					}
					else
					{
						scaleFactor = 1;	
					}
					
				}
				else
				{
					if (bitmapoptions.outHeight>hei)
					{
						scaleFactor = (int) (bitmapoptions.outHeight/hei);
					}
					else if (bitmapoptions.outHeight>800)
					{
						 scaleFactor = (800/bitmapoptions.outHeight);
					}
					else
					{
						scaleFactor = 1;	
					}
				}
				// inPurgeable lets older platforms reclaim the pixel memory when under pressure.
				bitmapoptions.inJustDecodeBounds = false;
				bitmapoptions.inSampleSize = scaleFactor;
				bitmapoptions.inPurgeable = true;
				
				// The stream is reopened because the bounds pass has already consumed the first
				// one.
				stream = getContentResolver().openInputStream(photoUri);
				image = BitmapFactory.decodeStream(stream,null,bitmapoptions);
				stream.close();
				
				// If decoding from the content stream returns null, the file path is looked up
				// through the media store DATA column and the same bounds-then-decode steps run on
				// the file.
				if (image==null)
				{
					// Fall back to decoding from the file path in the media store
					String[] filePath = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(photoUri, filePath, null, null, null);
					cursor.moveToFirst();
					String picturePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					cursor.close();
					bitmapoptions = new BitmapFactory.Options();
					bitmapoptions.inJustDecodeBounds = true;
					BitmapFactory.decodeFile(picturePath,bitmapoptions);
					if (bitmapoptions.outWidth>bitmapoptions.outHeight)
					{
						if (bitmapoptions.outWidth>wid)
						{
							scaleFactor = (int) (bitmapoptions.outWidth/wid);
						}
						else if (bitmapoptions.outWidth>480)
						{
							 scaleFactor = (480/bitmapoptions.outWidth);
						}
						else
						{
							scaleFactor = 1;	
						}
						
					}
					else
					{
						if (bitmapoptions.outHeight>hei)
						{
							scaleFactor = (int) (bitmapoptions.outHeight/hei);
						}
						else if (bitmapoptions.outHeight>800)
						{
							 scaleFactor = (800/bitmapoptions.outHeight);
						}
						else
						{
							scaleFactor = 1;	
						}
					}
					bitmapoptions.inJustDecodeBounds = false;
					bitmapoptions.inSampleSize = scaleFactor;
					bitmapoptions.inPurgeable = true;
					image = BitmapFactory.decodeFile(picturePath, bitmapoptions);
				}
				
		}
		catch (Exception e) 
		{
			photo_process_failed=true;
			
		} 
		catch (Error e) 
		{
			photo_process_failed=true;
		}
		
	}
	
	/**
	 * Runs on the UI thread and shows the image only on success; in both cases it reapplies the
	 * layout size, stops the animation and dismisses the dialog.
	 */
	private void PostExecute()
	{
		if (!photo_process_failed)
		{
			photoview.setImageBitmap(image);
		}
		else
		{
			Toast.makeText(this, "Process Failed , Try Again", Toast.LENGTH_LONG).show();
		}
		SetParameters();
		frameAnimation.stop();
		progress_dialog.dismiss();
	}
	
	/**
	 * Takes the framelayout's drawing cache, which holds the photo and the frame together, and
	 * writes it as a PNG named by the current millis in a PhotoFrames folder on external storage.
	 * file stays null when the folder cannot be created, and savefailed is set instead.
	 */
	class Saver extends AsyncTask<String, Integer, String>
	{
		File file;
		@Override
		protected String doInBackground(String... arg0) {
			try
			{
				framelayout.setDrawingCacheEnabled(true);
				framelayout.buildDrawingCache();
				Bitmap bitmap = framelayout.getDrawingCache();
				
				long filename=System.currentTimeMillis();
				String sdcard=Environment.getExternalStorageDirectory().getAbsolutePath();

				File newdir = new File(sdcard,"PhotoFrames");	
		        // mkdir returns false if the folder already exists, so exists() is what decides
		        // whether to go on.
		        newdir.mkdir();
		        
		        if (newdir.exists()) {
					file=new File(newdir, filename+".png");
					file.createNewFile();
					OutputStream os;
					
					os = new FileOutputStream(file);
					// PNG is lossless, so the quality value of 100 has no effect.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
					os.close();
					
					// Asks the media scanner to scan the new PNG so it shows up in gallery apps.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
					savefailed=false;
				}
				else
				{
					savefailed=true;
				}
		        
				
				
				framelayout.setDrawingCacheEnabled(false);
				bitmap.recycle();
			}
			catch (Exception e)
			{
				savefailed=true;
			} catch (Error e)
			{
				savefailed=true;
			}
			return "1";
		}
		@Override
		protected void onPostExecute(String result) {
	          super.onPostExecute(result);    
	          filesaved(file);
	    }
	}
	
	/**
	 * Shows the outcome and opens the share chooser only after a successful save, passing the file
	 * URI as EXTRA_STREAM. The animation is stopped and the dialog dismissed even if the chooser
	 * throws.
	 */
	private void filesaved(File file)
	{
		
		try
		{
			if (!savefailed)
			{
				Toast.makeText(this, "File Saved", Toast.LENGTH_LONG).show();
			}
			else
			{
				Toast.makeText(this, "Error , File Not Saved", Toast.LENGTH_LONG).show();
			}
		
			if (sharefile && !savefailed)
			{
				Intent sharing = new Intent(Intent.ACTION_SEND);
				sharing.setType("image/*");
				sharing.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				sharing.putExtra(Intent.EXTRA_TITLE, "PhotoFrames");
				startActivity(Intent.createChooser(sharing, "Share Image"));
			}
		}
		catch (Exception e)
		{
			Toast.makeText(this, "Error , File Not Saved", Toast.LENGTH_LONG).show();
		} catch (Error e)
		{
			Toast.makeText(this, "Error , File Not Saved", Toast.LENGTH_LONG).show();
		}
		frameAnimation.stop();
		progress_dialog.dismiss();
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		startAppAd.onResume();
		// This runs again on return from GalleryActivity, which is how a newly chosen frame gets
		// applied.
		if (selected_frame<0) {
			frameview.setImageBitmap(null);
		} 
		else
		{
			frameview.setImageResource(FrameLoader.mImageIds[selected_frame]);
		}
		
		
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v == framelayout) {
			// Each touch event on the frame area goes to create_matrix, and the matrix it returns
			// repositions the photo. Returning true consumes the event, so the rest of the gesture
			// keeps arriving.
			photoview.setImageMatrix(create_matrix.onTouchMove(event));
		}
		return true;
	}
	
}
