/*
 * Shows a grid in which the respondent picks an education column and an occupation row; the cell
 * where they cross holds a SEC label, which is mapped to a two-digit code that decides whether the
 * interview terminates and is saved with the education code into the shared XML data set. onCreate
 * reads the saved answers through getData, tags the header views with codes from the questionnaire
 * array, and repaints any saved choice through setData. After that, onEduClick changes the column,
 * while preCol, preRow and blnTerminate carry the selection between painting, validation and
 * saving. Next, Previous and Exit each call onSave before leaving, then move through the page
 * stack in ClsDeclaration or open the Thanks screen.
 */
package org.pridefen.bicapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NewSECActivity extends Activity{
	 
	/**
	 * Name/value pairs passed to saveExistingData. AssignArray, OnExitClick and getLOI each
	 * rebuild it, so it holds only what the last of these built.
	 */
	String[][] arrFieldsValues;
	/**
	 * Questionnaire row indexes for the occupation and education answer lists, looked up by
	 * question name. onCreate reads column 3 of element 0 and of up to 9 (occupation) or 6
	 * (education) rows after it.
	 */
	int[] QOCC = null;
	int[] QEdu = null;
	String OccQname = "Q2x_post_op";
	String EduQname = "Q1Ziv_post_op";
	/**
	 * Saved occupation and education codes set by getData, empty when nothing is stored. onCreate
	 * compares them with each header code to restore the earlier choice.
	 */
	String OccData="";
	String EduData="";
	
	ClsFunction clsFn;
	ImageButton btnQ4Exit, btnQ4Next, btnQ4Pre;
	Button btnQ4Trans;
	/**
	 * Set by SelectRow and SelectCol each time they paint the crossing cell, and read by
	 * onNextClick to choose between the termination dialog and the next page.
	 */
	boolean blnTerminate=false;
	
	GridLayout parentGrid;
	Drawable fillRecId, RecId,MergeRec,MergeRecTerminate;
	TextView txtOcc01,txtOcc02,txtOcc03,txtOcc04,txtOcc05;
	TextView txtOcc06,txtOcc07,txtOcc08,txtOcc09,txtOcc10;
	TextView txtEdu1,txtEdu2,txtEdu3,txtEdu4,txtEdu5,txtEdu6,txtEdu7;
	TextView txtQues;
	
	/**
	 * Selected education column and occupation row, numbered from 1, with -1 meaning none. preRow
	 * is assigned only from saved data in onCreate; no handler in this class changes it.
	 */
	int preCol=-1,preRow=-1;
	/**
	 * Grid size passed to the painting loops: 10 occupation rows and 7 education columns. Grid
	 * cells are found by tags of the form "row:column".
	 */
	int row=10,col=7;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_sec);
		setTitle("Respondent Id : " + ClsDeclaration.respId);
		
		// getData must run before the header tagging below, because each header code is compared
		// against OccData and EduData.
		getData();
		
		txtQues=(TextView) findViewById(R.id.txtSecQues);	
		clsFn=new ClsFunction();
		
		QEdu=clsFn.getQreIndexesbyQname(EduQname, ClsDeclaration.arrQre,1, 2, "sideHeading");
		QOCC=clsFn.getQreIndexesbyQname(OccQname, ClsDeclaration.arrQre,1, 2, "sideHeading");
		
		fillRecId= getResources().getDrawable(R.drawable.selectionimagectrlback);
		RecId= getResources().getDrawable(R.drawable.rectangle);
		MergeRec= getResources().getDrawable(R.drawable.mergedcell);
		MergeRecTerminate= getResources().getDrawable(R.drawable.terminatemergedcell);
		
		//Previous control
		btnQ4Pre=(ImageButton) findViewById(R.id.btnSecPrevious);
		ClsDeclaration.gbtnPrevious= btnQ4Pre;
		btnQ4Pre.setOnClickListener(new View.OnClickListener() {    
	    	@Override
		    public void onClick(View arg0) {
	    		onPreviousClick();
		    }
		});
		
		if (ClsDeclaration.showPrevious.equals("Y")){
			ClsDeclaration.gbtnPrevious.setVisibility(View.VISIBLE);
		}
		else{
			ClsDeclaration.gbtnPrevious.setVisibility(View.INVISIBLE);
		}
		
		
		//Next control
		btnQ4Next=(ImageButton) findViewById(R.id.btnSecNext);
		btnQ4Next.setOnClickListener(new View.OnClickListener() {
	    	@Override
	    	public void onClick(View arg0) {
	    		onNextClick();		    		
		    }
		});
		
		btnQ4Exit=(ImageButton) findViewById(R.id.btnSecExitN);
		btnQ4Exit.setOnClickListener(new View.OnClickListener() {
		   	@Override
			    public void onClick(View arg0) {
		   		// finish() does not end this method, so getLOI still runs after the Thanks screen
		   		// is started and adds the length-of-interview total to the same data.
		   		OnExitClick();
		   		getLOI();
		    }
		});	 
		
		
		btnQ4Trans=(Button) findViewById(R.id.btnSecTranslation);
		btnQ4Trans.setOnClickListener(new View.OnClickListener() {
	    	@Override
		    public void onClick(View arg0) {
	    		onBtnTransClick();		    			    		
		    }
		});	
		// While standard text is shown the button offers the regional language name, and while
		// translated it offers the standard name; onBtnTransClick keeps the same rule.
		if (ClsDeclaration.gblnTranslation==false){
			btnQ4Trans.setText(ClsDeclaration.regLangName);
		}
		else{
			btnQ4Trans.setText(ClsDeclaration.stdLangName);
		}
		if (ClsDeclaration.RegionalDisplay==true){
			btnQ4Trans.setVisibility(View.VISIBLE);	
		}
		else{
			btnQ4Trans.setVisibility(View.INVISIBLE);
		}
		txtQues.setWidth(ClsBaseDesign.QuestionWd);
			
		parentGrid= (GridLayout)findViewById(R.id.Secgrid);
		int k=0;
		//Education
		String eduCode = ClsDeclaration.arrQre[QEdu[0]+k][3];
		txtEdu1 = (TextView)findViewById(R.id.txtEdu1);
		txtEdu1.setTag(R.string.tagSecCodes, eduCode);
		if(eduCode.equals(EduData)){
			preCol=Integer.parseInt(txtEdu1.getTag().toString());
		}	
		k++;
		eduCode = ClsDeclaration.arrQre[QEdu[0]+1][3];
		txtEdu2 = (TextView)findViewById(R.id.txtEdu2);
		txtEdu2.setTag(R.string.tagSecCodes, eduCode);
		if(eduCode.equals(EduData)){
			preCol=Integer.parseInt(txtEdu2.getTag().toString());
		}	
		k++;
		eduCode = ClsDeclaration.arrQre[QEdu[0]+2][3];
		txtEdu3 = (TextView)findViewById(R.id.txtEdu3);
		txtEdu3.setTag(R.string.tagSecCodes, eduCode);
		if(eduCode.equals(EduData)){
			preCol=Integer.parseInt(txtEdu3.getTag().toString());
		}	
		k++;
		eduCode = ClsDeclaration.arrQre[QEdu[0]+3][3];
		txtEdu4 = (TextView)findViewById(R.id.txtEdu4);
		txtEdu4.setTag(R.string.tagSecCodes, eduCode);
		if(eduCode.equals(EduData)){
			preCol=Integer.parseInt(txtEdu4.getTag().toString());
		}	
		k++;
		eduCode = ClsDeclaration.arrQre[QEdu[0]+4][3];
		txtEdu5 = (TextView)findViewById(R.id.txtEdu5);
		txtEdu5.setTag(R.string.tagSecCodes, eduCode);
		if(eduCode.equals(EduData)){
			preCol=Integer.parseInt(txtEdu5.getTag().toString());
		}	
		k++;
		eduCode = ClsDeclaration.arrQre[QEdu[0]+5][3];
		txtEdu6 = (TextView)findViewById(R.id.txtEdu6);
		txtEdu6.setTag(R.string.tagSecCodes, eduCode);
		if(eduCode.equals(EduData)){
			preCol=Integer.parseInt(txtEdu6.getTag().toString());
		}	
		k++;
		eduCode = ClsDeclaration.arrQre[QEdu[0]+6][3];
		txtEdu7 = (TextView)findViewById(R.id.txtEdu7);
		txtEdu7.setTag(R.string.tagSecCodes, eduCode);
		if(eduCode.equals(EduData)){
			preCol=Integer.parseInt(txtEdu7.getTag().toString());
		}	
		
		//Occupation
		k=0;
		// Occupation headers work the same way, except that preRow is parsed from the plain tag
		// after its first three characters, so that tag must end in a number starting at index 3.
		String OccCode = ClsDeclaration.arrQre[QOCC[0]+k][3];
		txtOcc01 = (TextView)findViewById(R.id.txtOcc1);
		txtOcc01.setTag(R.string.tagSecCodes, OccCode);
		if(OccCode.equals(OccData)){
			preRow=Integer.parseInt(txtOcc01.getTag().toString().substring(3));
		}		
		k++;
		OccCode = ClsDeclaration.arrQre[QOCC[0]+1][3];
		txtOcc02 = (TextView)findViewById(R.id.txtOcc2);
		txtOcc02.setTag(R.string.tagSecCodes, OccCode);
		if(OccCode.equals(OccData)){
			preRow=Integer.parseInt(txtOcc02.getTag().toString().substring(3));
		}		
		k++;
		OccCode = ClsDeclaration.arrQre[QOCC[0]+2][3];
		txtOcc03 = (TextView)findViewById(R.id.txtOcc3);
		txtOcc03.setTag(R.string.tagSecCodes, OccCode);
		if(OccCode.equals(OccData)){
			preRow=Integer.parseInt(txtOcc03.getTag().toString().substring(3));
		}		
		k++;
		OccCode = ClsDeclaration.arrQre[QOCC[0]+3][3];
		txtOcc04 = (TextView)findViewById(R.id.txtOcc4);
		txtOcc04.setTag(R.string.tagSecCodes, OccCode);
		if(OccCode.equals(OccData)){
			preRow=Integer.parseInt(txtOcc04.getTag().toString().substring(3));
		}		
		k++;
		OccCode = ClsDeclaration.arrQre[QOCC[0]+4][3];
		txtOcc05 = (TextView)findViewById(R.id.txtOcc5);
		txtOcc05.setTag(R.string.tagSecCodes, OccCode);
		if(OccCode.equals(OccData)){
			preRow=Integer.parseInt(txtOcc05.getTag().toString().substring(3));
		}		
		k++;
		OccCode = ClsDeclaration.arrQre[QOCC[0]+5][3];
		txtOcc06 = (TextView)findViewById(R.id.txtOcc6);
		txtOcc06.setTag(R.string.tagSecCodes, OccCode);
		if(OccCode.equals(OccData)){
			preRow=Integer.parseInt(txtOcc06.getTag().toString().substring(3));
		}		
		k++;
		OccCode = ClsDeclaration.arrQre[QOCC[0]+6][3];
		txtOcc07 = (TextView)findViewById(R.id.txtOcc7);
		txtOcc07.setTag(R.string.tagSecCodes, OccCode);
		if(OccCode.equals(OccData)){
			preRow=Integer.parseInt(txtOcc07.getTag().toString().substring(3));
		}		
		k++;
		OccCode = ClsDeclaration.arrQre[QOCC[0]+7][3];
		txtOcc08 = (TextView)findViewById(R.id.txtOcc8);
		txtOcc08.setTag(R.string.tagSecCodes, OccCode);
		if(OccCode.equals(OccData)){
			preRow=Integer.parseInt(txtOcc08.getTag().toString().substring(3));
		}		
		k++;
		OccCode = ClsDeclaration.arrQre[QOCC[0]+8][3];
		txtOcc09 = (TextView)findViewById(R.id.txtOcc9);
		txtOcc09.setTag(R.string.tagSecCodes, OccCode);
		if(OccCode.equals(OccData)){
			preRow=Integer.parseInt(txtOcc09.getTag().toString().substring(3));
		}		
		k++;
		OccCode = ClsDeclaration.arrQre[QOCC[0]+9][3];
		txtOcc10 = (TextView)findViewById(R.id.txtOcc10);
		txtOcc10.setTag(R.string.tagSecCodes, OccCode);
		if(OccCode.equals(OccData)){
			preRow=Integer.parseInt(txtOcc10.getTag().toString().substring(3));
		}		
		
		//Show the saved selection
		setData();
		
		populateLabels();
		
		//Set Click Event to Textview
		txtEdu1.setOnClickListener(new View.OnClickListener() {		    
            @Override
            public void onClick(View v) {
            	onEduClick(v);
            }
        });
		
		txtEdu2.setOnClickListener(new View.OnClickListener() {		    
            @Override
            public void onClick(View v) {
            	onEduClick(v);
            }
        });
		
		txtEdu3.setOnClickListener(new View.OnClickListener() {		    
            @Override
            public void onClick(View v) {
            	onEduClick(v);
            }
        });
		
		txtEdu4.setOnClickListener(new View.OnClickListener() {		    
            @Override
            public void onClick(View v) {
            	onEduClick(v);
            }
        });
		
		txtEdu5.setOnClickListener(new View.OnClickListener() {		    
            @Override
            public void onClick(View v) {
            	onEduClick(v);
            }
        });
		
		txtEdu6.setOnClickListener(new View.OnClickListener() {		    
            @Override
            public void onClick(View v) {
            	onEduClick(v);
            }
        });
		
		txtEdu7.setOnClickListener(new View.OnClickListener() {		    
            @Override
            public void onClick(View v) {
            	onEduClick(v);
            }
        });
		
	}
	
	/**
	 * Toggles the column. Example: with preCol 2, tapping 5 paints column 5, clears column 2, and
	 * sets preCol to 5; tapping 5 again skips SelectCol, clears column 5, and sets preCol to -1.
	 * DeselectCol must run before preCol is updated, because it compares preCol with the column it
	 * clears.
	 */
	private void onEduClick(View v){
		int tvTag=Integer.parseInt(v.getTag().toString());
		
		if (preCol!= tvTag){
			SelectCol(row,tvTag);
		}
		
		if (preCol>-1){
			DeselectCol(row,preCol);
		}
		
		if(preCol==tvTag){
			preCol=-1;
		}else{
			preCol=tvTag;
		}
	}
	
	/**
	 * Resets the column's cells to the plain rectangle, except the cell in the selected row, which
	 * gets the row fill back so the occupation row stays highlighted. Every "r:col" tag must exist
	 * in the grid, or the cast view is null and setBackgroundDrawable throws.
	 */
	private void DeselectCol(int row,int col){
		TextView tv; 
		for (int r=1;r<=row;r++){
			if(preRow!=r){
				tv=(TextView)parentGrid.findViewWithTag(r +":" + (col));
				tv.setBackgroundDrawable(RecId);
			}
			else{
			 if (preCol==col){	
			 	tv=(TextView)parentGrid.findViewWithTag(r +":" + (col));
				tv.setBackgroundDrawable(fillRecId);
			  }
			}
		}	
	}
	//Read the saved answers
	private void getData(){				
		// The respondent's record is the element whose id is projectName_respId. Each lookup below
		// reads item(0) of its tag, so that tag must be present.
		Element ndList =  ClsDeclaration.gdoc.getElementById(ClsDeclaration.projectName + "_" + ClsDeclaration.respId);
		//Occupation
		NodeList nd = ndList.getElementsByTagName("itemcnt1");
		OccData  = nd.item(0).getTextContent();
		if (OccData ==null){
			OccData="";
		}
		if (!OccData.equals("")){
			// Occupation values above 9 become "09": "12" gives "09", while "4" stays "4".
			// Non-numeric text makes parseInt throw.
			if (Integer.parseInt(OccData) > 9){
				OccData = "09";
			}
		}
		
		//Education
		EduData  = ndList.getElementsByTagName("Q1Ziv_edu").item(0).getTextContent();
		if (EduData ==null){
			EduData="";
		}		
	}
	
	/**
	 * Values of 0 or less skip painting. The column is painted first and the row second, so the
	 * row pass paints the crossing cell last.
	 */
	private void setData(){		
		if (preCol>0){
			SelectCol(row,preCol);
		}	
		if (preRow>0){
			SelectRow(preRow,col);
		}
	}
	
	/**
	 * Fills the whole row. The cell in the selected column gets the merged drawable, or the
	 * terminate variant when its SEC label fails CheckForTermination, and blnTerminate is updated
	 * as a side effect.
	 */
	private void SelectRow (int row, int col){
		TextView tv; 
		String sec,secCode;
		for (int c=1;c<=col;c++){
			tv=(TextView)parentGrid.findViewWithTag(row +":" + (c));
			if (preCol==c){
				sec=tv.getText().toString();
				secCode=getSecCode(sec);
				blnTerminate=CheckForTermination(secCode);
				if (blnTerminate){
					tv.setBackgroundDrawable(MergeRecTerminate);
				}
				else{
					tv.setBackgroundDrawable(MergeRec);
				}
			}
			else{
				tv.setBackgroundDrawable(fillRecId);
			}
		}
	}
	
	/**
	 * Mirror of SelectRow for a column: the cell in the selected row is merged and sets
	 * blnTerminate, and every other cell gets the fill.
	 */
	private void SelectCol (int row, int col){
		TextView tv; 
		String sec,secCode;
		for (int r=1;r<=row;r++){
			tv=(TextView)parentGrid.findViewWithTag(r +":" + col);
			if (preRow==r){
				sec=tv.getText().toString();
				secCode=getSecCode(sec);
				blnTerminate=CheckForTermination(secCode);
				if (blnTerminate){
					tv.setBackgroundDrawable(MergeRecTerminate);
				}
				else{
					tv.setBackgroundDrawable(MergeRec);
				}
			}
			else{
				tv.setBackgroundDrawable(fillRecId);
			}
		}
	}
	
	/**
	 * Only codes 01 to 05 (A1 to B2) continue. Every other code terminates, including the empty
	 * code getSecCode returns for an unknown label. The single | evaluates every equals call but
	 * gives the same result as ||.
	 */
	private boolean CheckForTermination(String SelSEC){		
		boolean blnTerminate ;
		if (SelSEC.equals("01") |  SelSEC.equals("02") |  SelSEC.equals("03") | SelSEC.equals("04") |   SelSEC.equals("05")){
			blnTerminate=false;
		}
		else{
			blnTerminate=true;
		}
		return blnTerminate;
	}
	
	//Next Click Event
		private void onNextClick(){
			boolean blnselopt;
			
			 // True means a choice is still missing. Education is reported first, so the
			 // occupation message appears only once a column is chosen.
			 blnselopt=CheckForSelection();
			 //Nothing Selected
			if(blnselopt){
				 AlertDialog.Builder alert = new AlertDialog.Builder(this);
				 alert.setTitle(ClsDeclaration.projectName);
				
				 if (preCol==-1){
					 alert.setMessage("Please select Education");
				 }
				 else if (preRow==-1){
					 alert.setMessage("Please select Occupation");									
				 }
				
				alert.setIcon(R.drawable.info);
				alert.setPositiveButton("Ok", null);				
				alert.show();
			}
			else{	
				// Uses the flag left by the last paint of the crossing cell.
				if (blnTerminate==true){
					//Go To Terminate Screen
					 AlertDialog.Builder alert = new AlertDialog.Builder(this);
					 alert.setTitle(ClsDeclaration.projectName);
					 alert.setMessage(ClsDeclaration.terminateMsg);

					 // Yes saves the answers and jumps to the Thanks screen; No only closes the
					 // dialog and leaves the screen as it is.
					 alert.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
						   public void onClick(DialogInterface dialog, int which) {
							  //**Save Data**
	                          onSave();

	                          //Go to thanks console
	                          finish();
	                          Intent thank=new Intent(getApplicationContext(),Thanks.class);
							  startActivity(thank);

						   }
					 });
					 alert.setNegativeButton("No", null);
					
					 alert.setIcon(R.drawable.info);
					 alert.show();										
				}else{
					onSave();
					finish();
					//Storing the current page into stack
					ClsDeclaration.blnScreen=false;
					ClsDeclaration.sequenceStack.push(ClsDeclaration.pgStartIndex);							
					ClsDeclaration.pgStartIndex=ClsDeclaration.pgEndIndex + 1;
					ClsDeclaration.pgno=Integer.parseInt(ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][17]);
					Intent base = new Intent(getApplicationContext(),FormActivity.class);
					startActivity(base);										
				}
			}							
		}
		
		
			//Previous Click Event
		private void onPreviousClick(){
		    // Saves the current choice first, then restores pgStartIndex from the top of the stack
		    // and removes that entry before reopening FormActivity.
		    onSave();

			finish();
			ClsDeclaration.blnScreen=false;
			ClsDeclaration.pgStartIndex=(Integer)ClsDeclaration.sequenceStack.peek();								
			ClsDeclaration.sequenceStack.pop();
			ClsDeclaration.pgno=Integer.parseInt(ClsDeclaration.arrRouting[ClsDeclaration.pgStartIndex][17]);
			Intent base = new Intent(getApplicationContext(),FormActivity.class);
			startActivity(base);
		}
			
		   /**
		    * Writes the success flag "1" when exiting on the last routing row or when it was
		    * already "1", otherwise "0", each with its matching text.
		    */
		   private void OnExitClick(){

			   onSave();

			   String dtVal;
			   Element ndList =  ClsDeclaration.gdoc.getElementById(ClsDeclaration.projectName + "_" + ClsDeclaration.respId);
			   NodeList nd = ndList.getElementsByTagName(ClsDeclaration.fieldSuccess);
			   dtVal  = nd.item(0).getTextContent().toString();
				
			   arrFieldsValues= new String[4][2];
			   arrFieldsValues[0][0]=ClsDeclaration.fieldSuccess;
			   arrFieldsValues[1][0]= ClsDeclaration.fieldSuccessText;
			   //Exiting on the last routing page counts as complete
			if (ClsDeclaration.pgStartIndex== ClsDeclaration.arrRouting.length - 1){
				arrFieldsValues[0][1]="1";
				arrFieldsValues[1][1]=ClsDeclaration.strSucessTxt;
				
			}
			else if (dtVal.equals("1")){
				arrFieldsValues[0][1]="1";
				arrFieldsValues[1][1]=ClsDeclaration.strSucessTxt;
				
			}
			else{
				arrFieldsValues[0][1]="0";
				arrFieldsValues[1][1]=ClsDeclaration.strUnsuccesstxt;	
			}
			
			// In edit mode the end time and duration go into the "modified" fields; otherwise they
			// go into the normal fields. The start time is parsed with timeformat. If parsing
			// fails, the trace is printed and the save below still runs with whatever rows were
			// filled.
			Date now = Calendar.getInstance().getTime();
			SimpleDateFormat sdf1 = new SimpleDateFormat(ClsDeclaration.timeformat);
		    try {
		    	Date startTime;
		    	if(ClsDeclaration.isInEditMode == false){
		    		arrFieldsValues[2][0]= ClsDeclaration.fieldEndTime;
					arrFieldsValues[3][0]= ClsDeclaration.fieldTimedifference;	
					
					nd = ndList.getElementsByTagName(ClsDeclaration.fieldStartTime);
					startTime = sdf1.parse(nd.item(0).getTextContent().toString());
		    	}else{
		    		arrFieldsValues[2][0]= ClsDeclaration.fieldModifiedEndTime;
					arrFieldsValues[3][0]= ClsDeclaration.fieldModifiedTimeDifference;
					nd = ndList.getElementsByTagName(ClsDeclaration.fieldModifiedStarttime);
					startTime = sdf1.parse(nd.item(0).getTextContent().toString());
		    	}
				arrFieldsValues[2][1]=sdf1.format(now);
				long diff = now.getTime() - startTime.getTime();
				arrFieldsValues[3][1]=FormActivity.InterviewTimeTaken(diff);
				
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		     
		    clsFn.saveExistingData(arrFieldsValues, ClsDeclaration.gdataRow);
			clsFn.writeDataToXML(ClsDeclaration.gdoc, ClsDeclaration.DTXMLFile);
			
			finish();
			Intent thank = new Intent(getApplicationContext(),Thanks.class);
			startActivity(thank);
		   }
		
		/**
		 * Flips the global translation flag, so later screens inherit the language, then relabels
		 * this screen.
		 */
		private void onBtnTransClick(){
			ClsDeclaration.gblnTranslation=!ClsDeclaration.gblnTranslation;
			if (ClsDeclaration.gblnTranslation==false){
				btnQ4Trans.setText(ClsDeclaration.regLangName);
			}
			else{
				btnQ4Trans.setText(ClsDeclaration.stdLangName);
			}
			populateLabels();
		}

		
			//Set Question and Instruction lables
		private void populateLabels(){
			GridLayout grid=(GridLayout)findViewById(R.id.Secgrid);
			TextView mTxtEdu;
			String txt = "";
				  
			// Education headers carry plain tags "1", "2" and so on. The loop walks questionnaire
			// rows from QEdu[0] up to, but not including, the last index, labelling header j in
			// step, so the label count is QEdu[last] minus QEdu[0].
			int j = 0;
			for(int i = QEdu[0]; i < QEdu[QEdu.length - 1]; i++)
			{
				j++;
				mTxtEdu = (TextView)grid.findViewWithTag(j +"");
				if (ClsDeclaration.gblnTranslation==false){
				
						txt = ClsDeclaration.arrQre[i][ClsDeclaration.standardLangCol];
				    	mTxtEdu.setTypeface(ClsDeclaration.standardFnt, Typeface.NORMAL);     				    	
				    	mTxtEdu.setTextSize(ClsDeclaration.standardViewFntSize);
				}
				else{
					
				    	txt = (String)ClsDeclaration.arrQre[i][ClsDeclaration.regcolumnnumber];
				    	mTxtEdu.setTypeface(ClsDeclaration.regionalFnt, Typeface.BOLD);
				    	// Regional text is bold. Language code "06" uses size 12 and every other
				    	// code uses 14.
				    	if (ClsDeclaration.langCodeSel.equals("06") == true)
				    	{
				    		mTxtEdu.setTextSize(12);
				    	}else {
				    		mTxtEdu.setTextSize(14);
				    	}
				}
				 mTxtEdu.setText(txt);
			}
			
			// labelsQuestion holds the standard question text at index 0 and the regional text at
			// index 1.
			if (ClsDeclaration.gblnTranslation==false){
					txtQues.setText(ClsDeclaration.labelsQuestion[0]);
					txtQues.setTypeface(ClsDeclaration.standardFnt, Typeface.BOLD);     					
					txtQues.setTextSize(ClsDeclaration.standardFntSize);
			}else{
					txtQues.setText(ClsDeclaration.labelsQuestion[1]);
					txtQues.setTypeface(ClsDeclaration.regionalFnt, Typeface.BOLD);
					txtQues.setTextSize(ClsDeclaration.regionalFntSize);
			 }										  	    			    											 
		}

		/**
		 * Collects the answers, stores them in gdataRow, writes the document to DTXMLFile, and
		 * then hands both objects to the application so other screens see the update.
		 */
		private void onSave(){
			//Collect the selected values
			AssignArray();
									
			//**Save Data**
			clsFn.saveExistingData(arrFieldsValues,ClsDeclaration.gdataRow);
			clsFn.writeDataToXML(ClsDeclaration.gdoc,ClsDeclaration.DTXMLFile);
			//Pass the updated dom value to global object
			((CAPIStructure)getApplication()).setDataRow(ClsDeclaration.gdataRow);
			((CAPIStructure)getApplication()).setDataSet(ClsDeclaration.gdoc) ;	
		}
		
		/**
		 * Builds four pairs: Edu (the code tag of the header whose plain tag equals preCol),
		 * NewSec, NewSec_Desc and QuotaNewSec. Without both selections the label is empty, so
		 * NewSec is "" and NewSec_Desc is "SEC ".
		 */
		private void AssignArray(){
			 
			 int i=0;
			 arrFieldsValues= new String[4][2];
			 String Edu="";
			 if (preCol>0){
				 Edu=(String)parentGrid.findViewWithTag(preCol +"").getTag(R.string.tagSecCodes);
			 }
			 
			 String Q4Sec_Desc="";
			 if (preRow>0 && preCol>0 ){
				TextView tvSec=(TextView)parentGrid.findViewWithTag(preRow +":" + preCol);
				Q4Sec_Desc=tvSec.getText().toString();
			 }
			
			 String Q4SecCode=getSecCode(Q4Sec_Desc);
			 
			 arrFieldsValues[i][0]="Edu";
			 arrFieldsValues[i][1]=Edu;
			 i++;
			 arrFieldsValues[i][0]="NewSec";
			 arrFieldsValues[i][1]=Q4SecCode;
			 i++;
			 arrFieldsValues[i][0]="NewSec_Desc";
			 arrFieldsValues[i][1]="SEC "+ Q4Sec_Desc;
			 i++;
			 arrFieldsValues[i][0]="QuotaNewSec";
			 arrFieldsValues[i][1]="";
			   	
	    	// The quota is "1" for A1 to A3, "2" for B1 and B2, and empty otherwise. It compares
	    	// the label as displayed, without the space removal that getSecCode applies.
	    	if (Q4Sec_Desc.equals("A1") |  Q4Sec_Desc.equals("A2") |  Q4Sec_Desc.equals("A3")){
	    		arrFieldsValues[i][1]="1";
	    	} 
	    	else if (Q4Sec_Desc.equals("B1") |  Q4Sec_Desc.equals("B2")){
	    		arrFieldsValues[i][1]="2";
	    	}
		}

		/**
		 * Removes spaces, then maps A1 through E2 in order to "01" through "11"; anything else
		 * gives "". Example: "C 1" becomes "C1", which gives "06".
		 */
		private String getSecCode(String SelSec){
			 String Sec_Code="";
			 
			 SelSec=SelSec.replace(" ", "");
	    	if (SelSec.equals("A1")){
	    		Sec_Code="01";
	    	}
	    	else if (SelSec.equals("A2")){
	    		Sec_Code="02";
	    	}
	    	else if (SelSec.equals("A3")){
	    		Sec_Code="03";
	    	}    	
	    	else if (SelSec.equals("B1")){
	    		Sec_Code="04";
	    	}
	    	else if (SelSec.equals("B2")){
	    		Sec_Code="05";
	    	}	    	
	    	else if (SelSec.equals("C1")){
	    		Sec_Code="06";
	    	} 
	    	else if (SelSec.equals("C2")){
	    		Sec_Code="07";
	    	}	
	    	else if (SelSec.equals("D1")){
	    		Sec_Code="08";
	    	} 
	    	else if (SelSec.equals("D2")){
	    		Sec_Code="09";
	    	}	
	    	else if (SelSec.equals("E1")){
	    		Sec_Code="10";
	    	} 
	    	else if (SelSec.equals("E2")){
	    		Sec_Code="11";
	    	}	    	
	    	 return Sec_Code;
		}

		/**
		 * Adds Time_Difference and Modified_Time_Difference as integers into a single LOI pair,
		 * with an empty value counting as 0. For example, "12" and "5" store "17". Non-numeric
		 * text makes parseInt throw.
		 */
		private void getLOI(){
		
			String mTimeDiff;		
			arrFieldsValues= new String[1][2];
			arrFieldsValues[0][0]="LOI";

			Element ndList =  ClsDeclaration.gdoc.getElementById(ClsDeclaration.projectName + "_" + ClsDeclaration.respId);
			NodeList nd = ndList.getElementsByTagName("Time_Difference");
			mTimeDiff  = nd.item(0).getTextContent();
			if (mTimeDiff ==null){
				mTimeDiff="";
			}
			int LOI;
			if (mTimeDiff.equals("")){
				LOI=0;
			}
			else{
				LOI=Integer.parseInt(mTimeDiff) ;
			}

			mTimeDiff  = ndList.getElementsByTagName("Modified_Time_Difference").item(0).getTextContent();	
			if (mTimeDiff ==null){
				mTimeDiff="";
			}
			if (!mTimeDiff.equals("")){
				LOI=LOI+Integer.parseInt(mTimeDiff) ;
			}
			arrFieldsValues[0][1]=LOI + "";


			//**Save Data**
			clsFn.saveExistingData(arrFieldsValues,ClsDeclaration.gdataRow);
			clsFn.writeDataToXML(ClsDeclaration.gdoc,ClsDeclaration.DTXMLFile);
		}
		
		/**
		 * Returns true when either preCol or preRow is still -1, meaning the selection is
		 * incomplete.
		 */
		private boolean CheckForSelection(){
			boolean blnselopt=false;		
			//nothing is selected
			if (preCol==-1){
				blnselopt=true;
			}
			if (preRow==-1){
				blnselopt=true;		
			}
			return blnselopt;
		}
		
}
