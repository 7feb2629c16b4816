/*
 * Binds each NavigationInfo of the list to a menu row with a title and a selection mark. getView
 * reads isSelectItem on every bind and sets both the mark's visibility and the text colour. The
 * look of a row therefore depends only on its entry, and a recycled row cannot keep the highlight
 * of the row it showed before.
 */
package com.action.hzzq.sporter.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.action.hzzq.sporter.R;
import com.action.hzzq.sporter.model.NavigationInfo;

import java.util.ArrayList;

/**
 * Entries of the left menu. The selected entry shows its mark and white text; the caller moves
 * the selection and calls notifyDataSetChanged.
 */
public class NavigationListAdapter extends BaseAdapter {
	private FragmentActivity activity;
	private LayoutInflater layoutInflater;
	private ArrayList<NavigationInfo> list;

	public NavigationListAdapter(FragmentActivity activity, ArrayList<NavigationInfo> list) {
		this.activity = activity;
		this.layoutInflater = LayoutInflater.from(activity);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against the parent without attaching. The holder in the tag caches the
			// title and mark views.
			convertView = layoutInflater.inflate(R.layout.frament_action_list_item, parent, false);
			holder = new ViewHolder();
			holder.textview_fragment_list_item = (TextView) convertView.findViewById(R.id.textview_fragment_list_item);
			holder.imageView_fragment_list_selectitem = (ImageView) convertView.findViewById(R.id.imageView_fragment_list_selectitem);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NavigationInfo info = list.get(position);
		holder.textview_fragment_list_item.setText(info.getTitleName());
		// Nothing here enforces a single selection: if several entries report isSelectItem, all of
		// them are highlighted.
		if (info.isSelectItem()) {
			holder.imageView_fragment_list_selectitem.setVisibility(View.VISIBLE);
			holder.textview_fragment_list_item.setTextColor(activity.getResources().getColor(R.color.white));
		} else {
			// INVISIBLE rather than GONE keeps the mark's space, so titles stay aligned whether or
			// not a row is selected.
			holder.imageView_fragment_list_selectitem.setVisibility(View.INVISIBLE);
			holder.textview_fragment_list_item.setTextColor(activity.getResources().getColor(R.color.light_grey));
		}
		return convertView;
	}

	class ViewHolder {
		TextView textview_fragment_list_item;
		ImageView imageView_fragment_list_selectitem;
	}
}
