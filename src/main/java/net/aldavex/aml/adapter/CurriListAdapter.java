/*
 * Adapts a list of CurriculumItem to list rows, inflating curri_item and showing each item's
 * subject; setList swaps the backing list.
 */
package net.aldavex.aml.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.aldavex.aml.R;
import net.aldavex.aml.container.CurriculumItem;

public class CurriListAdapter extends BaseAdapter {
	Context context;
    private ArrayList<String> thumbsDataList;
    private ArrayList<String> thumbsIDList;
    private LayoutInflater mInflater;
    ArrayList<CurriculumItem> list;
    
	
	private String geoData;
	private String imgData;
    
	public CurriListAdapter(Context c, ArrayList<CurriculumItem> list) {
		super();
		context = c;
		thumbsDataList = new ArrayList<String>();
		thumbsIDList = new ArrayList<String>();
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.list = list;
	}
	
	/**
	 * Only the reference is replaced; callers must call notifyDataSetChanged for a visible list to
	 * refresh.
	 */
	public void setList(ArrayList<CurriculumItem> list) {
		this.list = list;
	}
	
	public boolean deleteSelected(int sIndex) {
	        return true;
    }
	
	@Override
	public int getCount() {
		// The list must be non-null, since its size is read directly.
		return list.size();
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the CurriculumItem at it.
		return position;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; only the subject text is reset, so it shows the item at
		// position.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.curri_item, null);
		}

		CurriculumItem item = list.get(position);
		
		TextView tv_subject= (TextView) convertView.findViewById(R.id.tv_subject);
		tv_subject.setText(item.getSubject());
		
		return convertView;
	}

}
