/*
 * Binds the rows of one check-list question to a GridView and keeps the selection state in the row
 * maps as the user taps. Each row is a string map in datacollection holding its texts, fonts,
 * size, code, mChecked, Others and TerminateFlag. lstParentData holds per-question settings, found
 * by the grid's Integer tag minus one, including the running NoSelection count. getView draws a
 * row from its map and attaches click handlers that call onItemClicked, which applies the
 * MaxSelection limit, the free-text popup for rows with QreReflect "2" and the exclusive codes
 * listed in RReflect. After each change, checkTerminateCondition tests the row code against the
 * question's logic string, recolours the row and sets its TerminateFlag.
 */
package org.pridefen.bicapi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

public class BinderDataCB  extends BaseAdapter
 {
	/**
	 * Position of the row most recently marked selected, or -1 when there is none. In
	 * single-choice mode it tells onItemClicked which earlier row to clear.
	 */
	int preViewId=-1;
    private Context mContext;
    List<HashMap<String, String>> datacollection;
    
    /**
     * Per-question settings maps; every lookup uses index (grid tag - 1), so a grid tagged 1 reads
     * element 0.
     */
    List<HashMap<String, String>> lstParentData;
	
	public BinderDataCB(Context mContext, List<HashMap<String, String>> dc,List<HashMap<String, String>> parentdata) {
		this.mContext =mContext;
        this.datacollection = dc;
        this.lstParentData = parentdata;
    }
    
    @Override
    public int getCount() {
        return datacollection.size();
    }

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row map; callers read row data straight from
		// datacollection by position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rebuilds a row's look from its map on every call, including recycled views, so each visual
	 * property set in one branch must also be set in the other.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		int itemId=position;
		View vi = convertView;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final ViewGroup lstParent=parent;
		// The parent grid must carry an Integer tag, the 1-based question index. langDisplay 2
		// shows the standard and regional texts side by side; any other value shows a single text.
		int regdisp=Integer.parseInt(lstParentData.get((Integer)lstParent.getTag()-1).get("langDisplay"));		
		ViewHolderCB holder;
        
        if (convertView == null ) {
        	vi = inflater.inflate(R.layout.check_list_row, null);
        	holder = new ViewHolderCB();
        	 holder.txtStandard = (TextView) vi.findViewById(R.id.tvChkStandard);		
             holder.txtRegional = (TextView) vi.findViewById(R.id.tvChkRegional); 
             holder.chkBox = (CheckBox)vi.findViewById(R.id.chkselect);
             holder.tvOthers = (TextView)vi.findViewById(R.id.tvchkOthers);
             vi.setTag( holder);
                       
        }  else {
        	holder = (ViewHolderCB) vi.getTag();
            
        }             
       
        // Resets the colour first because a recycled view may still carry terminateColor from the
        // row it showed before.
        holder.txtStandard.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
       	if(regdisp==2){
        	holder.txtRegional.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
        }
        // ViewWidth and ViewHeight come from the row map as integer strings; TextView.setWidth and
        // setHeight apply them as exact pixel sizes.
        int width = Integer.parseInt(datacollection.get(position).get("ViewWidth")); 
		int height = Integer.parseInt(datacollection.get(position).get("ViewHeight"));  
		holder.txtStandard.setHeight(height);
				
		if(regdisp==2)
		{
			holder.txtRegional.setHeight(height);
			holder.txtRegional.setWidth(width);
		}else{
			// Single-language display: the regional view takes no space, and txtStandard alone
			// shows whichever language is chosen below.
			holder.txtRegional.setVisibility(View.GONE);
		}
		holder.txtStandard.setWidth(width);
		if(regdisp==2){
			holder.txtStandard.setText(datacollection.get(position).get("opt"));	
			holder.txtRegional.setText(datacollection.get(position).get("optLang"));			
			// Fonts load from assets as Fonts/<name>.TTF, so stdFnt "Arial" resolves to
			// Fonts/Arial.TTF. setTextSize with a plain number uses scaled pixels.
			holder.txtStandard.setTypeface(Typeface.createFromAsset(mContext.getAssets(),  "Fonts/"+datacollection.get(position).get("stdFnt")+".TTF"));
			holder.txtRegional.setTypeface(Typeface.createFromAsset(mContext.getAssets(),  "Fonts/"+datacollection.get(position).get("RegFnt")+".TTF"));	
			holder.txtStandard.setTextSize(Integer.parseInt(datacollection.get(position).get("stdFntSize")));
			holder.txtRegional.setTextSize(Integer.parseInt(datacollection.get(position).get("RegFntSize")));
		}
		else{
			// With Translate "1", the single visible text shows the regional option text, font and
			// size instead of the standard ones.
			if(lstParentData.get((Integer)lstParent.getTag()-1).get("Translate").equals("1"))
			{
				holder.txtStandard.setText(datacollection.get(position).get("optLang"));				
				holder.txtStandard.setTypeface(Typeface.createFromAsset(mContext.getAssets(),  "Fonts/"+datacollection.get(position).get("RegFnt")+".TTF"));
				holder.txtStandard.setTextSize(Integer.parseInt(datacollection.get(position).get("RegFntSize")));
			}else{
				holder.txtStandard.setText(datacollection.get(position).get("opt"));			
				holder.txtStandard.setTypeface(Typeface.createFromAsset(mContext.getAssets(),  "Fonts/"+datacollection.get(position).get("stdFnt")+".TTF"));
				holder.txtStandard.setTextSize(Integer.parseInt(datacollection.get(position).get("stdFntSize")));
			}
		}
		
		// QreReflect "2" marks an "other, please specify" row whose typed text is kept under
		// Others. Other rows use INVISIBLE rather than GONE, so the row layout keeps the same
		// space.
		if(datacollection.get(position).get("QreReflect").equals("2"))
		{
			holder.tvOthers.setVisibility(View.VISIBLE);
			holder.tvOthers.setText(datacollection.get(position).get("Others"));
		}else
			holder.tvOthers.setVisibility(View.INVISIBLE);
		
			
        // The checkbox tag carries the option code; the click handlers and the terminate and
        // reflect checks read the code from this tag.
        holder.chkBox.setTag(datacollection.get(position).get("code"));
        if(datacollection.get(position).get("mChecked").equals("1"))
        {
        	// A row drawn as checked becomes preViewId, so a later single-choice click can clear
        	// it.
        	preViewId=itemId;
        	int parentID=(Integer) lstParent.getTag();
        	holder.chkBox.setChecked(true);
        	int cntSel=Integer.parseInt(lstParentData.get(parentID-1).get("NoSelection"));
        	lstParentData.get(parentID-1).put("NoSelection",cntSel+"");
        	
        	// Terminate state is recomputed on each bind because it depends on the question's
        	// logic string, not only on the stored flag.
        	boolean terminate=checkTerminateCondition(lstParentData.get(parentID-1).get("logic"),holder.chkBox.getTag().toString(),holder.chkBox);
        	if(terminate)
        	{
        		datacollection.get(position).put("TerminateFlag", "on");       	
        		holder.txtStandard.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
        		holder.txtRegional.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
        	}else{
        		datacollection.get(position).put("TerminateFlag", "off");
        	}
        }else
        {
        	holder.chkBox.setChecked(false);
        }
        
        // A final copy of the holder lets the listeners below recolour this row. Both listeners
        // are reattached on every bind, so they capture the current itemId even when the view is
        // recycled.
        final ViewHolderCB cb=holder;
        vi.setOnClickListener(new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {

				int parentID=(Integer) lstParent.getTag();
				// A click on the row body does not toggle the checkbox, so isChecked() still gives
				// the state before the click.
				CheckBox chk=(CheckBox)v.findViewById(R.id.chkselect);	
				onItemClicked(chk,lstParent,itemId,chk.isChecked());	
				boolean terminate =checkTerminateCondition(lstParentData.get(parentID-1).get("logic"),chk.getTag().toString(),chk);
				if(terminate)
	        	{
					cb.txtStandard.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
					cb.txtRegional.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
					datacollection.get(itemId).put("TerminateFlag", "on");
		        }else	 
				{
					cb.txtStandard.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
					cb.txtRegional.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
					datacollection.get(itemId).put("TerminateFlag", "off");
				}
			}
		});
               
     holder.chkBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CheckBox chk=(CheckBox)v;
				// A CheckBox has already toggled itself when its click listener runs, so the
				// negation passes the state before the click, matching the row-body handler.
				onItemClicked(chk,lstParent,itemId,!chk.isChecked());
				int parentID=(Integer) lstParent.getTag();
				boolean terminate=checkTerminateCondition(lstParentData.get(parentID-1).get("logic"),chk.getTag().toString(),chk);
				if(terminate)
	        	{
						cb.txtStandard.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
						cb.txtRegional.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
						datacollection.get(itemId).put("TerminateFlag", "on");
	        	}else
	        	{
	        		datacollection.get(itemId).put("TerminateFlag", "off");
	        		cb.txtStandard.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
					cb.txtRegional.setTextColor(mContext.getResources().getColor(R.color.defaultColor));	
				}
					
			}
		});
         	
	return vi;
}
	/**
	 * blnCheck is the state before the click: false means the user is selecting the row, true
	 * means deselecting it. The method updates mChecked, NoSelection and the views, and may hand
	 * off to the Others popup or the reflect logic.
	 */
	private void onItemClicked(final CheckBox chkbtn, ViewParent viewParent,int itemId,boolean blnCheck){

		GridView lstViewParent=(GridView)viewParent;
		int firstvisible=lstViewParent.getFirstVisiblePosition();
		// Reads the same 1-based question index as getView, parsing the tag's text instead of
		// casting it.
		int parentId=Integer.parseInt(lstViewParent.getTag().toString());
		String clickCode = chkbtn.getTag().toString();
        if(blnCheck==false)
        {
			String maxsel=lstParentData.get(parentId-1).get("MaxSelection");
			// MaxSelection holds comma-separated fields and the second is the limit; for example
			// "x,3" gives "3". The limit "0" means no limit, "1" means single choice, and any
			// other number is a cap.
			maxsel=maxsel.split(",")[1];
			
			int max=Integer.parseInt(maxsel);			
			if(maxsel.equals("0"))
			{				
				// mChecked is set before the popup or reflect decision; the Others popup resets it
				// to "0" if the user cancels or enters nothing.
				datacollection.get(itemId).put("mChecked","1");				
				if(datacollection.get(itemId).get("QreReflect").equals("2"))
				{
					 // getChildAt counts only on-screen children, so the data position minus the
					 // first visible position gives the child index; position 12 with row 10 first
					 // visible is child 2.
					 RelativeLayout childView = (RelativeLayout)lstViewParent.getChildAt(itemId - firstvisible);
					 OtherPopUp(childView,parentId,itemId);
				}
				else {
					// onReflectClick returns true when it has taken over the click for an
					// exclusive code; only when it returns false does the normal count increment
					// and check happen here.
					boolean bln=onReflectClick(parentId,clickCode,lstViewParent,itemId);
					if(!bln){
						int cntSel=Integer.parseInt(lstParentData.get(parentId-1).get("NoSelection"));
						cntSel=cntSel+1;
				    	lstParentData.get(parentId-1).put("NoSelection",cntSel+"");
				    	chkbtn.setChecked(true);
					}
				}
			}
			else if(maxsel.equals("1"))
			{
				// Single choice: the earlier selection is cleared in data, and also on screen when
				// its view is visible, before the new row is taken.
				if(preViewId>-1){
					datacollection.get(preViewId).put("mChecked","0");		
					
					datacollection.get(preViewId).put("TerminateFlag","off");
					lstParentData.get(parentId-1).put("NoSelection","0");
					 RelativeLayout child = (RelativeLayout) lstViewParent.getChildAt(preViewId - firstvisible);
					 if(child!=null){
					 CheckBox chk=(CheckBox)child.findViewById(R.id.chkselect);
					 chk.setChecked(false);
					 TextView txtStd =(TextView)child.findViewById(R.id.tvChkStandard);
					 txtStd.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
					 TextView txtReg =(TextView)child.findViewById(R.id.tvChkRegional);
					 txtReg.setTextColor(mContext.getResources().getColor(R.color.defaultColor)); 
					TextView txtOther= (TextView)child.findViewById(R.id.tvchkOthers);
			        txtOther.setText("");  
					 }
			        datacollection.get(preViewId).put("Others","");
					}
				// For an Others row, the popup decides the selection; preViewId and NoSelection
				// are set there on OK.
				if(datacollection.get(itemId).get("QreReflect").equals("2"))
					{
						 RelativeLayout childView = (RelativeLayout)lstViewParent.getChildAt(itemId - firstvisible);
						 OtherPopUp(childView,parentId,itemId);
					}
				else {
					preViewId=itemId;	
					chkbtn.setChecked(true);		
					datacollection.get(itemId).put("mChecked","1");
					lstParentData.get(parentId-1).put("NoSelection","1");				    
				}
			}
			else{				
				boolean exceed=false;
				int selcnt=0;
				// Counts rows already selected across every item in the grid. The check follows
				// each increment, so with a cap of 3, finding a third selected row sets exceed and
				// blocks a fourth.
				for(int i=0;i<lstViewParent.getCount();i++){
					if (datacollection.get(i).get("mChecked").equals("1"))
				    		selcnt=selcnt+1;
					if(selcnt>=max){
				    		exceed=true;
				    		break;
				    	}
				}if(exceed){
				    		AlertDialog.Builder alert=new AlertDialog.Builder(mContext);					    		
				    		// The shared flag chooses between the fixed English message and a
				    		// localized one fetched by message number.
				    		if(ClsDeclaration.isMulti_lang_alert==false)
								alert.setMessage("Selection Exceed Maximum Criteria");
							else
								alert.setMessage(FormActivity.getalertMsg(4,""));
				    		
							alert.setTitle(ClsDeclaration.displayPrjName);
							alert.setPositiveButton("OK", null);
							alert.setIcon(R.drawable.info);
							alert.show();
							// Unchecks the box because the CheckBox path has already toggled it on
							// before this handler ran.
							chkbtn.setChecked(false);
						}
				    	else
				    	{
				    		if(datacollection.get(itemId).get("QreReflect").equals("2"))
							{
								RelativeLayout childView = (RelativeLayout)lstViewParent.getChildAt(itemId - firstvisible);
								 OtherPopUp(childView,parentId,itemId);
							}
					    	else{
					    		boolean bln=onReflectClick(parentId,clickCode,lstViewParent,itemId);
					    		if(!bln){
					    			int cntSel=Integer.parseInt(lstParentData.get(parentId-1).get("NoSelection"));
							    	cntSel=cntSel+1;
							    	lstParentData.get(parentId-1).put("NoSelection",cntSel+"");
							    	chkbtn.setChecked(true);
							    	datacollection.get(itemId).put("mChecked","1");
							    	
							    }
							}
					    	
				    }
				return;	
			}
        }else{
    		// Deselecting clears preViewId, clears the row's Others text if it has one, and
    		// decrements the selection count by one.
    		preViewId=-1;
			datacollection.get(itemId).put("mChecked","0");	
			if(datacollection.get(itemId).get("QreReflect").equals("2")){
				RelativeLayout childView = (RelativeLayout)lstViewParent.getChildAt(itemId - firstvisible);
				 TextView other=(TextView)childView.findViewById(R.id.tvchkOthers);
				 other.setText("");
				 datacollection.get(itemId).put("Others","");
			}
			int cntSel=Integer.parseInt(lstParentData.get(parentId-1).get("NoSelection"));
			cntSel=cntSel-1;
			lstParentData.get(parentId-1).put("NoSelection",cntSel+"");
			chkbtn.setChecked(false);			
			
		}
     }
	/**
	 * Asks for the "other" text in a dialog that cannot be dismissed by tapping outside, so only
	 * OK or Cancel close it. Both buttons leave mChecked, Others, TerminateFlag and NoSelection
	 * consistent for the row.
	 */
	private void OtherPopUp( final RelativeLayout childView,final int parentId, final int itemid){
		 AlertDialog.Builder otherMsg1=new AlertDialog.Builder(mContext);
		 otherMsg1.setMessage("Pls specify____");
		 otherMsg1.setTitle(ClsDeclaration.displayPrjName);
		 otherMsg1.setCancelable(false);
		 
		 final TextView txt1=(TextView)childView.findViewById(R.id.tvchkOthers);
		 final EditText editOther=new EditText(mContext);
		 // Prefills the editor with the text already shown, so reopening the popup edits the
		 // earlier entry.
		 editOther.setText(txt1.getText().toString());
		 otherMsg1.setView(editOther);
		 otherMsg1.setPositiveButton(R.string.strOk, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface msgbx, int which) {
					
        			   TextView txt=(TextView)childView.findViewById(R.id.tvchkOthers);
        			   txt.setText(editOther.getText().toString());
        			   CheckBox chk=(CheckBox)childView.findViewById(R.id.chkselect);
        			   TextView txtStd =(TextView)childView.findViewById(R.id.tvChkStandard);
        			   TextView txtReg =(TextView)childView.findViewById(R.id.tvChkRegional);
        			   
        			   // Only text that is non-blank after trimming counts as a selection;
        			   // whitespace alone falls through to the clearing branch.
        			   if(editOther.getText().toString().trim().length()>0)
        			   {
        				   chk.setChecked(true);
        				   preViewId=itemid;
        				   datacollection.get(itemid).put("mChecked","1");
        				   boolean terminate=checkTerminateCondition(lstParentData.get(parentId-1).get("logic"),chk.getTag().toString(),chk);
               			
               			if(terminate)
        				{
        					datacollection.get(itemid).put("TerminateFlag", "on");
               				txtStd.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
            				txtReg.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
        				}else
        				{
        					datacollection.get(itemid).put("TerminateFlag", "off");
        				}
        				   
        				   datacollection.get(itemid).put("Others",editOther.getText().toString().trim());
        				   int cntSel=Integer.parseInt(lstParentData.get(parentId-1).get("NoSelection"));
        				   cntSel=cntSel+1;
        				   lstParentData.get(parentId-1).put("NoSelection",cntSel+"");   
        			   }
        			   else{
        				   datacollection.get(itemid).put("Others","");
        				   chk.setChecked(false);
        				   datacollection.get(itemid).put("mChecked","0");
        				   // After clearing, NoSelection is recounted from every row's mChecked
        				   // instead of being decremented, so it matches the data whatever path
        				   // led here.
        				   int cntSel=0;
        				   for(int i=0;i<datacollection.size();i++){
								if (datacollection.get(i).get("mChecked").equals("1"))
	  								 cntSel=cntSel+1;
						}
        				   lstParentData.get(parentId-1).put("NoSelection",cntSel+"");   
        				   datacollection.get(itemid).put("TerminateFlag", "off");
        			   }
        			
				}});
         otherMsg1.setNegativeButton(R.string.strCancel, new DialogInterface.OnClickListener() {
        	
			@Override
			public void onClick(DialogInterface v, int which) {
    		   
    		   CheckBox chk=(CheckBox)childView.findViewById(R.id.chkselect);
    		   chk.setChecked(false);
    		   datacollection.get(itemid).put("mChecked","0");
    		   datacollection.get(itemid).put("Others","");
    		   datacollection.get(itemid).put("TerminateFlag","off");
    		   // Same full recount as the OK branch, after the row is unselected.
    		   int cntSel=0;
				for(int i=0;i<datacollection.size();i++){
					
					if (datacollection.get(i).get("mChecked").equals("1"))
						cntSel=cntSel+1;
				}
				lstParentData.get(parentId-1).put("NoSelection",cntSel+"");
			}});
         otherMsg1.show();
	}
	 
	  /**
	   * Returns true only for a checked box when the logic string is not "0". It takes the text
	   * between the first "(" and the first ")", splits it on commas, and treats each entry as a
	   * single code or an inclusive lower:upper range. For "T(3,5:8)", code 6 matches 5:8 and code
	   * 4 matches nothing.
	   */
	  private boolean checkTerminateCondition(String terminate,String clickedCode,CheckBox chk)
	  {
		 boolean blnterminate=false;
		 if(chk.isChecked()&&!terminate.equals("0"))
		 {
			 String s=terminate.trim();
	         	s=s.substring(s.indexOf("(")+1, s.indexOf(")"));	
	         	String[] arrTerminate=s.split(",");
	         	// The clicked code must be numeric, because it is compared as an integer against
	         	// the listed codes and ranges.
	         	int code=Integer.parseInt(clickedCode);
	         	for(int i=0;i<arrTerminate.length;i++){
	         		if(arrTerminate[i].contains(":"))
	         		{
	         			int lower=Integer.parseInt(arrTerminate[i].substring(0,arrTerminate[i].indexOf(":")));
		         		int upper=Integer.parseInt(arrTerminate[i].substring(arrTerminate[i].indexOf(":")+1));
		         		// Every entry is checked with no early exit; once any entry matches, the
		         		// result stays true.
		         		if(((code <= upper) &  (code>= lower)))
		         			blnterminate=true;
	         		}else{
	         			int lower=Integer.parseInt(arrTerminate[i]);
		         		if(code==lower)
		         			blnterminate=true;
	         		}
	         		
	         	}
	         	return blnterminate;
		 }
	     else
	     	 return blnterminate;
	  }
	  /**
	   * RReflect lists exclusive codes after its first comma, separated by colons; for example
	   * "x,98:99" gives 98 and 99. Returns true when the clicked code is one of them, and the
	   * caller then skips its own counting.
	   */
	  private boolean onReflectClick(final int parentId, final String clickCode,ViewParent viewParent,int itemid){
			boolean blnReflect=false;
			final GridView grid=(GridView)viewParent;
			final int firstVisible=grid.getFirstVisiblePosition();
			String reflect=lstParentData.get(parentId-1).get("RReflect");
			if(!reflect.equals("0")){
				reflect=reflect.trim();
				// If there is no comma, indexOf gives -1 and the whole string is split.
				String[] arrReflect=reflect.substring(reflect.indexOf(",")+1).split(":");
				for(int i=0;i<arrReflect.length;i++)
				{
					if(arrReflect[i].equals(clickCode))
					{
						
						blnReflect=true;
						
						// If other rows are already selected, the user must confirm clearing them
						// first. Otherwise the exclusive row is selected directly with a count of
						// 1.
						if(Integer.parseInt(lstParentData.get(parentId-1).get("NoSelection"))>0)
						{
							ReflectPopup(grid ,firstVisible,parentId,clickCode);
						}else{							
							// Assumes the clicked row is on screen, using the same visible-child
							// offset as onItemClicked.
							RelativeLayout rel=(RelativeLayout)grid.getChildAt(itemid - firstVisible);
						 	TextView txtStd =(TextView)rel.findViewById(R.id.tvChkStandard);
						 	TextView txtReg =(TextView)rel.findViewById(R.id.tvChkRegional);
						 	CheckBox chk=(CheckBox)rel.findViewById(R.id.chkselect);
						 	chk.setChecked(true);lstParentData.get(parentId-1).put("NoSelection","1");
						 	datacollection.get(itemid).put("mChecked","1");
						 	boolean terminate=checkTerminateCondition(lstParentData.get(parentId-1).get("logic"),chk.getTag().toString(),chk);
			            	if(terminate)
			            	{
			            		txtStd.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
			            		txtReg.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
			            		datacollection.get(itemid).put("TerminateFlag","on");
			            		return blnReflect;
			            	}else
			            	{
			            		txtStd.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
			            		txtReg.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
			            		datacollection.get(itemid).put("TerminateFlag","off");
			            		return blnReflect;
			            	}
						}						
						break;
					}
				}					
			}
				
			return blnReflect;
	  }
	  /**
	   * On Yes, leaves only the row whose code equals clickcode selected: NoSelection becomes 0,
	   * then 1 when that row is found, and its terminate state is recomputed. No does nothing, so
	   * the data keeps its earlier selection.
	   */
	  private void ReflectPopup(final GridView grid, final int firstVisible, final int parentId, final String clickcode){
		 
			  AlertDialog.Builder alert=new AlertDialog.Builder(mContext);
			  alert.setTitle(ClsDeclaration.displayPrjName);
			  if(ClsDeclaration.isMulti_lang_alert==false)
					alert.setMessage("This will clear all your selection. Do you want to continue?");
				else
					alert.setMessage(FormActivity.getalertMsg(5,""));
			  alert.setPositiveButton(R.string.strYes, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {					
						lstParentData.get(parentId-1).put("NoSelection","0");
						// child is the index among visible views; the data position is offset by firstVisible
						for(int child=0 ;child <grid.getChildCount(); child++)
						{	
							
							// Walks the grid's on-screen children only, so mChecked is rewritten
							// only for rows that are currently visible.
							RelativeLayout rel=(RelativeLayout)grid.getChildAt(child);
							CheckBox chk=(CheckBox)rel.findViewById(R.id.chkselect);
							TextView txtStd =(TextView)rel.findViewById(R.id.tvChkStandard);
							TextView txtReg =(TextView)rel.findViewById(R.id.tvChkRegional);
								
							if(!chk.getTag().toString().equals(clickcode))
							{								
								chk.setChecked(false);
								txtStd.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
								txtReg.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
								datacollection.get(child+firstVisible).put("mChecked","0");
							}
							else
							{							
								chk.setChecked(true);
								datacollection.get(child+firstVisible).put("mChecked","1");
								lstParentData.get(parentId-1).put("NoSelection","1");
								boolean terminate=checkTerminateCondition(lstParentData.get(parentId-1).get("logic"),chk.getTag().toString(),chk);
				            	if(terminate)
				            	{
				            		txtStd.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
				            		txtReg.setTextColor(mContext.getResources().getColor(R.color.terminateColor));
				            		datacollection.get(child+firstVisible).put("TerminateFlag","on");
				            	}else
				            	{	
				            		txtStd.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
				            		txtReg.setTextColor(mContext.getResources().getColor(R.color.defaultColor));
				            		datacollection.get(child+firstVisible).put("TerminateFlag","off");
				            	}
							}
						}
					}
				});
			  alert.setNegativeButton(R.string.strNo, null);
			  alert.show();
		  }
	  
/**
 * Caches a row's four views in the row's tag, so a recycled row is rebound without another
 * findViewById lookup.
 */
static class ViewHolderCB {
		  
	 TextView txtStandard;
 	 TextView txtRegional; 
     CheckBox chkBox;
     /**
      * Shows the Others text of a QreReflect "2" row; the popup writes to this view as well as to
      * the row map.
      */
     TextView tvOthers;
     
	}
	 
 }
