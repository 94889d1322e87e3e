/*
 * Binds a list of WorkBean rows to list items that show the title, a complete/total count and the
 * class name in parentheses. Inflated rows are reused through a ViewHolder kept in the view tag.
 * The list is held by reference, so its owner changes it and then calls notifyDataSetChanged; a
 * null list counts as empty.
 */
package com.briverix.readingtea.activity.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.briverix.readingtea.R;
import com.briverix.readingtea.bean.WorkBean;
import com.briverix.readingtea.config.CommonUtil;

import java.util.List;

public class SearchAdapter extends BaseAdapter {

	private List<WorkBean> list;
	
	private Context context;
	
	public SearchAdapter(Context context, List<WorkBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view != null) {
			holder = (ViewHolder) view.getTag();
		} else {
			holder = new ViewHolder();
			view = View.inflate(context, R.layout.search_listkw_item, null);
			holder.zy_txt = (TextView) view.findViewById(R.id.zy_txt);
			holder.rq_txt = (TextView) view.findViewById(R.id.rq_txt);
			holder.nj_txt = (TextView) view.findViewById(R.id.nj_txt);
			holder.image = (ImageView) view.findViewById(R.id.imageview);
			view.setTag(holder);
		}
		WorkBean wb = list.get(position);
		holder.zy_txt.setText(wb.getWorktitle());
		holder.rq_txt.setText(wb.getComplete()+"/"+wb.getTotal());
		// Rows whose personId equals the id saved in shared preferences are drawn orange. The else
		// branch resets the colour to black, because a reused row may still carry orange from an
		// earlier item.
		if (CommonUtil.getSharedPreferences(context.getApplicationContext()).getString(context.getResources().getString(R.string.shared_key_id), "").equals(wb.getPersonId())) {
			holder.zy_txt.setTextColor(0xffff8c00);
			holder.rq_txt.setTextColor(0xffff8c00);
		} else {
			holder.zy_txt.setTextColor(0xff000000);
			holder.rq_txt.setTextColor(0xff000000);
		}
        holder.nj_txt.setText("(" + wb.getClassname() + ")");
		return view;
	}

	static class ViewHolder {
		TextView zy_txt;
		TextView rq_txt;
		TextView nj_txt;
		public ImageView image;
	}

}
