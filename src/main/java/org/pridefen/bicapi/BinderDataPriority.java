/*
 * Binds a list of string maps to rows inflated from control_row1, caching each row's views in a
 * holder stored as the row's tag. getView reads a 1-based parent position from the parent
 * ViewGroup's tag. It then sets the rank, check mark and background and attaches a long-press
 * handler. Finally it dispatches on "ControlStyle" to lay out a text-only or an image-plus-text
 * row. Both layout helpers size the labels from "ViewWidth"/"ViewHeight" and choose the standard
 * or regional text, size and font asset. Every value is stored as a string and parsed on each
 * bind, so a missing key or non-numeric value throws.
 */
package org.pridefen.bicapi;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

public class BinderDataPriority extends BaseAdapter{
	    /**
	     * Child rows, one map per row; getCount is its size and getView writes "TerminateFlag"
	     * back into it.
	     */
	    List<HashMap<String, String>> datacollection;
	    /**
	     * Parent rows, indexed by the parent tag minus one; getView rewrites "NoSelection" here
	     * and the helpers read "Translate".
	     */
	    List<HashMap<String, String>> lstParentData;
	    /**
	     * Position of the most recently rendered checked row, -1 until one is drawn.
	     */
	    int preViewId=-1;
	    private Context mContext;
		 
	    public BinderDataPriority(Context context,List<HashMap<String, String>>dc,List<HashMap<String,String>> parentdata) {
	    	this.mContext=context;
	    	datacollection=dc;
	    	lstParentData=parentdata;
	       
	    }

		@Override
		public int getCount() {
			return datacollection.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
				int position1=position,parentId;
				View vi = convertView;
				ViewGroup lstParent=parent;
				// The parent must carry an Integer tag holding a 1-based position, e.g. tag 3
				// gives parentId 2, the lstParentData index the helpers use; a missing tag fails
				// on unboxing.
				parentId=((Integer)lstParent.getTag())-1;//parentPos-1
						
				// Views are inflated and looked up only when no recycled row is supplied; a
				// recycled row already carries its holder as its tag.
				if(vi == null)
					{
						LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		                vi = inflater.inflate(R.layout.control_row1,null);
		                                         
		                ViewHolderImgCtrl holder  = new ViewHolderImgCtrl();	
		                holder.txtStandard =(TextView)vi.findViewById(R.id.tvimgStandard);
		                holder.txtRegional=(TextView)vi.findViewById(R.id.tvimgRegional);
		                holder.txtRank=(TextView)vi.findViewById(R.id.txtRank);			
		                holder.txtOthers=(TextView)vi.findViewById(R.id.tvimgOthers);
		                holder.imgCheck=(ImageView)vi.findViewById(R.id.imgTick);
		                holder.imgCtrlImg =(ImageView)vi.findViewById(R.id.imgBrand);	
		                
		                vi.setTag(holder);
					}
				ViewHolderImgCtrl  holder;
				holder  = (ViewHolderImgCtrl)vi.getTag();

				// Cleared on every bind so text left on a recycled row does not reappear.
				holder.txtOthers.setText("");
				
				String rankFlag=datacollection.get(position).get("Rank");		
						
				// "0" hides the rank but keeps its space through INVISIBLE; any other string, e.g.
				// "2", is shown verbatim.
				if(rankFlag.equals("0"))
					holder.txtRank.setVisibility(View.INVISIBLE);
				else
				{
					holder.txtRank.setVisibility(View.VISIBLE);
					holder.txtRank.setText(rankFlag);
				}
					
				String clickcode=datacollection.get(position).get("code");
						    
				// The row's code travels on the check image's tag, so handlers given that view can
				// identify the row.
				holder.imgCheck.setTag(clickcode);
				    
				if(datacollection.get(position).get("mChecked").equals("1"))
				   {		   
					preViewId=position1;
					// This is the raw 1-based tag, so parentID-1 is the same index as parentId
					// above.
					int parentID = (Integer)lstParent.getTag();
					
					vi.setBackgroundResource(R.drawable.selectionimagectrlback);
					holder.imgCheck.setImageResource(R.drawable.checkmark);
					int cntSel=Integer.parseInt(lstParentData.get(parentID-1).get("NoSelection"));
					lstParentData.get(parentID-1).put("NoSelection",(cntSel)+"");

					// Every checked row has its flag set to "off" in the shared data each time it
					// is rendered.
					datacollection.get(position).put("TerminateFlag", "off");
						   
				   }
				    else
				    {
				    	vi.setBackgroundResource(R.drawable.unselectionimagectrlback);
				    	holder.imgCheck.setImageResource(0);
				    }
				//Enable or Disable
				if(datacollection.get(position).get("mEnabled").equals("0"))
				{
					vi.setBackgroundResource(R.drawable.disableimagectrlback);
				}
		
		
		        // A fresh listener is built per bind; returning false leaves the long press
		        // unconsumed.
		        View.OnLongClickListener lst=new View.OnLongClickListener() {
		           
					@Override
					public boolean onLongClick(View v) {
						ClsImgControl clsImgCtrl=new ClsImgControl();
						clsImgCtrl.onItemLongPress(v.getContext(),v);
						
						return false;
					}
				};
				vi.setOnLongClickListener(lst);
				// Styles 2 and 3 share the text-only layout and 6 adds an image; any other value
				// skips both helpers, leaving a recycled row's labels and image as its last
				// binding set them.
				int ctrlType=Integer.parseInt(datacollection.get(position).get("ControlStyle"));
				switch(ctrlType)
				{
					case 3:case 2:
					createGeneralComponent(holder,position1,parentId);
					break;
					case 6:
					createImageWithGeneralComponent(holder,position1,parentId);
					break;
				}
				
				return vi;
				
		}
		
