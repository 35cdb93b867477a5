/*
 * Collects the team leader and interviewer names and codes plus a camera profile photo, and stores
 * them for later sessions. On start the fields are filled from SharedPreferences, with values read
 * from the profile ini file as fallbacks, and a saved photo is shown cropped to a circle that
 * opens a zoom dialog on tap. The capture button starts the camera, and onActivityResult keeps the
 * returned thumbnail in mphoto, shows it as a circle and warns when no face is detected. Done
 * checks the inputs, then saveinterviewerdetails writes the ini file, the JPEG and the preferences
 * before the activity finishes.
 */
package org.pridefen.bicapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.ColorDrawable;
import android.media.FaceDetector;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class InterviewerProfile extends Activity {
	EditText Teamleadrname,Interviewername,Teamleadrcode,Interviewercode;
	
	/**
	 * Set to true once the camera is launched in this session; it is saved under the "capure" key,
	 * which decides on the next start whether the stored photo is loaded.
	 */
	Boolean capture = false;
	/**
	 * Public static, so the last values read or assigned here stay reachable through the class
	 * after this activity is gone.
	 */
	public static String INname, TLname, TLcode, INcode;
	/**
	 * Stays null until a camera result arrives, and savingimgtoSdcard writes nothing for null.
	 */
	Bitmap mphoto;

	/**
	 * Sizes both the detector and the result array in detectFaces.
	 */
	int MAX_FACES = 1;

	/**
	 * Request code matched in onActivityResult to recognise the camera's reply.
	 */
	final int CAMERA_REQUEST = 1888;
	private SharedPreferences loginPreferences;
	private SharedPreferences.Editor loginPrefsEditor;
	private Boolean saveLogin;
	int lenTLCode=5,lenIntCode=5;

	ClsFunction  clsFn;
	ClsDeclaration clsdesc;
	ImageView Interviewerpic;
	CheckBox Remembercheckbox;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interviewer_profile);

		Teamleadrname=(EditText)findViewById(R.id.txtnameteamleadr);
		Interviewername=(EditText)findViewById(R.id.txtnameinterviewer);
		Teamleadrcode=(EditText)findViewById(R.id.txtcodeteamleadr);
		Interviewercode=(EditText)findViewById(R.id.txtcodeinterviewr);
		Interviewerpic = (ImageView) findViewById(R.id.profileview);
		Remembercheckbox=(CheckBox)findViewById(R.id.remembermecheck);
		Teamleadrcode.setHint("ENTER (5 digit) TEAM LEADER CODE");
		Interviewercode.setHint("ENTER (5 digit) INTERVIEWER CODE");	
		
		clsFn = new ClsFunction();
		clsdesc = new ClsDeclaration();
		
		final Button Done = (Button) findViewById(R.id.btnDone);
		
		loginPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
		loginPrefsEditor = loginPreferences.edit();
		saveLogin = true;
		// Flag written by the previous save; false when nothing was ever saved.
		boolean captured=loginPreferences.getBoolean("capure", false);
		
		// The ini values are read first so that they can serve as defaults for preference keys
		// that are missing; with no ini file those defaults stay as they were, possibly null.
		File profileIni=new File(clsdesc.profileIni);
		if(profileIni.exists())
		{
			   TLname=clsFn.ReadFromIni("TLname", clsdesc.profileIni);
			   INname=clsFn.ReadFromIni("INname", clsdesc.profileIni);
			   TLcode=clsFn.ReadFromIni("TLcode", clsdesc.profileIni);
			   INcode=clsFn.ReadFromIni("INcode", clsdesc.profileIni);
			  
		}

		
		if (saveLogin == true) {
			Teamleadrname.setText(loginPreferences.getString("Teamleadrname", TLname));
			Interviewername.setText(loginPreferences.getString("Interviewername", INname));
			Teamleadrcode.setText(loginPreferences.getString("Teamleadrcode", TLcode));
			Interviewercode.setText(loginPreferences.getString("Interviewercode", INcode));
			// Replaces any ini value with the stored preference, or with an empty string when none
			// was saved.
			INname = loginPreferences.getString("Interviewername", "");
			
			 if(captured)
			   {
				   // Same path that savingimgtoSdcard writes to.
				   final File image = new File(ClsDeclaration.projectDirectory,ClsDeclaration.gdeviceId+"_Profile.jpg");
				     
				 
			         // the photo may never have been saved (e.g. camera cancelled)
			         final Bitmap bitmap = image.exists() ? BitmapFactory.decodeFile(image.getAbsolutePath()) : null;
			         if (bitmap != null) {
			 
			              // Forced to 250x250 whatever the aspect ratio, so a 160x120 thumbnail is
			              // stretched.
			              Bitmap bitmap1 = Bitmap.createScaledBitmap(bitmap, 250, 250,false);
			              
			              Bitmap circleBitmap = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
	
	                      // CLAMP plus the circle drawn below, centred at (125,125) with radius
	                      // 125, leaves the corners of the ARGB_8888 bitmap transparent.
	                      BitmapShader shader = new BitmapShader (bitmap1,  TileMode.CLAMP, TileMode.CLAMP);
	                      Paint paint = new Paint();
	                      paint.setShader(shader);
	                      paint.setAntiAlias(true);
	
	                      Canvas c = new Canvas(circleBitmap);
	                      c.drawCircle(bitmap1.getWidth()/2, bitmap1.getHeight()/2, bitmap1.getWidth()/2, paint);
	                     
	                      
	                      
	                      Interviewerpic.setImageBitmap(circleBitmap);
	                      Interviewerpic.setOnClickListener(new View.OnClickListener() {
								

							@Override
							public void onClick(View v) {
								  // custom dialog
							     final Dialog dialog = new Dialog(v.getContext());
							     dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
							     dialog.setContentView(R.layout.zoomdialog);
							     
							     ImageView image = (ImageView) dialog.findViewById(R.id.imgZoomView);
							     // The zoom dialog shows the full decoded file, not the cropped
							     // circle.
							     image.setImageBitmap(bitmap);
							     dialog.show();
							     ImageView imgZoomClose = (ImageView) dialog.findViewById(R.id.imgZoomClose);
				                 
				                 imgZoomClose.setOnClickListener(new OnClickListener() {
				                	 
				                      @Override
				                      public void onClick(View arg0) {
				                           dialog.dismiss();
				                      }
				                 });
							
							}
			        	 });
			         }
			   }
			  Remembercheckbox.setChecked(true);
			
		}
		Button buttoncap = (Button) findViewById(R.id.buttoncapture1);
		// When swipeOn is set the capture button gets no listener, so pressing it does nothing.
		if(!ClsDeclaration.swipeOn)
		buttoncap.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				capture = true;
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(cameraIntent, CAMERA_REQUEST);
			}
		});
		Done.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// Spaces are removed before measuring, so a field of only spaces counts as empty;
				// codes need at least 5 non-space characters, so "12 34" becomes "1234" and is
				// rejected, while longer codes pass. Only the first failing check shows a message.
				if (Teamleadrname.getText().toString().replace(" ", "").length() == 0) {
					Toast.makeText(InterviewerProfile.this,"Please Enter Team Leader Name", Toast.LENGTH_LONG).show();
				} 

				else if (Interviewername.getText().toString().replace(" ", "").length() == 0) {
					Toast.makeText(InterviewerProfile.this,"Please Enter Interviwer Name", Toast.LENGTH_LONG).show();
				}

				else if (Teamleadrcode.getText().toString().replace(" ", "").length() < 5) {
					Toast.makeText(InterviewerProfile.this,"Please Enter 5 digit Team Leader Code", Toast.LENGTH_LONG).show();
				}

				else if (Interviewercode.getText().toString().replace(" ", "").length() < 5) {
					Toast.makeText(InterviewerProfile.this,"Please Enter 5 digit Interviwer Code", Toast.LENGTH_LONG).show();
				}
				else {
					// Saving happens before finish so the stored values are in place once this
					// screen closes.
					saveinterviewerdetails();
					finish();
				}

			}

		});

      }

	private void saveinterviewerdetails() {
		// trim removes only leading and trailing spaces, so inner spaces are stored as typed.
		String TLname=Teamleadrname.getText().toString().trim();
		String INname=Interviewername.getText().toString().trim();
		String  TLcode=Teamleadrcode.getText().toString().trim();
		String INcode=Interviewercode.getText().toString().trim();
		
		ClsDeclaration clsdec=new ClsDeclaration();
		ClsFunction clsFn=new ClsFunction();
		try
		{
			Properties prop=new Properties();
			prop.put("TLname", TLname);
			prop.put("INname", INname);
			prop.put("TLcode", TLcode);
			prop.put("INcode", INcode);
			
			// Written first; an exception at any step is only printed and skips the steps after
			// it.
			clsFn.writeToIniFile(prop, clsdec.profileIni);
			
			// Writes only a photo taken in this session; otherwise an earlier file is left as it
			// is.
			savingimgtoSdcard(mphoto);
			
	
		  if (saveLogin == true) {
			  
			loginPrefsEditor.putBoolean("saveLogin", true);
			loginPrefsEditor.putString("Teamleadrname",TLname);
			loginPrefsEditor.putString("Interviewername",INname);
			loginPrefsEditor.putString("Teamleadrcode", TLcode);
			loginPrefsEditor.putString("Interviewercode", INcode);
			// False when the camera was not opened this time, so the next start skips the photo
			// even if an older file exists.
			loginPrefsEditor.putBoolean("capure", capture);
			// commit writes synchronously and returns only after the values are stored.
			loginPrefsEditor.commit();
				
		  } else {
			// Removes every key in loginPrefs, including the photo flag.
			loginPrefsEditor.clear();
			loginPrefsEditor.commit();
		  }
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	private void savingimgtoSdcard(Bitmap photo) {
		// Each save overwrites the same per-device file.
		final File image = new File(ClsDeclaration.projectDirectory,ClsDeclaration.gdeviceId+"_Profile.jpg");
		if (photo != null) {
			FileOutputStream outStream = null;
			try {
				outStream = new FileOutputStream(image);
				photo.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
				outStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				// A file partly written before the I/O error is deleted; when the stream could not
				// be opened, nothing was created.
				image.delete();
			} finally {
				// Closes the stream when an exception skipped the close inside the try.
				if (outStream != null) {
					try {
						outStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}
		
	}
	@Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed capture leaves mphoto and the shown picture unchanged.
		if (requestCode == CAMERA_REQUEST&& resultCode == RESULT_OK) {
			boolean face;
			 // Without an output path, ACTION_IMAGE_CAPTURE returns only a small thumbnail bitmap
			 // in the "data" extra.
			 mphoto = (Bitmap) data.getExtras().get("data");
			 // Detection runs on the unscaled thumbnail.
			 face=detectFaces(mphoto);
			 Bitmap bitmap1 = Bitmap.createScaledBitmap(mphoto, 250, 250 ,false);
			 Bitmap circleBitmap = Bitmap.createBitmap(bitmap1.getWidth(), bitmap1.getHeight(), Bitmap.Config.ARGB_8888);
             BitmapShader shader = new BitmapShader (bitmap1,  TileMode.CLAMP, TileMode.CLAMP);
             Paint paint = new Paint();
             paint.setShader(shader);
             paint.setAntiAlias(true);
             Canvas c = new Canvas(circleBitmap);
             c.drawCircle(bitmap1.getWidth()/2, bitmap1.getHeight()/2, bitmap1.getWidth()/2, paint);           
             Interviewerpic.setImageBitmap(circleBitmap);
             
             // Only a warning: the photo stays in mphoto and is still saved on Done.
             if(!face)
             {
            	AlertDialog.Builder alert = new AlertDialog.Builder(InterviewerProfile.this);
      			alert.setMessage("No Face Found");
      			alert.setTitle("Alert!!");
      			alert.setIcon(R.drawable.critical);
      			alert.setPositiveButton("Ok",
      					new DialogInterface.OnClickListener() {
      						@Override
      						public void onClick(DialogInterface arg0, int arg1) {
      						}
      					});
      			alert.show();   
             }
		}
   }
	
	/**
	 * Returns true when at least one face is found and false for a null bitmap.
	 */
	private boolean detectFaces(Bitmap cameraBitmap)
	{
		boolean face = false;
		if (null != cameraBitmap) 
		{
			int width = cameraBitmap.getWidth();
			int height = cameraBitmap.getHeight();
			
			FaceDetector detector = new FaceDetector(width, height, MAX_FACES);
			FaceDetector.Face[] faces = new FaceDetector.Face[MAX_FACES];
			
			// android.media.FaceDetector accepts only RGB_565 bitmaps, so the camera image is
			// copied into one.
			Bitmap bitmap565 = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			Paint ditherPaint = new Paint();
			Paint drawPaint = new Paint();
			ditherPaint.setDither(true);
			drawPaint.setColor(Color.RED);
			drawPaint.setStyle(Paint.Style.STROKE);
			drawPaint.setStrokeWidth(2);
			
			Canvas canvas = new Canvas();
			canvas.setBitmap(bitmap565);
			// Drawing with a dithering paint converts the image into the 565 copy.
			canvas.drawBitmap(cameraBitmap, 0, 0, ditherPaint);		
			int facesFound = detector.findFaces(bitmap565, faces);
			Log.i("FaceDetector", "Number of faces found: " + facesFound);
			if(facesFound!=0)
			 face=true;
			else
			face =false;	
		}
		return face;
	}
	
}
