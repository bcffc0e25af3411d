/*
 * Lets the user step through 36 frame thumbnails in a Gallery, either by tapping an item or with
 * the back and forward arrows. It keeps an "n / 36" counter and the arrows' visibility in step
 * with the position. The start button stores the chosen position in the static
 * PhotoFrames.selected_frame and finishes, so PhotoFrames shows that frame when it resumes. The
 * rate-us and more-apps buttons open store pages, trying the market scheme first and then a web
 * URL.
 */
package com.telvatra.lovephotoframes;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvatra.lovephotoframes.util.GalleryAdapter;

public class GalleryActivity extends Activity  implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private GalleryAdapter adapter;
	private ImageView back;
	private ImageView forward;
	private ImageView rateus;
	private ImageView moreapps;
	private ImageView start;
	private TextView textview;
	private Gallery gallery;
	/**
	 * One-based position in most paths; the arrow handlers reload it from the gallery's zero-based
	 * selection before using it.
	 */
	private int selected =1;
	
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.gallery );
        
        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(this);
        forward = (ImageView) findViewById(R.id.forward);
        forward.setOnClickListener(this);
        textview =(TextView)findViewById(R.id.count);
        rateus=(ImageView)findViewById(R.id.rateus);
        rateus.setOnClickListener(this);
        start=(ImageView)findViewById(R.id.start);
        start.setOnClickListener(this);
        moreapps=(ImageView)findViewById(R.id.moreapps);
        moreapps.setOnClickListener(this);
        
        textview.setText("1 / 36");
        
        gallery = ( Gallery ) findViewById( R.id.gallery_gallery );
        adapter = new GalleryAdapter( this );
        gallery.setAdapter( adapter );
        
    	gallery.setOnItemClickListener(this);
		gallery.setSelection(0);
		textview.setText("1 / 36");
		
		// Position 0 is selected at start, so there is nothing to step back to.
		back.setVisibility(RelativeLayout.INVISIBLE);
       
    }

	@Override
	public void onClick(View v) {
		if (v== back) {
			// Zero-based selection; from position 3 the gallery moves to 2, and selected is bumped
			// back to one-based so the counter reads "3 / 36".
			selected = gallery.getSelectedItemPosition();
			Log.e("selected",""+selected);
			if (selected==0) {
				forward.setVisibility(RelativeLayout.VISIBLE);
				back.setVisibility(RelativeLayout.INVISIBLE);
			}else{
				selected = selected-1;
				gallery.setSelection(selected);
				forward.setVisibility(RelativeLayout.VISIBLE);
				selected = selected+1;
				textview.setText(""+(selected)+" / 36");
			}
		} 
		else 
			if (v==forward) {
			selected = gallery.getSelectedItemPosition();
			// 35 is the last zero-based index of 36 items; from position 10 the gallery moves to
			// 11 and the counter shows "12 / 36".
			if (selected<35) {
				back.setVisibility(RelativeLayout.VISIBLE);
				selected = selected+1;
				gallery.setSelection(selected);
				selected = selected+1;
				textview.setText(""+(selected)+" / 36");
			}
			else {
				forward.setVisibility(RelativeLayout.INVISIBLE);
				back.setVisibility(RelativeLayout.VISIBLE);
			}
		}
		else if (v== rateus) {
			GoToMarket();
		}
		else if (v== start) {
			try {
				// If reading the selection throws, the last tracked value is stored instead.
				PhotoFrames.selected_frame = gallery.getSelectedItemPosition();
			} catch (Exception e) {
				PhotoFrames.selected_frame = selected;
			}catch(Error e){
				PhotoFrames.selected_frame=selected;
			}
			
			// Returning to PhotoFrames triggers its onResume, which loads the frame at
			// selected_frame.
			finish();
		}else if (v== moreapps) {
			try {
				GoToDeveloperPage();
			} catch (Exception e) {
			}catch(Error e){
				
			}
		}
		
	}
	
	 /**
	  * Opens the developer page through the market scheme; if startActivity throws, for example
	  * when no app handles that scheme, it opens the https page instead, and a failure there is
	  * swallowed.
	  */
	 private void GoToDeveloperPage() {
		 try {
				startActivity(new Intent(

						Intent.ACTION_VIEW,

						Uri.parse("market://developer?id=Sample+Studio")));

			} catch (Exception | Error e) {
				// Fall back to the web store when the market app cannot be opened
				try {

					startActivity(new Intent(

							Intent.ACTION_VIEW,

							Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));

				} catch (Exception e1) {

				}catch (Error e2) {

				}

			}
	}


	/**
	 * Converts the tapped zero-based position to one-based for the counter, so tapping index 0
	 * shows "1 / 36" and hides back; forward is only ever made visible here, never hidden.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			selected=position;
			
			selected=selected+1;

			textview.setText(""+selected+" / 36");
			if (selected>1) {
				back.setVisibility(View.VISIBLE);
			}
			else {
				back.setVisibility(View.INVISIBLE);
			}
			if (selected<36) {
				forward.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}catch (Error e) {
		}
		
	}
	/**
	 * Same market-then-web fallback as GoToDeveloperPage, aimed at this app's own details page.
	 */
	private void GoToMarket() {
		try {
			startActivity(new Intent(

					Intent.ACTION_VIEW,

					Uri.parse("market://details?id=com.telvatra.lovephotoframes")));
		} catch (Exception | Error e) {
			// Fall back to the web store when the market app cannot be opened
			try {

				startActivity(new Intent(

						Intent.ACTION_VIEW,

						Uri.parse("https://play.google.com/store/apps/details?id=com.telvatra.lovephotoframes")));

			} catch (Exception e1) {

			}catch (Error e2) {

			}

		}
	}
}
