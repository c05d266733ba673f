/*
 * Shows the user's order history in three tabs: all orders, successful ones and the rest. onCreate
 * requests the order list from the charge API with the uid and notLoginUid extras. When a JSON
 * array arrives, putData groups its records into resultMap under keys 0, 1 and 2. Only then are
 * the three tabs added, each hosting a DetailList activity whose para extra holds the same key.
 * getListByType returns a group by that key, and the static tda points at the live instance so
 * static code can reach it. updateTab colours the selected tab's title.
 */
package com.belrevex.sdk.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.impl.belrevex.AbstractBelrevexChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.impl.belrevex.BelrevexPayChannelInfo;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.sdk.BelrevexToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Belrevex SDK 查询交易记录界面
 */
@SuppressWarnings("restriction")
public class TradDetailActivity extends ActivityGroup {
	
	/**
	 * Set by every onCreate and cleared when that instance is destroyed. It makes the current
	 * instance reachable from static code.
	 */
	public static TradDetailActivity tda = null;
	
	/**
	 * Tabs are added only after a successful response, so the host stays empty when the request
	 * fails.
	 */
	private TabHost mTabHost;
	
	/**
	 * The map stays empty until the response is parsed, and until then getListByType returns null
	 * for every key.
	 */
	private Map<Integer,List<Map<String,Object>>> resultMap = new HashMap<Integer, List<Map<String,Object>>>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setRequestedOrientation(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(Util.getResID(this, "hl_trad_detail", "layout"));
		
		tda = this;
		
		//返回按钮UI
        Button returnButton = findViewById(Util.getResID(this,"hl_return_btn01","id"));
        returnButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //返回View
        View returnView = findViewById(Util.getResID(this,"hl_return_view","id"));
        returnView.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		
		//初始化标签
        mTabHost = findViewById( android.R.id.tabhost );
        mTabHost.setup();
        // The LocalActivityManager overload lets tabs take Intents as content, and setup has to
        // run before any addTab.
        mTabHost.setup(getLocalActivityManager());
		
		Bundle bundle = this.getIntent().getExtras();
		
		// Both values are formatted with %s. With uid 42 and no notLoginUid, the query becomes
		// "uid=42&notLoginUid=null".
		Long uid = bundle.getLong("uid");
		String notLoginUid = bundle.getString("notLoginUid");
		
		final BelrevexPayChannelInfo channelInfo = AbstractBelrevexChannelInterfaceImpl.hcii.getBelrevexPayChannelInfo();
		
		final String url = AbstractBelrevexChannelInterfaceImpl.hcii.getBuildPackageInfo().getChargeOpenApiUrl();
		
		new HttpTask(TradDetailActivity.this,new AsyncHttpResponse(){
            @Override
            public void getMsg(int status, String returnvalue) {
                // Only status 1 is parsed. A timeout or any other status just shows a toast and
                // leaves the screen open with no tabs.
                if(1==status){
                    if(!Util.checkHttpResponse(returnvalue)){
                        BelrevexToast.makeText(TradDetailActivity.this, "请求超时，请稍后再试！", Toast.LENGTH_LONG).show();
                    }else if(!isFinishing()){
                        // A screen closed before the answer adds no tabs: tda is cleared at destroy.
                        Log.d("fastaccess","请求结果："+returnvalue);
                        // The body must be a JSON array of order objects, and each object needs
                        // channel, money, status, status_desc and order_date.
                        JSONArray array_All = JSON.parseArray(returnvalue);
                        
                        // resultMap is filled before any tab is added.
                        putData(array_All, channelInfo);
                        
                        //添加标签内容activity
                        Intent allIntent = new Intent(TradDetailActivity.this, DetailList.class);
                        // para matches a resultMap key: 0 for all, 1 for success and 2 for not
                        // successful.
                        allIntent.putExtra("para", 0);
                        
                        Intent successIntent = new Intent(TradDetailActivity.this, DetailList.class);
                        successIntent.putExtra("para", 1);

                        Intent failIntent = new Intent(TradDetailActivity.this, DetailList.class);
                        failIntent.putExtra("para", 2);
                        
                        mTabHost.addTab(mTabHost.newTabSpec("one").setIndicator("全部").setContent(allIntent));
                        mTabHost.addTab(mTabHost.newTabSpec("two").setIndicator("成功").setContent(successIntent));
                        mTabHost.addTab(mTabHost.newTabSpec("three").setIndicator("未成功").setContent(failIntent));
                        
                        //标签切换字样颜色
                        updateTab(mTabHost);
                        // After the first colouring, every tab change recolours the titles so that
                        // only the current one is blue.
                        mTabHost.setOnTabChangedListener(new OnTabChangeListener(){
                            @Override
                            public void onTabChanged(String tabId) {
                                mTabHost.setCurrentTabByTag(tabId);
                                updateTab(mTabHost);
                            }});
                    }
                }else{
                    BelrevexToast.makeText(TradDetailActivity.this, "请求失败，status="+status, Toast.LENGTH_LONG).show();
                }
            }}).setUrl(String.format(url+"/belrevex_order.hl?uid=%s&notLoginUid=%s",uid,notLoginUid)).execute();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the instance that tda still points to clears it. A newer instance created before
		// this one is destroyed therefore keeps its reference.
		if (tda == this) {
			tda = null;
		}
	}

