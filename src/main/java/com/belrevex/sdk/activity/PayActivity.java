/*
 * Shows a payment screen for one purchase. The item name and amount come from the launching
 * intent's extras, a pay log is reported to the charge API, and a second request fetches a digit
 * string that decides which pay channels are listed. Each digit picks a row of channelPars for
 * SdkPayChannelListAdapter, and the pay button maps the selected row back through the same string
 * to a channel class whose process call starts that payment. Any failure of the channel request
 * closes the screen. JD pay results come back through onActivityResult and are forwarded to the
 * SDK's pay callback.
 */
package com.belrevex.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.AccessHttpService;
import com.belrevex.open.fastaccess.channel.impl.belrevex.AbstractBelrevexChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.activity.channel.AbstractChannelPay;
import com.belrevex.sdk.activity.channel.ali.AliPay;
import com.belrevex.sdk.activity.channel.baidu.BaiduPay;
import com.belrevex.sdk.activity.channel.jd.JdPay;
import com.belrevex.sdk.activity.channel.ten.TenPay;
import com.belrevex.sdk.activity.channel.yee.YeePay;
import com.belrevex.sdk.activity.channel.yj.YjPay;
import com.talrinor.wepay.TradeResultInfo;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("restriction")
public class PayActivity extends Activity{
	/**
	 * Digit string with one digit per listed channel. The response's value field replaces this
	 * default before doPayChannels reads it, because doPayChannels is only called after a
	 * successful response.
	 */
	private String controller = "1234567";
	/**
	 * Each row holds a drawable name, a display title and an optional description, and a
	 * controller digit d selects row d-1. Rows without a third element show no description line in
	 * the list.
	 */
	private final String[][] channelPars = {
		{"hl_sdk_ali","支付宝支付","推荐支付宝用户使用"},
		{"hl_sdk_yee","充值卡支付"},
		{"hl_sdk_wx","微信支付","推荐微信用户使用"},
		{"hl_sdk_ten","财付通支付","推荐财付通用户使用"},
		{"hl_sdk_yj","银行卡支付","支持信用卡及储蓄卡"},
		{"hl_sdk_mm","移动MM支付"},
		{"hl_sdk_bd","百度钱包支付","推荐百度钱包用户使用"},
		{"hl_sdk_jd","京东支付","推荐京东用户使用"}
	};

