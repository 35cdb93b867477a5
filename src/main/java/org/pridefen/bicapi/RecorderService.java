/*
 * Records video with microphone audio from the device camera into an MP4 file inside a directory
 * built from static ClsDeclaration fields. onCreate takes the camera and surface holder from
 * FormActivity's static fields, and onStartCommand calls startRecording only while the static
 * recordingStatus flag is false. startRecording opens its own camera through getFrontCameraId,
 * unlocks it for MediaRecorder, configures the recorder and starts it; any exception shows a toast
 * and clears the flag. onDestroy stops and releases the recorder, then releases the camera.
 */
package org.pridefen.bicapi;

import android.app.Service;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.util.Log;
import android.view.SurfaceHolder;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RecorderService extends Service {

	private static Camera camera;
	
	/**
	 * Static, so it is shared by every instance of the service; it is set to true before setup,
	 * and reset on any failure and in onDestroy, so repeated start commands do not open the camera
	 * again while a recording runs.
	 */
	static boolean recordingStatus;
	private MediaRecorder mediaRecorder;
	private SurfaceHolder mSurfaceHolder;
	private File directory;

	private int cameraType = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {

		recordingStatus = false;
		
		camera = FormActivity.mCamera;
		mSurfaceHolder = FormActivity.mSurfaceHolder;
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		stopRecording();
		camera.release();
		recordingStatus = false;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);

		if (!recordingStatus) {
			startRecording();
		}
		// START_STICKY asks the system to recreate the service if its process is killed.
		return START_STICKY;
	}

	public boolean startRecording() {

		boolean recordingStarted = true;
		try {

			// The flag is raised before any setup step, so every catch block below must lower it
			// again.
			recordingStatus = true;

			recordingStatus = true;
			cameraType = getFrontCameraId();
			camera = Camera.open(cameraType);
			// The preview is rotated by 90 degrees, while the saved file gets its own orientation
			// hint of 270 further down.
			camera.setDisplayOrientation(90);
			
			// the camera must be unlocked before MediaRecorder can use it
			camera.unlock();

			mediaRecorder = new MediaRecorder();

			// MediaRecorder calls must keep this order: sources before setOutputFormat, encoders
			// after it, then the output file, prepare and start, or the recorder throws
			// IllegalStateException.
			mediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());

			mediaRecorder.setCamera(camera);

			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);

			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		    //  Set audio encoder
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		    // Set video encoder
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);

			 // For example, projectName P, gcentreName C and respId 7 give
			 // projectDirectory/P_VideoFiles/C/7.
			 String filepath=ClsDeclaration.projectDirectory+"/"+ClsDeclaration.projectName+"_VideoFiles/"+ClsDeclaration.gcentreName+"/"+ClsDeclaration.respId;
			    directory = new File(filepath);
			    
			    // mkdirs also creates missing parent folders; its result is not checked, so a
			    // failure only shows up later in prepare.
			    if (!directory.exists())
			    	directory.mkdirs();
			      Date cal= Calendar.getInstance().getTime();
			      // Gives a 14-digit stamp, with the hour on a 24-hour clock (00–23).
			      SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMddHHmmss");
			      String now = SDF.format(cal);
			      String uniqueOutFile = filepath +"/";
			     // The file name is projectName, stamp, respId and mDisplQname joined by
			     // underscores, so two recordings started within the same second for the same
			     // question share a name.
			     uniqueOutFile=uniqueOutFile+ClsDeclaration.projectName+ "_"+now+"_"+ClsDeclaration.respId+"_"+ClsDeclaration.mDisplQname+".mp4";
			      mediaRecorder.setOutputFile(uniqueOutFile);
			        mediaRecorder.setOrientationHint(270);
			      mediaRecorder.prepare();
			    // Blocks the calling thread for one second between prepare and start; an
			    // InterruptedException falls into the generic catch below.
			    Thread.sleep(1000);
                mediaRecorder.start();

		} catch (IllegalStateException e) {
			Toast.makeText(getApplicationContext(), "Error2"+e.getMessage(),
					   Toast.LENGTH_LONG).show();
			e.printStackTrace();
			recordingStarted = false;
			recordingStatus = false;
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), "Error1"+e.getMessage(),
					   Toast.LENGTH_LONG).show();
			e.printStackTrace();
			recordingStarted = false;
			recordingStatus = false;
		}
		catch(Exception e){
	
			Toast.makeText(getApplicationContext(), "Error"+e.getMessage(),
					   Toast.LENGTH_LONG).show();
			
			recordingStarted = false;
			recordingStatus = false;
			}
		return recordingStarted;

	}

	public void stopRecording() {

		// Null until startRecording has reached the recorder's construction.
		if (mediaRecorder != null) {

			try {
				// stop throws a RuntimeException when nothing valid was recorded; it is only
				// logged, and the finally block still resets and releases the recorder.
				mediaRecorder.stop();
			} catch (Exception e) {

				Log.d("Activity", e.toString());

			} finally {
				mediaRecorder.reset();
				mediaRecorder.release();
			}
		}
	}

	/**
	 * Both branches assign i, so the result is the last camera facing front or back: back at 0 and
	 * front at 1 gives 1, and front at 0 and back at 1 also gives 1. It is 0 when there is no
	 * camera.
	 */
	private int getFrontCameraId() {
		int cameraId = 0;
		int numberOfCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo ci = new Camera.CameraInfo();

		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, ci);
			if (ci.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				cameraId = i;
			else if (ci.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
				cameraId = i;

		}

		return cameraId;
	}

}