		/**
		 * Hides the image and gives the labels the whole view size, filling them from either the
		 * row's own regional flag or the parent's "Translate" flag.
		 */
		private void createGeneralComponent(ViewHolderImgCtrl mholder, int mChildPos,int mparentId) 
		{
			mholder.imgCtrlImg.setVisibility(View.GONE);
			int width = Integer.parseInt(datacollection.get(mChildPos).get("ViewWidth"));
			int height = Integer.parseInt(datacollection.get(mChildPos).get("ViewHeight"));
			
			String text=datacollection.get(mChildPos).get("opt");
			String textReg=datacollection.get(mChildPos).get("optLang");
			String isRegional=datacollection.get(mChildPos).get("IsRegional");
			
			
			// With a regional line the two labels split the height by integer division, e.g.
			// ViewHeight 81 gives each label 40.
			if (isRegional.equals("1"))
			{
				mholder.txtRegional.setVisibility(View.VISIBLE);			
				height=height/2;
			}
			else
				mholder.txtRegional.setVisibility(View.INVISIBLE);
			mholder.txtRegional.setWidth(width);
			mholder.txtRegional.setHeight(height);
			
			mholder.txtStandard.setWidth(width);
			mholder.txtStandard.setHeight(height);
					
			if(isRegional.equals("1"))
			{	
			  mholder.txtStandard.setText(text);
			  mholder.txtRegional.setText(textReg);
			  mholder.txtStandard.setTextSize(Integer.parseInt( datacollection.get(mChildPos).get("stdFntSize")));
			  mholder.txtRegional.setTextSize(Integer.parseInt( datacollection.get(mChildPos).get("RegFntSize")));
			  // Fonts load from the asset path "Fonts/<name>.TTF" on every bind, so each name in
			  // the data needs a matching asset.
			  mholder.txtStandard.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Fonts/"+datacollection.get(mChildPos).get("stdFnt")+".TTF"));						
			  mholder.txtRegional.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Fonts/"+datacollection.get(mChildPos).get("RegFnt")+".TTF"));
			}
			else
			{
				// With no regional line, a parent whose "Translate" is "1" shows the regional
				// text, size and font in the single standard label.
				if(lstParentData.get(mparentId).get("Translate").equals("1"))
				{
					mholder.txtStandard.setText(textReg);
					mholder.txtStandard.setTextSize(Integer.parseInt( datacollection.get(mChildPos).get("RegFntSize")));
					mholder.txtStandard.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Fonts/"+datacollection.get(mChildPos).get("RegFnt")+".TTF"));
				}
				else
				{ 
					mholder.txtStandard.setText(text);
					mholder.txtStandard.setTextSize(Integer.parseInt( datacollection.get(mChildPos).get("stdFntSize")));
					mholder.txtStandard.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Fonts/"+datacollection.get(mChildPos).get("stdFnt")+".TTF"));	
				}
				
			}
		}
			