	/**
	 * These fields are filled from the intent extras in initParameters and handed unchanged to
	 * whichever channel class is constructed when the user pays.
	 */
	private String itemName;
	private int amount;
	private String callBackInfo;
	private String chargeOpenApiUrl;
	private Long uid;
	private String notLoginUid;
	private int channelId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setRequestedOrientation(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//判读屏幕方向 加载不同的布局文件
        boolean landscape = AbstractBelrevexChannelInterfaceImpl.hcii.getBelrevexPayChannelInfo().isLandscape();
        // getIdentifier returns 0 for a name it cannot find, so both layout names must exist in
        // the app's resources.
        if(landscape){
            setContentView(getResources().getIdentifier("hl_pay_main_land","layout",getPackageName()));
        }else{
            setContentView(getResources().getIdentifier("hl_pay_main_port","layout",getPackageName()));
        }
		
		//查询交易明细
		Button detailButton = findViewById(Util.getResID(this,"hl_detail_btn01","id"));
		detailButton.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PayActivity.this,TradDetailActivity.class);
                // The detail screen gets a copy of this screen's extras, and it reads uid and
                // notLoginUid from them.
                Bundle bundle = getIntent().getExtras();
                intent.putExtras(new Bundle(bundle));
            	startActivity(intent);
            }});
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
        
		// This runs after setContentView because initParameters looks up the item and amount views
		// in the loaded layout.
		if(!initParameters())return;
	}

	/**
	 * 初始化参数
	 */
	private boolean initParameters(){
		Bundle bundle = this.getIntent().getExtras();
		
		// Missing keys yield null for the strings and 0 for the int and long values, and uid is
		// boxed from that long.
		itemName = bundle.getString("itemName");
		amount = bundle.getInt("amount");
		callBackInfo = bundle.getString("callBackInfo");
		chargeOpenApiUrl = bundle.getString("chargeOpenApiUrl");
		uid = bundle.getLong("uid");
		notLoginUid = bundle.getString("notLoginUid");
		channelId = bundle.getInt("channelId");
		
		TextView itemNameView = findViewById(Util.getResID(this,"hl_TextView_ali","id"));
		TextView amountView = findViewById(Util.getResID(this,"hl_TextView_ali02","id"));
		itemNameView.setText(itemName);
		// amount is in cents, so 1999 shows as ￥19.99, and 100 shows as ￥1.0 because the float is
		// printed as is.
		amountView.setText("￥"+((float)amount/100));
		
		//向sdk-server上报支付日志
        new Thread(){
            // The log is sent on its own thread so the network call stays off the UI thread, and
            // nothing here waits for or reads its result.
            public void run(){
                //支付参数
                Map<String,String> parameters = new HashMap<String,String>();
                parameters.put("channelId", channelId+"");
                parameters.put("productId", AbstractBelrevexChannelInterfaceImpl.hcii.getBuildPackageInfo().getProductId()+"");
                parameters.put("amount", amount+"");
                parameters.put("callBackInfo", callBackInfo);
                AccessHttpService.doGet(chargeOpenApiUrl+"/savePayLog.hl", parameters, null);
            }
        }.start();
		
		//获取支付渠道开关
        String url = AbstractBelrevexChannelInterfaceImpl.hcii.getBuildPackageInfo().getAccessOpenApiUrl()+"/login/getOpenOrCloseController.hl?channelId="+channelId+"&type=2";
        
        // The answer arrives in getMsg, and only status 1 is parsed. Every path except a
        // successful response closes the screen, so the list is never built from the default
        // controller value.
        new HttpTask(PayActivity.this,new AsyncHttpResponse(){
            @Override
            public void getMsg(int status, String returnvalue) {
                if(1==status){
                    if(!Util.checkHttpResponse(returnvalue)){
                        BelrevexToast.makeText(PayActivity.this, "请求超时，请稍后再试！", Toast.LENGTH_LONG).show();
                        finish();
                    }else if(Util.isSuccess(returnvalue)){
                        JSONObject obj = JSON.parseObject(returnvalue);
                        // value is read as a digit string such as "135". An empty value makes
                        // doPayChannels close the screen.
                        controller = obj.getString("value");
                        Log.d("fastaccess","开启支付渠道："+controller);
                        doPayChannels();
                    }else{
                        BelrevexToast.makeText(PayActivity.this, Util.createFailInfo(JSON.parseObject(returnvalue)), Toast.LENGTH_LONG).show();
                        finish();
                    }
                }else{
                    BelrevexToast.makeText(PayActivity.this, "请求失败，status="+status, Toast.LENGTH_LONG).show();
                    finish();
                }
            }}).setUrl(url).execute();
        return true;
	}
	
	private void doPayChannels(){
	    final ListView optionList = findViewById(Util.getResID(this,"layout_options_list","id"));
        
        if(controller.length()>0){
            List<String[]> list = new ArrayList<String[]>();
            // Rows are added in the string's order, so list position i corresponds to
            // controller.charAt(i). For "135" the rows are 支付宝支付, 微信支付 and 财付通支付.
            for(char key : controller.toCharArray()){
                int j = Integer.parseInt(key+"")-1;
                list.add(channelPars[j]);
            }
            
            optionList.setAdapter(new SdkPayChannelListAdapter(PayActivity.this,list));
        }else{
            Toast.makeText(this, "当前版本不支持支付功能", Toast.LENGTH_LONG).show();
            finish();
        }
        //发起支付事件
        Button doPayBtn = findViewById(Util.getResID(this,"hl_btn_doPay","id"));
        doPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkPayChannelListAdapter listAdapter = (SdkPayChannelListAdapter)optionList.getAdapter();
                
                // The adapter's selection starts at 0, so pressing pay without touching the list
                // uses the first listed channel. With controller "135" and position 2 selected,
                // key is 5 and YjPay runs.
                int selectPosition = listAdapter.getCurrentPosition();
                int key = Integer.parseInt(controller.charAt(selectPosition)+"");
                // Digit 6 has no case and falls to default, which loads MmPay and matches row 5 of
                // channelPars, 移动MM支付.
                switch(key){
                    case  1://控制器上入对应的渠道标识为1
                        new AliPay(itemName,amount,callBackInfo,chargeOpenApiUrl,uid,notLoginUid,channelId).process(PayActivity.this);
                        break;
                    case  2://控制器上入对应的渠道标识为2
                        new YeePay(itemName,amount,callBackInfo,chargeOpenApiUrl,uid,notLoginUid,channelId).process(PayActivity.this);
                        break;
                    case  3://控制器上入对应的渠道标识为3
                        executeInfo("com.belrevex.sdk.activity.channel.wx.WxPay");
                        break;
                    case  4://控制器上入对应的渠道标识为4
                        new TenPay(itemName,amount,callBackInfo,chargeOpenApiUrl,uid,notLoginUid,channelId).process(PayActivity.this);
                        break;
                    case  5://控制器上入对应的渠道标识为5
                        new YjPay(itemName,amount,callBackInfo,chargeOpenApiUrl,uid,notLoginUid,channelId).process(PayActivity.this);
                        break;
                    case  7://控制器上入对应的渠道标识为7
                        new BaiduPay(itemName,amount,callBackInfo,chargeOpenApiUrl,uid,notLoginUid,channelId).process(PayActivity.this);
                        break;
                    case  8://控制器上入对应的渠道标识为8
                        new JdPay(itemName,amount,callBackInfo,chargeOpenApiUrl,uid,notLoginUid,channelId).process(PayActivity.this);
                        break;
                    default:
                        executeInfo("com.belrevex.sdk.activity.channel.mm.MmPay");
                        break;
                }
            }
             
            // Takes the class's first public constructor, which must accept these seven arguments
            // in this order. Any failure, including a missing class, is logged and reported to the
            // user and the game's pay callback as 支付失败.
            private void executeInfo(String classname){
                if(classname!=null){
                    try {
                        @SuppressWarnings("rawtypes")
                        Class classz=Class.forName(classname);//获得类
                        // getConstructors returns public constructors in no fixed order, so the
                        // class needs exactly one public constructor for index 0 to be the
                        // seven-argument one.
                        Constructor contructor = classz.getConstructors()[0];//获得构造方法
                        // amount and channelId are boxed to Integer and uid is passed as a Long.
                        // newInstance converts them back to the constructor's parameter types, and
                        // a mismatch throws into the catch below.
                        AbstractChannelPay instance =(AbstractChannelPay) contructor.newInstance(itemName,amount,callBackInfo,chargeOpenApiUrl,uid,notLoginUid,channelId);//生成对象
                        instance.process(PayActivity.this);
                    } catch (Exception e) {
                        Log.e("fastaccess", "出错类名："+classname);
                        e.printStackTrace();
                        Toast.makeText(PayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        // The pay callback is told as well, so the caller of the pay flow gets a
                        // result even though no channel started.
                        AbstractBelrevexChannelInterfaceImpl.hcii.getPayCallback().onFail("支付失败");
                    }
                }
            }
       });
	}
	
	@Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    	// Only JD pay's request code with result code 0 and non-null extras is handled here.
    	if(requestCode==JdPay.result_Code&&resultCode==0&&data!=null&&data.getExtras()!=null){
    	    TradeResultInfo result=(TradeResultInfo) data.getExtras().getSerializable("payResult");
	        if (result!=null) {
	        	// The token is saved before the outcome is checked, so it is kept for success,
	        	// cancellation and failure alike.
	        	JdPay.saveToken(result.token);
	        	// A success reports onSuccess. A user cancel (isUndo) and any other outcome both
	        	// report onFail, each with its own message.
	        	if (result.isResultSuccess()) {
	        	    AbstractBelrevexChannelInterfaceImpl.hcii.getPayCallback().onSuccess("订单支付成功");
        	    }else if (result.isUndo()) {
        	    	AbstractBelrevexChannelInterfaceImpl.hcii.getPayCallback().onFail("用户主动取消支付");
        	    }else {
        	    	AbstractBelrevexChannelInterfaceImpl.hcii.getPayCallback().onFail("支付失败");
        	    }
	        }else{
	        	// A missing payResult extra counts as a failed payment.
	        	AbstractBelrevexChannelInterfaceImpl.hcii.getPayCallback().onFail("支付失败");
	        }
    	}
    }
}
