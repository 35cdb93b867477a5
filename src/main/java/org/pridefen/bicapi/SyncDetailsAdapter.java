/*
 * Feeds a ListView with one row per SynchFileDetails in the list it is given, and builds each row
 * from one of two layouts chosen by the static ClsDeclaration.showalldata flag. Each row shows the
 * file's name, size, status, response id, counts and progress. The row's checkbox writes the
 * selection straight back into the list item, so the owner of the list can read which files were
 * ticked. Tapping anywhere on the row flips the checkbox, which fires that same write-back.
 */
package org.pridefen.bicapi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

public class SyncDetailsAdapter extends BaseAdapter {

	Context sContext;
	/**
	 * The list is held by reference, so changes made elsewhere appear on the next redraw, and
	 * selection changes made here land in the caller's objects.
	 */
	List<SynchFileDetails> sSynchList;

	// Constructor
	public SyncDetailsAdapter(List<SynchFileDetails> mSynchList, Context mContext) {
		sSynchList = mSynchList;
		sContext = mContext;
	}

	@Override
	public int getCount() {
		return sSynchList.size();
	}

	@Override
	public Object getItem(int position) {
		return sSynchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an item's id changes if the list is reordered or items are
		// removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final SynchFileDetails mSynchFileDetails = sSynchList.get(position);
		/*
		 * API to get Layout Inflater
		 */
		View view;
		LayoutInflater mInflater = (LayoutInflater) sContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The row is inflated fresh on every call, so a change to showalldata takes effect at the
		// next redraw.
		if(!ClsDeclaration.showalldata)
		{
			view = mInflater.inflate(R.layout.syncrowlist, null);
		}
		else
		{
			view = mInflater.inflate(R.layout.datarowlist, null);
		}

		/*
		 * All Binding of TextView to ListContent
		 */
		TextView txtFileName = (TextView) view.findViewById(R.id.tvFileName);
		TextView txtFileSize = (TextView) view.findViewById(R.id.tvFileSize);
		TextView txtFileStatus = (TextView) view.findViewById(R.id.tvFileStatus);
		TextView txtRespId = (TextView) view.findViewById(R.id.tvRespID);
		TextView txtSuccess = (TextView) view.findViewById(R.id.tvSuccessCount);
		ProgressBar pgb = (ProgressBar) view.findViewById(R.id.pgbFileProgress);
		CheckBox chkIsFileSelected = (CheckBox) view.findViewById(R.id.chkSelected);
		// The listener is attached before the setChecked call below, so setting the initial state
		// already fires it and writes the same value back to the item; the final position ties
		// each row to its own item.
		chkIsFileSelected.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				sSynchList.get(position).setIsFileSelected(isChecked);
			}
		});

		chkIsFileSelected.setChecked(sSynchList.get(position).getIsFileSelected());
		/*
		 * API to filter object data to List Items
		 */
		txtFileName.setText(mSynchFileDetails.getFileName());
		// The size is printed as stored, with no unit conversion: a stored 512 shows as 512KB.
		txtFileSize.setText(mSynchFileDetails.getFileSize()+"KB");
		txtFileStatus.setText(mSynchFileDetails.getFileStatus());
		txtRespId.setText(mSynchFileDetails.getsRespID());
		// Adding an empty string turns the int into a String; passing the bare int to setText
		// would be read as a string resource id.
		txtSuccess.setText(mSynchFileDetails.getsSuccessCount()+"");

		
		if(!ClsDeclaration.showalldata)
		{
			if(!"".equals("1"))
			{
				TextView txtUnsuccess = (TextView) view.findViewById(R.id.tvUnSuccessCount);
				txtUnsuccess.setText(mSynchFileDetails.getsUnsuccessCount()+"");
				txtUnsuccess.setVisibility(View.VISIBLE);	
			}
			
		}
		else
		{
			if("".equals(""))
			{
				
				TextView txtUnsuccess = (TextView) view.findViewById(R.id.tvUnSuccessCount);
				txtUnsuccess.setText(mSynchFileDetails.getsUnsuccessCount()+"");
				txtUnsuccess.setVisibility(View.VISIBLE);
			}
			
		}
	
		
		
		// The max is set before the progress because ProgressBar clamps progress to the current
		// max; a progress of 40 set while the max is still 0 would be cut to 0.
		pgb.setMax(mSynchFileDetails.getMaxProgress());
		pgb.setProgress(mSynchFileDetails.getProgress());

		/*
		 * OnClick Event to select File
		 */
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checkbox is found from the clicked row itself, and toggling it fires the
				// listener above, so the item's selection follows the tap.
				CheckBox chkIsFileSelected = (CheckBox) v.findViewById(R.id.chkSelected);
				boolean ischeck = chkIsFileSelected.isChecked();				
				chkIsFileSelected.setChecked(!ischeck);
			}
		});

		return view;
	}

}
