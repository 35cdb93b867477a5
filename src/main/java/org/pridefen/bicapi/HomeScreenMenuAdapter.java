/*
 * Feeds HomeScreenModel rows to a list view; each row is either a section header or an
 * icon-and-text entry. A single row layout contains both parts, and getView shows one part and
 * hides the other, so a recycled row displays correctly for either kind.
 */
package org.pridefen.bicapi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class HomeScreenMenuAdapter extends BaseAdapter {

	ArrayList<HomeScreenModel> menuList;
	Context mContext;
	
	public HomeScreenMenuAdapter(ArrayList<HomeScreenModel> mmenuList, Context context) {
		this.menuList = mmenuList;
		mContext = context;
	}

	@Override
	public int getCount() {
		return menuList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are only reached through getView, so getItem returns null and getItemId always
		// returns 0.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		boolean isHeader;
		
		// A new row is inflated only when there is no recycled view to reuse; it is inflated with
		// no parent.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.home_screen_list_row, null);
		}
		
		TextView tvHeader = (TextView) vi.findViewById(R.id.tvMenuHeader);
		LinearLayout relContent = (LinearLayout) vi.findViewById(R.id.relContent);
		ImageView ivContentIcon = (ImageView) relContent.findViewById(R.id.ivIcon);
		TextView tvContentText = (TextView) relContent.findViewById(R.id.tvMenuText);
		HomeScreenModel mModel = menuList.get(position);

		isHeader = mModel.getisHeader();
		String contentText = mModel.getContentText();
		
		// Both branches set the visibility of both parts, because a recycled row may still hold
		// the other kind's state.
		if(isHeader)
		{
			tvHeader.setVisibility(View.VISIBLE);
			relContent.setVisibility(View.GONE);
			tvHeader.setText(contentText);
		}
		else
		{
			tvHeader.setVisibility(View.GONE);
			relContent.setVisibility(View.VISIBLE);

			int IcontId = mModel.getIconID();
			ivContentIcon.setImageResource(IcontId);
			tvContentText.setText(contentText);
			
			relContent.setBackgroundResource(R.drawable.bg_homescreen_content);
		}
		return vi;
	}

}
