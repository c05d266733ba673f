/*
 * Binds the channel rows chosen by PayActivity to list items and tracks a single selected
 * position, which PayActivity reads back through getCurrentPosition when the pay button is
 * pressed. Each row array gives a drawable name, a title and an optional description, and the
 * selection starts on the first row. A click moves the tick by toggling the stored checkbox views
 * directly instead of rebinding the list.
 */
package com.belrevex.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Belrevex SDK 充值方式列表
 */
public class SdkPayChannelListAdapter extends BaseAdapter {

	/**
	 * 声明上下文
	 */
	private Context mContext;
	
	private List<String[]> list;
	/**
	 * This is an index into list, not a channel digit. PayActivity maps it through its controller
	 * string.
	 */
	private int currentPos = 0;//当前选中行
	/**
	 * Holds the checkbox view last bound for each position. Clicks switch the tick through these
	 * views instead of redrawing the list.
	 */
	private SparseArray<ImageView> ivMap = new SparseArray<ImageView>();
	
	/**
	 * 充值方式说明文字集合
	 */
	public SdkPayChannelListAdapter(Context context,List<String[]> list){
		mContext = context;
		// The caller's list is kept by reference, not copied.
		this.list = list;
	}

	public int getCurrentPosition() {
        return currentPos;
    }

    //获取共有多少项
	@Override
	public int getCount() {
		return list.size();
	}

	//获取当前项
	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	//获取当前id
	@Override
	public long getItemId(int position) {
		// Item ids are simply the list positions.
		return position;
	}

	//获取view结构
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		//声明了ViewHolder用来容纳下面的四个子控件
		ViewHolder viewHolder = null;
		//首先进行判断如果convertView为空
		if(convertView == null){
			//实例化ViewHolder
			viewHolder = new ViewHolder();
			//新建并实例化LayoutInflater对象 
			//把不是很好理解的布局文件初始化成为View
			convertView = LayoutInflater.from(mContext).inflate(Util.getResID((Activity)mContext, "hl_pay_channel_list", "layout"), null);
			//利用上面生成的convertView找到布局中的4个控件并放入viewHolder
			viewHolder.icon = convertView.findViewById(Util.getResID((Activity)mContext, "hl_pay_icon", "id"));
			viewHolder.checkbox = convertView.findViewById(Util.getResID((Activity)mContext, "hl_pay_checkbox", "id"));
			viewHolder.name = convertView.findViewById(Util.getResID((Activity)mContext, "hl_pay_channl_name", "id"));
			viewHolder.description = convertView.findViewById(Util.getResID((Activity)mContext, "hl_pay_channl_name2", "id"));
			//通过 setTag将convertView 和 viewHolder对象串联起来 
			convertView.setTag(viewHolder);
		}else{
			//convertView已存在时，通过getTag取出之前保存的viewHolder对象
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Log.i("fastaccess", "position="+position+" checkbox="+viewHolder.checkbox);
		
		String[] array = list.get(position);//当前每一行的数据
		// array[0] is a drawable name that is resolved at runtime.
		viewHolder.icon.setImageResource(Util.getResID((Activity)mContext, array[0], "drawable"));
		// A recycled convertView now shows this position, so the latest bind replaces the stored view.
		ivMap.put(position, viewHolder.checkbox);
		// A recycled view may still show a tick from another row, so visibility is set on every
		// bind.
		if(position==getCurrentPosition()){
		    viewHolder.checkbox.setVisibility(View.VISIBLE);
		}else{
		    viewHolder.checkbox.setVisibility(View.INVISIBLE);
		}
		viewHolder.name.setText(array[1]);
		// Two-element rows hide the description with GONE, so it takes no space in the row.
		if(array.length>2){
		    viewHolder.description.setText(array[2]);
		    viewHolder.description.setVisibility(View.VISIBLE);
		}else{
		    viewHolder.description.setVisibility(View.GONE);
		}
		// Each bind sets a new listener that captures this position.
		convertView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                // Clicking the row that is already selected changes nothing. Otherwise the old
                // tick hides, the new one shows, and currentPos moves, for example from 0 to 2.
                if(currentPos!=position){
                    ivMap.get(currentPos).setVisibility(View.INVISIBLE);
                    ivMap.get(position).setVisibility(View.VISIBLE);
                    currentPos = position;
                }
            }});
		return convertView;
	}    
	class ViewHolder {
		ImageView icon;//图标
		ImageView checkbox;//选中框
		TextView name;//标题
        TextView description;//描述
	 }
}
