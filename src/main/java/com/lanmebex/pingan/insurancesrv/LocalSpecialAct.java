/*
 * Shows a list of local special service menus with icons. Tapping a row swaps the list out of its
 * container for that item's detail layout and sets the title to the row's label. A single back
 * handler, used by both the on-screen back button and the hardware back key, swaps the list back
 * in while a detail is shown, and finishes the activity otherwise. The container's contents are
 * the only state that decides which of the two views is showing.
 */
package com.lanmebex.pingan.insurancesrv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanmebex.pingan.abc.R;

public class LocalSpecialAct extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private String[] labels; 
	private ViewGroup parentView;
	private ListView	mListView;
	/**
	 * Icons matched to rows by position; the local_special_menus array must not have more entries
	 * than this array.
	 */
	private	int[] 	imgIds = new int[]{R.drawable.local_sp_m1,
			R.drawable.local_sp_m2,
			R.drawable.local_sp_m3,
			R.drawable.local_sp_m4,
			R.drawable.local_sp_m5};
	@Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.insurance_list);
	        findViewById(R.id.backBtn).setOnClickListener(this);
	        labels = getResources().getStringArray(R.array.local_special_menus);
	        mListView = (ListView) findViewById(R.id.list);
	        mListView.setAdapter(new MyAdapter(this));
	        mListView.setOnItemClickListener(this);
	        parentView = (ViewGroup)findViewById(R.id.list_all);
	        ((TextView)findViewById(R.id.topTitile)).setText("本地特色服务");
	    }
	 @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK) {
	            // Routes the hardware back key through the on-screen back button, so both share
	            // one back-navigation path.
	            findViewById(R.id.backBtn).performClick();
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	    }

	@Override
	public void onClick(View v) {
		if(R.id.backBtn==v.getId()){
			// isShown() is false once the list has been removed from parentView by onItemClick.
			// That tells a detail view apart from the top-level list.
			if(!mListView.isShown()){
				// Removes the detail view and puts the original ListView back, keeping its adapter
				// and scroll state.
				parentView.removeAllViews();
				parentView.addView(mListView);
				((TextView)findViewById(R.id.topTitile)).setText("本地特色服务");
			}else{
				finish();
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clears the container before adding the detail view, so only one child, the list or a
		// detail, is ever shown at a time.
		parentView.removeAllViews();

		View subView = null;
		// Each of positions 0 to 4 maps to its own detail layout.
		switch(position) {
		case	0:
			subView 	= LayoutInflater.from(this).inflate(R.layout.local_sp_item1, null);
			break;
		case	1:
			subView		= LayoutInflater.from(this).inflate(R.layout.local_sp_item2, null);
			break;
		case	2:
			subView		= LayoutInflater.from(this).inflate(R.layout.local_sp_item3, null);
			break;
		case	3:
			subView		= LayoutInflater.from(this).inflate(R.layout.local_sp_item4, null);
			break;
		case	4:
			subView		= LayoutInflater.from(this).inflate(R.layout.local_sp_item5, null);
			break;
		}
		parentView.addView(subView);
		((TextView)findViewById(R.id.topTitile)).setText(labels[position]);

	}
	private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context c) {
            mInflater = LayoutInflater.from(c);
        }

        public int getCount() {
            return labels.length;
        }

        public Object getItem(int position) {
            // Returns the label text for the row; getView reads the arrays directly and does not
            // call this.
            return labels[position];
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            if (convertView == null) {
                convertView = mInflater.inflate(
                        R.layout.settings_item, null);

                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.icon);
                holder.label = (TextView) convertView.findViewById(R.id.label);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Sets the icon as a background rather than an image source, indexed by the same
            // position as the label.
            holder.icon.setBackgroundResource(imgIds[position]);
            holder.label.setText(labels[position]);
            return convertView;
        }

        class ViewHolder {
            ImageView icon;
            TextView label;
        }
    }

}