	/**
	 * Walks every tab indicator and sets its title to the app's TextColorBlue if it is the current
	 * tab, or black otherwise. Each indicator needs a view with android.R.id.title, which the
	 * text-only setIndicator calls provide.
	 */
	private void updateTab(TabHost tabHost) {
        TabWidget tabWidget = tabHost.getTabWidget();
        for(int i = 0;i<tabWidget.getChildCount();i++){
            TextView tv = tabWidget.getChildAt(i).findViewById(android.R.id.title);
            if(tabHost.getCurrentTab() == i){
                tv.setTextColor(this.getResources().getColorStateList(Util.getResID(this, "TextColorBlue", "color")));
            }else{
                tv.setTextColor(this.getResources().getColorStateList(android.R.color.black));
            }
        }
    }
	
	/**
	 * 整理交易记录，按0全部、1成功、2未成功分组保存
	 */
	private void putData(JSONArray array,BelrevexPayChannelInfo channelInfo){
		
		List<Map<String,Object>> list_All = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> list_Success = new ArrayList<Map<String,Object>>();
		List<Map<String,Object>> list_Fail = new ArrayList<Map<String,Object>>();
		
		for (int i=0 ; i<array.size();i++){
			JSONObject job = array.getJSONObject(i);
			
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("hl_desc", job.getString("status_desc"));
			
			String channel = job.getString("channel");
			
			// The record's channel id is compared with each configured id in turn. A record that
			// matches none of them is labelled 支付宝支付.
			if(channel.equals(channelInfo.getYeepay_Channel())){
				map.put("hl_pay_type", "充值卡支付");
			}else if(channel.equals(channelInfo.getWx_Channel())){
				map.put("hl_pay_type", "微信支付");
			}else if(channel.equals(channelInfo.getCft_Channel())){
				map.put("hl_pay_type", "财付通支付");
			}else if(channel.equals(channelInfo.getYj_Channel())){
                map.put("hl_pay_type", "银行卡支付");
            }else if(channel.equals(channelInfo.getMm_Channel())){
                map.put("hl_pay_type", "移动MM支付");
            }else if(channel.equals(channelInfo.getBd_Channel())){
                map.put("hl_pay_type", "百度钱包支付");
            }else{
				map.put("hl_pay_type", "支付宝支付");
			}
		    
			// money is a string in cents, so "1999" becomes 19.99 and shows as 19.99元, and "100"
			// shows as 1.0元.
			float money = Integer.parseInt(job.getString("money"))/100f;
			map.put("hl_pay_count", money+"元");
			map.put("hl_pay_time", job.getString("order_date"));
			// Status "1" means not successful. Every other value, including an unknown one, counts
			// as success.
			if(job.getString("status").equals("1")){
				map.put("hl_result", "未成功");
				list_Fail.add(map);
			}else{
				map.put("hl_result", "成功");
				list_Success.add(map);
			}
			
			// Each record goes into the all list and into exactly one of the other two, and all of
			// them share the same map object.
			list_All.add(map);
		}
		
		// These calls replace any earlier grouping for all three keys.
		resultMap.put(0, list_All);
		resultMap.put(1, list_Success);
		resultMap.put(2, list_Fail);
	}
	
	/**
	 * Returns the live list. It returns null for a key other than 0, 1 or 2, or before the
	 * response is parsed.
	 */
	public List<Map<String,Object>> getListByType(int type){
		return resultMap.get(type);
	}
	
}
