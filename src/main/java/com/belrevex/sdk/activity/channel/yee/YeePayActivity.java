/*
 * Shows a prepaid card payment form and submits it to the order server. onCreate reads the four
 * extras set by YeePay.process, fills two spinners from string-array resources and wires up the
 * submit button. The click handler maps the first spinner's position to a pd_FrpId code with fixed
 * card number and password lengths, and the second spinner's position to a face value. The input
 * is checked against amount and those lengths before the parameters are posted to /yeepay2.hl. A
 * successful reply shows its "msg" field and closes the form.
 */
package com.belrevex.sdk.activity.channel.yee;

import static com.belrevex.sdk.activity.Util.getResID;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.impl.belrevex.AbstractBelrevexChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.util.AsyncHttpResponse;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.sdk.BelrevexToast;
import com.belrevex.sdk.activity.Util;

import java.util.HashMap;
import java.util.Map;

public class YeePayActivity extends Activity {
    /**
     * Payment amount from the intent; the submit check compares it with the card face value times
     * 100, so 2000 matches only a face value of "20".
     */
    private int amount;
    private String callBackInfo;
    private String chargeOpenApiUrl;
    private String notifyUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.setRequestedOrientation(YeePayActivity.this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout and the ids below are looked up by name at run time, so they must exist under
        // these names in the package returned by getPackageName.
        setContentView(getResources().getIdentifier("hl_pay_yee", "layout", getPackageName()));
        // Both the return button and the return view only close the activity and set no result.
        Button returnButton = findViewById(getResID(YeePayActivity.this, "hl_return_btn01", "id"));
        returnButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                YeePayActivity.this.finish();
            }
        });

        View returnView = findViewById(getResID(YeePayActivity.this, "hl_return_view", "id"));
        returnView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                YeePayActivity.this.finish();
            }
        });
        // These extras come from YeePay.process; getInt gives 0 for amount if that key is absent.
        Bundle bundle = getIntent().getExtras();
        amount = bundle.getInt("amount");
        callBackInfo = bundle.getString("callBackInfo");
        chargeOpenApiUrl = bundle.getString("chargeOpenApiUrl");
        notifyUrl = bundle.getString("notifyUrl");
        // The click handler turns this spinner's position into the card type, so the entries of
        // the "plantes1" array must stay in the same order as cases 0 to 2 there.
        final Spinner spinner1 = findViewById(getResID(this, "Spinner01", "id"));
        ArrayAdapter<CharSequence> adapter1 = ArrayAdapter.createFromResource(this, getResID(this, "plantes1", "array"),
                android.R.layout.simple_spinner_item);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(adapter1);
        spinner1.setOnItemSelectedListener(new SpinnerSelectedListener());
        spinner1.setVisibility(View.VISIBLE);

        // In the same way, the "plantes2" entries must stay in the order of the face values 10,
        // 20, 30 and 100 used for positions 0 to 3.
        final Spinner spinner2 = findViewById(getResID(this, "Spinner02", "id"));
        ArrayAdapter<CharSequence> adapter2 = ArrayAdapter.createFromResource(this, getResID(this, "plantes2", "array"),
                android.R.layout.simple_spinner_item);
        adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner2.setAdapter(adapter2);
        spinner2.setOnItemSelectedListener(new SpinnerSelectedListener());
        spinner2.setVisibility(View.VISIBLE);

        Button btn_yeepay = findViewById(getResID(YeePayActivity.this, "btn_yeepay", "id"));
        btn_yeepay.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Both fields are read on every click, so the text sent is whatever the user has
                // typed at that moment.
                TextView cardNoView = findViewById(getResources().getIdentifier("hl_pay_account", "id",
                        getPackageName()));
                TextView cardPwdView = findViewById(getResources().getIdentifier("hl_pay_pwd", "id",
                        getPackageName()));
                String p1_MerId = AbstractBelrevexChannelInterfaceImpl.hcii.getBelrevexPayChannelInfo()
                        .getYeepay_p1_MerId();
                String pa8_cardNo = cardNoView.getText().toString();
                String pa9_cardPwd = cardPwdView.getText().toString();
                String pd_FrpId = null;
                int cardNoLength = 0;
                int cardPwdLength = 0;
                // Each position fixes a pd_FrpId code together with an exact card number length
                // and password length; for example, position 1 accepts only a 15-character number
                // and a 19-character password.
                switch (spinner1.getSelectedItemPosition()) {
                    case 0:
                        pd_FrpId = "SZX";
                        cardNoLength = 17;
                        cardPwdLength = 18;
                        break;
                    case 1:
                        pd_FrpId = "UNICOM";
                        cardNoLength = 15;
                        cardPwdLength = 19;
                        break;
                    case 2:
                        pd_FrpId = "TELECOM";
                        cardNoLength = 19;
                        cardPwdLength = 18;
                        break;
                    default:
                        break;
                }
                String pa7_cardAmt = null;
                switch (spinner2.getSelectedItemPosition()) {
                    case 0:
                        pa7_cardAmt = "10";
                        break;
                    case 1:
                        pa7_cardAmt = "20";
                        break;
                    case 2:
                        pa7_cardAmt = "30";
                        break;
                    case 3:
                        pa7_cardAmt = "100";
                        break;
                    default:
                        break;
                }

                // The checks run in order and stop at the first failure: face value, then card
                // number length, then password length. For example, amount 3000 with the second
                // spinner at position 2 ("30") passes the first check, since 30 * 100 = 3000.
                if ((Integer.parseInt(pa7_cardAmt) * 100) != amount) {
                    Toast.makeText(YeePayActivity.this, "面值必须与支付金额一致！", Toast.LENGTH_LONG).show();
                } else if (pa8_cardNo.length() != cardNoLength) {
                    Toast.makeText(YeePayActivity.this, "卡号输入错误！", Toast.LENGTH_LONG).show();
                } else if (pa9_cardPwd.length() != cardPwdLength) {
                    Toast.makeText(YeePayActivity.this, "密码输入错误！", Toast.LENGTH_LONG).show();
                } else {
                    // p1_MerId comes from the channel configuration, not from the form; the other
                    // values are the form input, the pass-through string and the notify address
                    // from the intent.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("p1_MerId", p1_MerId);// 商户编号
                    params.put("pa_MP", callBackInfo);// 透传参数
                    params.put("pa7_cardAmt", pa7_cardAmt);
                    params.put("pa8_cardNo", pa8_cardNo);
                    params.put("pa9_cardPwd", pa9_cardPwd);
                    params.put("pd_FrpId", pd_FrpId);
                    params.put("notifyUrl", notifyUrl);
                    // Success needs type 1 and a body that Util.checkHttpResponse accepts; the
                    // body is then parsed as JSON with fastjson, and its "msg" field is shown
                    // before the form closes.
                    new HttpTask(YeePayActivity.this, new AsyncHttpResponse() {
                        public void getMsg(int type, String msg) {
                            if (1 == type) {
                                if (Util.checkHttpResponse(msg)) { // 正常
                                    Log.d("fastaccess", "请求结果：" + msg);
                                    JSONObject jo = JSON.parseObject(msg);
                                    Toast.makeText(YeePayActivity.this, jo.getString("msg"), Toast.LENGTH_LONG).show();
                                    YeePayActivity.this.finish();
                                } else { // 请求异常
                                    // On either failure the form stays open, so the user can
                                    // correct the input and submit again.
                                    BelrevexToast.makeText(YeePayActivity.this, "请求超时，请稍后再试！", Toast.LENGTH_LONG)
                                            .show();
                                }
                            } else {
                                BelrevexToast.makeText(YeePayActivity.this, "请求失败，status=" + type, Toast.LENGTH_LONG)
                                        .show();
                            }
                        }
                    }).setUrl(chargeOpenApiUrl + "/yeepay2.hl").setParams(params).execute();
                }
            }
        });
    }

    /**
     * One instance is attached to each spinner.
     */
    private class SpinnerSelectedListener implements OnItemSelectedListener {

        /**
         * The TextView cast holds because both adapters use android.R.layout.simple_spinner_item,
         * whose root is a TextView. A jump to position 1 changes what the click handler sends, for
         * example the face value from "10" to "20".
         */
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            Log.w("fastaccess", " position= " + position + " id= " + id + " view=" + view);
            // 无视图时若选中第0项则改选第1项，否则将选中项文字设为黑色
            if (null == view) {
                if (position == 0) {
                    parent.setSelection(1);
                }
            } else {
                ((TextView) view).setTextColor(Color.BLACK);
            }
        }

        /**
         * Nothing needs to happen here, because the click handler reads both spinners' current
         * positions directly.
         */
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
