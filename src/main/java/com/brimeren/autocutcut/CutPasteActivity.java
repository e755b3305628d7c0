/*
 * Shows the photo at StartActivity.selected_image_path in a CropingView and sends the user's cut
 * to EraserActivity. init reads the screen size into static fields, then initImg decodes the
 * photo, applies its EXIF rotation, stretches it to the screen and adds a new CropingView to
 * layout_crop. The cut button opens the feather dialog, and both dialog listeners store the cut in
 * the static image_bitmap before starting EraserActivity. setCropImg is a second route: it masks
 * an image with SomeView.points, trims it and passes PNG bytes in the intent. The static bitmaps
 * stay set after this activity finishes.
 */
package com.brimeren.autocutcut;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CutPasteActivity extends AppCompatActivity {

	private LinearLayout cut, reset;
	private ImageView mDrawingView;
	private RelativeLayout layout_crop;
	RelativeLayout lout_croview;
	private Crop crop1;
	private Uri getImageUri;
	private int position;
	/**
	 * Static, so these values stay set after this activity ends; the feather listeners write
	 * image_bitmap and bitmap, and setCropImg writes resultingImage.
	 */
	public static Bitmap resultingImage, bitmap,bitmap1;
	protected static final int REQUEST_CAMERA = 111;
	protected static final int SELECT_FILE = 222;
	/**
	 * Set in init before initImg runs, because initImg and both feather listeners scale by these
	 * values.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	TextView txt_back, txt_title, txt_cut_text, txt_reset_text;
	Bitmap m_bitmap1;
	SomeView ivImg;
	ArrayList<Integer> resourcelist;
	Random random;
	File tempFile;
	boolean crop;
	float heightratio = 0, widthratio = 0;
	Uri imageUri;
	public static Bitmap image_bitmap;
	AlertDialog.Builder featherDialogBuilder;
	AlertDialog featherDialog;
	/**
	 * A new view is built on each successful initImg call, and the cut and reset handlers act on
	 * whichever one was built last.
	 */
	private CropingView cropingView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cutpaste);
		init();


	}

    public  void init() {
		txt_back = (TextView) findViewById(R.id.txt_back);
		txt_title = (TextView) findViewById(R.id.txt_title);
		txt_cut_text = (TextView) findViewById(R.id.txt_text_cut);
		txt_reset_text = (TextView) findViewById(R.id.txt_reset_text);
		Typeface mTypeface = Typeface.createFromAsset(getAssets(), "fonts/Avenir Roman.otf");
		txt_reset_text.setTypeface(mTypeface);
		txt_cut_text.setTypeface(mTypeface);
		txt_title.setTypeface(mTypeface);

		txt_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CutPasteActivity.this.onBackPressed();
				finish();
			}
		});
		
		// This must come before initImg at the end of this method, because initImg scales the
		// photo to screenWidth and screenHeight.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenWidth = displaymetrics.widthPixels;
		screenHeight = displaymetrics.heightPixels;
		getImageUri = getIntent().getParcelableExtra("uri");
		position = getIntent().getIntExtra("position", 0);


		lout_croview = (RelativeLayout)findViewById(R.id.lout_croview);

		ivImg = (SomeView)findViewById(R.id.ivImg);

		// Holds the Crop instance that ivImg returns.
		crop1 = ivImg.getCrop();

		layout_crop = (RelativeLayout) findViewById(R.id.crop);
		cut = (LinearLayout) findViewById(R.id.cut);
		reset = (LinearLayout) findViewById(R.id.reset);

    	// Called after cut and reset are found, because initImg attaches their click listeners.
    	initImg();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			featherDialogBuilder = new AlertDialog.Builder(this);
		} else {
			featherDialogBuilder = new AlertDialog.Builder(this);
		}
		featherDialogBuilder.setTitle("Feather");
		featherDialogBuilder.setMessage("Do you want to apply feather effect");
		// The two answers differ only in the feather flag passed to the view and in the size used
		// to scale the static bitmap.
		featherDialogBuilder.setPositiveButton("Yes", new FeatherYesListener(this)).setNegativeButton("No", new FeatherNoListener(this));
		featherDialog = featherDialogBuilder.create();
	}


	/**
	 * Builds a new CropingView from the image at StartActivity.selected_image_path, fitted to the
	 * screen. If the decode-and-scale block throws, nothing is added to layout_crop; a toast says
	 * so and the screen closes.
	 */
	public void initImg(){
		lout_croview.setVisibility(View.GONE);
		mDrawingView = (ImageView) findViewById(R.id.drawing);

		System.gc();
		try {



			// BitmapFactory.decodeFile returns null when the file can't be decoded, so the first
			// use of bm throws and the outer catch closes the screen.
			Bitmap bm = BitmapFactory.decodeFile(StartActivity.selected_image_path);

			// Zero matches ExifInterface.ORIENTATION_UNDEFINED, so if the EXIF read fails the
			// image is left unrotated.
			int orientation = 0;
			try
			{
				ExifInterface exif = new ExifInterface(StartActivity.selected_image_path);
				orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			// A missing tag reads as undefined, and mirrored values fall through unrotated.
			switch(orientation)
			{
				case ExifInterface.ORIENTATION_ROTATE_270:    bm = rotateImage(bm, 270f);
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:    bm = rotateImage(bm, 90f);
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:    bm = rotateImage(bm, 180f);
					break;
			}




			Display mDisplay = getWindowManager().getDefaultDisplay();
			int screen_width = mDisplay.getWidth();
			int screen_height = mDisplay.getHeight();


			int image_width = bm.getWidth();
			int image_height = bm.getHeight();

			Log.d("dddd","screen_width"+screen_width);
			Log.d("dddd","screen_height"+screen_height);
			Log.d("dddd","image_width"+image_width);
			Log.d("dddd","image_height"+image_height);

			// The image is stretched to fill the screen, and its aspect ratio is not kept: on a
			// 1080x1920 screen the height is 1920 - 1920/4.5 = 1493.33, cast to 1493, giving
			// 1080x1493.
			Bitmap bitmap = Bitmap.createScaledBitmap(
					bm, screenWidth, (int) (screenHeight - (screenHeight/4.5)), true);

			// Each call adds a further view to layout_crop, including calls made from
			// onActivityResult.
			cropingView = new CropingView(CutPasteActivity.this);
			cropingView.setBitmap(bitmap);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			layout_crop.addView(cropingView, params);

		} catch (Exception e) {
			// Without a picture there is nothing to cut, so the screen closes.
			Toast.makeText(this, "Could not open the photo.", Toast.LENGTH_SHORT).show();
			finish();
		}

		// The listeners are attached even when the catch branch above has already called finish.
		cut.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty point list means no outline has been drawn, so the dialog is not shown.
				if(cropingView.getPoints().isEmpty()){
					Toast.makeText(getApplicationContext(),"Please select area to crop",Toast.LENGTH_LONG).show();
				}
				else {
					featherDialog.show();
				}
			}

		});




		reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				cropingView.resetBitmap();

			}

		});
	}

	@SuppressWarnings("unused")
	@TargetApi(Build.VERSION_CODES.M)
	private boolean addPermission(List<String> permissionsList,String permission) {
		// The permission is added to the list only if it isn't granted. The method returns false
		// only when it is missing and no rationale should be shown; otherwise it returns true.
		if(checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permission);
			// Check for Rationale Option
			if (!shouldShowRequestPermissionRationale(permission))
				return false;
		}
		return true;
	}



	/**
	 * Only one side is set to match the box: when the box is wider than tall the height is kept
	 * and the width comes from the image ratio, otherwise the width is kept. The other side is not
	 * capped, so 3000x2000 into 1080x1920 gives 1080x720, and 1000x4000 gives 1080x4320. If either
	 * bound is zero or negative, the image is returned unscaled.
	 */
	private static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
		if (maxHeight > 0 && maxWidth > 0) {
			int width = image.getWidth();
			int height = image.getHeight();
			float ratioBitmap = (float) width / (float) height;
			float ratioMax = (float) maxWidth / (float) maxHeight;
			int finalWidth = maxWidth;
			int finalHeight = maxHeight;
			if (ratioMax > 1) {
				finalWidth = (int) ((float)maxHeight * ratioBitmap);
			} else {
				finalHeight = (int) ((float)maxWidth / ratioBitmap);
			}
			image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
			
			return image;
		} else {
			return image;
		}
		
	}

	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item is consumed and nothing is done for it.
		item.getItemId();
		return true;
	}
	
	/**
	 * The cut is drawn at full screen size before transparent margins are trimmed.
	 */
	public void setCropImg(boolean crop, float heightratio, float widthratio, String uri) {
		
		this.crop = crop;
		this.heightratio = heightratio;
		this.widthratio = widthratio;
		imageUri = Uri.parse(uri);

		Log.e("size", SomeView.points.size() + "");
		
		DisplayMetrics dm = new DisplayMetrics();
		try {
			// If this throws, dm keeps zero sizes; resize then returns the image unscaled and
			// createBitmap is given a zero size.
			getWindowManager().getDefaultDisplay().getMetrics(dm);
		} catch (Exception e) {

		}
		int width = dm.widthPixels;
		  int height = dm.heightPixels;
		
		

		 Bitmap bitmap = null;

				try {
					System.gc();
					bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
				} catch (IOException e) {
					e.printStackTrace();
				}
			// If the image can't be read, the method returns quietly and the user stays on this
			// screen.
			if (bitmap == null) return;
			
			
			Bitmap reduced = resize(bitmap, width, height);

			// The canvas is the size of the screen and not the size of the image, so the point
			// coordinates are read directly in screen pixels.
			resultingImage = Bitmap.createBitmap(width, height,
					reduced.getConfig());
			
			
		Canvas canvas = new Canvas(resultingImage);
		Paint paint = new Paint();
		paint.setAntiAlias(true);

		

		// path through all points picked on the view
		Path mPath = new Path();
		// The outline starts at the first point, not at the canvas origin.
		if (SomeView.points.size() > 0) mPath.moveTo(SomeView.points.get(0).x, SomeView.points.get(0).y);
		// Because i starts at 0, the first lineTo repeats the moveTo point. The default FILL paint
		// style closes the outline when it is drawn, which gives an opaque mask.
		for(int i=0;i<SomeView.points.size();i++){
			mPath.lineTo(SomeView.points.get(i).x, SomeView.points.get(i).y);
			
		}
		canvas.drawPath(mPath, paint);
		if (crop) {
			// keep only the area inside the path
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

		} else {
			// keep only the area outside the path
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

		}
		// The mode set above decides which pixels of reduced are kept, based on whether the mask
		// is opaque at that spot.
		canvas.drawBitmap(reduced, 0, 0, paint);
		resultingImage = CropBitmapTransparency(resultingImage);
		// A path that encloses nothing cuts nothing; the user stays on this screen.
		if (resultingImage == null) return;
		
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// PNG is used so the transparent area around the cut is kept; PNG ignores the quality
		// value of 100.
		resultingImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
		byte[] image = stream.toByteArray();

	
		
		Intent i = new Intent(CutPasteActivity.this, EraserActivity.class);
		i.putExtra("position",position);
		i.putExtra("picture", image);
		startActivity(i);
		// finish only asks for the activity to close, so the line below still runs.
		finish();	
		
		mDrawingView.setImageBitmap(resultingImage);

	}
	
	
	/**
	 * Every pixel is read with getPixel, so a 1080x1920 bitmap takes about two million calls. The
	 * box starts empty, with min at the size and max at -1, and grows for each pixel whose alpha
	 * is above zero. For example, if only (10,5) and (20,30) are visible, the result is the 11x26
	 * area starting at (10,5).
	 */
	Bitmap CropBitmapTransparency(Bitmap sourceBitmap)
	{
	    int minX = sourceBitmap.getWidth();
	    int minY = sourceBitmap.getHeight();
	    int maxX = -1;
	    int maxY = -1;
	    for(int y = 0; y < sourceBitmap.getHeight(); y++)
	    {
	        for(int x = 0; x < sourceBitmap.getWidth(); x++)
	        {
	            int alpha = (sourceBitmap.getPixel(x, y) >> 24) & 255;
	            if(alpha > 0)   // pixel is not 100% transparent
	            {
	                if(x < minX)
	                    minX = x;
	                if(x > maxX)
	                    maxX = x;
	                if(y < minY)
	                    minY = y;
	                if(y > maxY)
	                    maxY = y;
	            }
	        }
	    }
	 
	    if((maxX < minX) || (maxY < minY))
	        return null; // Bitmap is entirely transparent
	 
	    // crop bitmap to non-transparent area and return:
	    return Bitmap.createBitmap(sourceBitmap, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == REQUEST_CAMERA) {
				// Looks for temp.jpg at the root of external storage; if no file has that name,
				// tempFile stays the directory itself.
				tempFile = new File(Environment.getExternalStorageDirectory().toString());
				Log.e("path", tempFile.getAbsolutePath()+"");
				for (File temp : tempFile.listFiles()) {
					if (temp.getName().equals("temp.jpg")) {
						tempFile = temp;
						break;
					}
				}

                int rotate = 0;

                try {


                    ExifInterface exif = new ExifInterface(
                            tempFile.getAbsolutePath());
                    int orientation = exif.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_NORMAL);

                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotate = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotate = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotate = 270;
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

				try {
					m_bitmap1 = BitmapFactory.decodeFile(tempFile.getAbsolutePath());

				   	// Scales to a width of 500 and keeps the aspect ratio, so 4000x3000 becomes
				   	// 500x375.
				   	int   h = (int) ( m_bitmap1.getHeight() * (500.0 / m_bitmap1.getWidth()) );
					m_bitmap1 = Bitmap.createScaledBitmap(m_bitmap1, 500, h, true);

                    Matrix matrix = new Matrix();
                    matrix.postRotate(rotate);

					Uri tempUri = Uri.fromFile(tempFile);
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
							tempUri));
					
					// initImg decodes StartActivity.selected_image_path again instead of using
					// m_bitmap1.
					initImg();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (requestCode == SELECT_FILE) {
				data.getData();
				

				try {
										
					Glide.with(CutPasteActivity.this)
							.load(tempFile)
							.asBitmap()
							.into(new SimpleTarget<Bitmap>(500, 500) {
								@Override
								public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
									// The loaded resource is not passed on; initImg reads its
									// image from the path again.
									initImg();
								}
							});
								} catch (Exception e) {
					e.printStackTrace();
				}
				

			}
			else if(requestCode==2){
				if(data==null) {
					setResult(RESULT_OK);
					finish();
				}
			}

		}
	}

    public static Bitmap rotateImage(Bitmap source, float angle)
    {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The filter flag smooths the resampling, and a 90 or 270 degree turn swaps width and
        // height.
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return true;
	}

	/**
	 * Handles No: the cut is made without feather and stored in image_bitmap, and the image at the
	 * view's url is decoded into a square bitmap.
	 */
	class FeatherNoListener implements DialogInterface.OnClickListener {
        final CutPasteActivity activity;

        FeatherNoListener(CutPasteActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.cropingView.setFeater(false);


            image_bitmap = activity.cropingView.cropBitmap();
            if(image_bitmap !=null){
                activity.startActivity(new Intent(activity.getApplicationContext(), EraserActivity.class));

                 // Half the screen width on both sides, so a 1080-pixel screen gives 540x540.
                 bitmap = BitmapFactory.decodeFile(activity.cropingView.getUrl());
                bitmap = Bitmap.createScaledBitmap(
                        bitmap, screenWidth / 2, screenWidth / 2,
                        true);

                activity.finish();
            }
            // The dialog is closed on every tap; if cropBitmap returned null, the activity stays
            // open so the user can draw again.
            activity.featherDialog.dismiss();
        }
    }

    /**
     * Handles Yes: the same steps as the No listener but with feather on, and the bitmap is scaled
     * to a third by a half of the screen width, so 1080 gives 360x540.
     */
    class FeatherYesListener implements DialogInterface.OnClickListener {
        final CutPasteActivity activity;

        FeatherYesListener(CutPasteActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.cropingView.setFeater(true);


            image_bitmap = activity.cropingView.cropBitmap();
            if(image_bitmap !=null){
                activity.startActivity(new Intent(activity.getApplicationContext(), EraserActivity.class));

                try {
                    bitmap = BitmapFactory.decodeFile(activity.cropingView.getUrl());
                    bitmap = Bitmap.createScaledBitmap(
                            bitmap, screenWidth / 3, screenWidth / 2,
                            true);
                }
                catch (Exception e) {
                    // If the file can't be decoded or scaled, the cut itself is used instead.
                    bitmap = image_bitmap;
                }
                activity.finish();
            }
            activity.featherDialog.dismiss();
        }
    }

    /**
     * A single callback; the only shown instance is the one ivImg returns in init.
     */
    public interface Crop {
        public void crop();
    }


}
