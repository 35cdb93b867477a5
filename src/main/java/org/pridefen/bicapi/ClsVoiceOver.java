/*
 * Plays a recorded voice-over for a question from the app assets, or speaks the question's
 * on-screen text with the shared TextToSpeech engine when no recording exists. ClsDeclaration.hsVO
 * holds two keys per item, "<n>file" and "<n>parentID", numbered from 1. The play button's tags
 * carry the active MediaPlayer and a play or stop state.
 */
package org.pridefen.bicapi;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;

public class ClsVoiceOver {

	public  static boolean blnBtnFlg = false;
	public static TextToSpeech tts;

	public ArrayAdapter<String> CreateVoiceOverControls(Context mContext) {

		ArrayAdapter<String> itemAdp = null;
		ArrayList<String> itemList = new ArrayList<String>();

		// Two keys per item, so 6 entries give items 1 to 3 at list positions 0 to 2. The adapter
		// stays null when the list is empty.
		for (int i=1;i<=ClsDeclaration.hsVO.size()/2;i++)
		{
			String vo=ClsDeclaration.hsVO.get(i+"file");
			itemList.add(i-1, vo);
		}

		if (itemList.size()>0) {
			itemAdp = new ArrayAdapter<String>(mContext,android.R.layout.simple_list_item_1, itemList);
		}
		return itemAdp;
	}

	public  boolean OnStartVoiceOver(Context mContext,String langCode, RelativeLayout mParntLayout, int spinID, 
			final boolean blnRegional, final View btnSender) {

		// Spinner positions start at 0 while hsVO keys start at 1.
		int i = spinID + 1;
		String Fname = ClsDeclaration.hsVO.get(i+"file");

		String parentID = ClsDeclaration.hsVO.get(i+"parentID");
		// For example, Fname "q5" with langCode "hi" gives VoiceOverDir + "/q5_hi.mp3".
		String VOFname = ClsDeclaration.VoiceOverDir + "/" + Fname + "_" + langCode + ".mp3";
		boolean blnFileFound = true;

		try {
			// Opening and closing the asset only checks that it exists.
			mContext.getAssets().open(VOFname).close();
		} catch (FileNotFoundException e) {
			blnFileFound = false;
		} catch (Exception e) {
			blnFileFound = false;
		}

		if (blnFileFound) {

			MediaPlayer mp = new MediaPlayer();
			try {
				AssetFileDescriptor afd = mContext.getAssets().openFd(VOFname);
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),afd.getLength());
				afd.close();
				mp.prepare();
				mp.start();
				// The untagged slot holds the player so it can be stopped later. The keyed tag
				// records the state, and onCompletion clears both.
				btnSender.setTag(mp);

				btnSender.setTag(R.string.tagVOState, "play");

				mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {

						btnSender.setTag(R.string.tagVOState, "stop");
						btnSender.setTag(null);
						mp.release();

						if (!blnRegional){
							btnSender.setBackgroundResource(R.drawable.voplay);		
						}
						else {
							btnSender.setBackgroundResource(R.drawable.voplayreg);
						}

					}
				});

			} catch (Exception e) {
				// On failure the player is released, yet true is still returned because the file
				// exists.
				mp.release();
				e.printStackTrace();
			}
		}
		else
		{
			// The question layout is found by an Integer tag, so it must have been tagged with an
			// Integer equal to parentID.
			OnTextToSpeech(mContext,mParntLayout ,Integer.parseInt(parentID),blnRegional);
		}
		return blnFileFound;
	}


	private void OnTextToSpeech(Context mContext, RelativeLayout mparent, int parentID, boolean blnRegional) {

		TextView mTxtQues;
		LinearLayout llQues = (LinearLayout) mparent.findViewWithTag(parentID);

		if (!blnRegional) {
			mTxtQues = (TextView) llQues.findViewWithTag("ques");
		}else {
			mTxtQues = (TextView) llQues.findViewWithTag("quesReg");
		}

		String text = mTxtQues.getText().toString();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "1");
		// The static tts must already hold an initialised engine. QUEUE_FLUSH cuts off any speech
		// in progress.
		tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);		

	}

}