			/**
			 * Splits ViewHeight between an asset image and the labels by "LblPercent", then fills
			 * the labels by the same rules as the text-only layout.
			 */
			private void createImageWithGeneralComponent(ViewHolderImgCtrl mholder, int mChildPos,int mparentId) 
			{
				
				int width = Integer.parseInt(datacollection.get(mChildPos).get("ViewWidth"));
				int height = Integer.parseInt(datacollection.get(mChildPos).get("ViewHeight"));
				String text=datacollection.get(mChildPos).get("opt");
				String textReg=datacollection.get(mChildPos).get("optLang");
				String isRegional=datacollection.get(mChildPos).get("IsRegional");
				int imgHeightPercent;
				float imgHeight,lblHeight;
				String lblSizePercent=datacollection.get(mChildPos).get("LblPercent");
				int lblpercent=Integer.parseInt(lblSizePercent);//label percentage
				imgHeightPercent= (100-lblpercent);
				// E.g. ViewHeight 200 with LblPercent 30 gives an image of 140 and a label area of
				// 60, cut to 30 per label when a regional line is shown.
				imgHeight=((float)imgHeightPercent/(float)100)*height;
				 lblHeight=((float)lblpercent/(float)100)*height;			 
				if (isRegional.equals("1"))//regional text need to display
				{
					mholder.txtRegional.setVisibility(View.VISIBLE);					
					lblHeight=lblHeight/2;
				}
				else
					mholder.txtRegional.setVisibility(View.GONE);
				// The regional label is sized only when shown, since it is GONE otherwise.
				if((isRegional.equals("1")))
				{
					mholder.txtRegional.setWidth(width);
					mholder.txtRegional.setHeight((int)lblHeight);
				}
				mholder.txtStandard.setWidth(width);
				mholder.txtStandard.setHeight((int)lblHeight);					
				
				mholder.imgCtrlImg.setVisibility(View.VISIBLE);
				// The cast requires the image's parent to be a RelativeLayout; the existing params
				// object is changed in place rather than replaced.
				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mholder.imgCtrlImg.getLayoutParams();
		        lp.width=width;
		        lp.height=(int)imgHeight;
		         String img=datacollection.get(mChildPos).get("ImageName");
		         // Image names in the data are relative to ClsDeclaration.ImageCapiPath inside the
		         // assets.
		         img=ClsDeclaration.ImageCapiPath+img;				
				 InputStream is=null;
				 try
				 {	
				   is=mContext.getAssets().open(img);		
				   Drawable d = Drawable.createFromStream(is,null);
				   mholder.imgCtrlImg.setImageDrawable(d);
				   mholder.imgCtrlImg.setScaleType(ImageView.ScaleType.FIT_XY);
					
					
				 }
				 catch(Exception ex)
				 {
					 // Any failure opening or decoding the image shows a toast naming the path;
					 // the earlier drawable stays and text setup still runs.
					 Toast.makeText(mContext,"Error in assigning Image: "+ img,Toast.LENGTH_SHORT).show();
				 }
				 finally
				 {
					 if(is!=null)
					 {
						 // Errors while closing the stream are ignored so they cannot mask the
						 // binding.
						 try { is.close(); } catch(IOException e) { }
					 }
				 }
				
				if(isRegional.equals("1"))//regional text need to display
				{
				  mholder.txtStandard.setText(text);
				  mholder.txtRegional.setText(textReg);
				  mholder.txtStandard.setTextSize(Integer.parseInt( datacollection.get(mChildPos).get("stdFntSize")));
				  mholder.txtRegional.setTextSize(Integer.parseInt( datacollection.get(mChildPos).get("RegFntSize")));
				  mholder.txtStandard.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Fonts/"+datacollection.get(mChildPos).get("stdFnt")+".TTF"));						
				  mholder.txtRegional.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Fonts/"+datacollection.get(mChildPos).get("RegFnt")+".TTF"));
				}
				else
				{
					if(lstParentData.get(mparentId).get("Translate").equals("1"))
					{
						mholder.txtStandard.setText(textReg);
						mholder.txtStandard.setTextSize(Integer.parseInt( datacollection.get(mChildPos).get("RegFntSize")));
						mholder.txtStandard.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Fonts/"+datacollection.get(mChildPos).get("RegFnt")+".TTF"));
					}
					else
					{   mholder.txtStandard.setText(text);
						mholder.txtStandard.setTextSize(Integer.parseInt( datacollection.get(mChildPos).get("stdFntSize")));
						mholder.txtStandard.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "Fonts/"+datacollection.get(mChildPos).get("stdFnt")+".TTF"));
					}
					
				}
			}
			
		
		
	/**
	 * Caches the row's child views so recycled rows skip findViewById.
	 */
	static class ViewHolderImgCtrl
	{
		TextView txtStandard,txtRegional,txtOthers,txtRank;
		ImageView imgCtrlImg,imgCheck;
	}
}
