/*
 * Per-question record and playback toggles driven by static arrays indexed by question number
 * minus one. arrRecord[i][0] holds the state code and arrRecord[i][1] the file path, while
 * arrMRecorder and arrMPlayer hold that question's recorder and player. The arrays are assigned
 * outside this class, so they must be sized before either method runs. The button passed as sender
 * gets its icon swapped to match each new state.
 */
package org.pridefen.bicapi;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.view.View;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class ClsAudioRecording {
	public static RecMicToMp3[] arrMRecorder;
	public static String[][] arrRecord;
	public static MediaPlayer[] arrMPlayer ;


	
	public void Record(View sender, int parentId) {
		Date cal;
	// State codes: '1'=recording, '3'=recorded, '4'=playing, '5'=paused

	if (arrRecord[parentId - 1][0].equals("3")|| arrRecord[parentId - 1][0].equals("5")) {			
		
			// From recorded or paused, a new file is started, named
			// project_timestamp_respId_Qname.mp3 inside a folder per response id; other states
			// fall through to the stop branch or do nothing.
			cal = Calendar.getInstance().getTime();
			SimpleDateFormat SDF = new SimpleDateFormat("yyyyMMddHHmmss");
			String now = SDF.format(cal);
			String qname = ClsDeclaration.ParentViewCollection
					.get(parentId - 1).get("Qname");
			String recFname = ClsDeclaration.projectName
					+ "_" + now + "_" + ClsDeclaration.respId
					+ "_" + qname + ".mp3";
 
			File recFld = new File(ClsDeclaration.recordingPath
					+ "/" + ClsDeclaration.respId);
			if (!recFld.exists()) {
			recFld.mkdir();
			}
			recFname = recFld + "/" + recFname;
			arrMRecorder[parentId - 1] = new RecMicToMp3(recFname, 8000);				
					// If start fails, the state and icon stay as they were.
					try {
						arrMRecorder[parentId - 1].start();
					} catch (Exception e) {
						
						e.printStackTrace();
						return;
					}
					arrRecord[parentId - 1][0] = "1";
					arrRecord[parentId - 1][1] = recFname;
					sender.setBackgroundResource(R.drawable.pause1);
					
	}	else if (arrRecord[parentId - 1][0].equals("1"))
	{
						// Recording stops and the state becomes recorded, ready for PlayAudio.
						arrMRecorder[parentId -1].stop();
						arrMRecorder[parentId -1].stop();
						sender.setBackgroundResource(R.drawable.record);
						arrRecord[parentId - 1][0] = "3";
	}

}

	
	public void PlayAudio(View sender, int parentId) {
		try {
			// Both recorded and paused create a fresh player for the saved path, so playing after
			// a pause starts again from the beginning.
			if(arrRecord[parentId - 1][0].equals("3") ||arrRecord[parentId - 1][0].equals("5")) {
				if (arrMPlayer[parentId - 1] != null) {
					arrMPlayer[parentId - 1].release();
				}
				arrMPlayer[parentId - 1] = new MediaPlayer();

					String trecordFName = arrRecord[parentId - 1][1];
					arrMPlayer[parentId - 1]
							.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {									
								// At the end of playback the state goes to paused, the same code
								// as a manual pause.
								@Override
								public void onCompletion(MediaPlayer m) {
									sender.setBackgroundResource(R.drawable.play);
									arrRecord[parentId - 1][0] = "5";								   
								}
							});					
					arrMPlayer[parentId - 1].reset();
					arrMPlayer[parentId - 1].setDataSource(trecordFName);
					arrMPlayer[parentId - 1].prepare();
					arrMPlayer[parentId - 1].start();
					arrRecord[parentId - 1][0] = "4";

					sender.setBackgroundResource(R.drawable.stop);				
				}else if(arrRecord[parentId - 1][0].equals("4")){
					arrMPlayer[parentId - 1].pause();
       			   	arrRecord[parentId - 1][0] = "5";
			        sender.setBackgroundResource(R.drawable.play);			
		      }
           }
       
		catch (final Exception e) {
			e.printStackTrace();
		}
	
		
	}
	
	
}
