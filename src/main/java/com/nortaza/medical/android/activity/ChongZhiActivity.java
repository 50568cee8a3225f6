/*
 * Lets the user top up an account: the amount field is kept to at most two decimals, no leading
 * zeros and no more than 1000, and one of two payment channels is selected at a time. Confirming
 * sends two requests in a row. requestOrder creates a record for the amount in cents and the
 * channel, and the data value in its reply becomes the order number. startPay then sends that
 * order number to fetch a charge string, which is handed to a separate payment activity whose
 * result comes back through onActivityResult as a short message.
 */
package com.nortaza.medical.android.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.bean.Payment;
import com.nortaza.medical.android.client.askdoctor.activity.DoctorDetailActivity;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.util.PToast;
import com.nortaza.medical.android.view.CommonTitleView;

import org.json.JSONException;
import org.json.JSONObject;

public class ChongZhiActivity extends Activity implements View.OnClickListener{
    private RelativeLayout rl_zhifubao;
    private RelativeLayout rl_vx;
    private ImageButton iv_ali_pay;
    private ImageButton iv_wx_pay;
    private EditText et_money;
    private Button btn_confirm;
    /**
     * Chosen channel. In onClick, true maps to the "alipay" channel string and false to "wx", and
     * checkPayView mirrors it on the two image buttons. It starts as true, so the first channel is
     * preselected.
     */
    private boolean isAlipay = true;
    private RelativeLayout toptile_left_rel;
    private RelativeLayout toptitle_left;
    private int ordernum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chong_zhi);
        initView();
    }

    /**
     * 初始化界面
     */
    private void initView() {
        CommonTitleView commonTitleView = (CommonTitleView)findViewById(R.id.title);
        commonTitleView.setTitle("充值");
        toptile_left_rel = (RelativeLayout) findViewById(R.id.toptile_left_rel);
        toptitle_left = (RelativeLayout) findViewById(R.id.toptile_left_rel);
        et_money = (EditText) findViewById(R.id.et_price);
        rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
        rl_vx = (RelativeLayout) findViewById(R.id.rl_vx);
        iv_ali_pay = (ImageButton) findViewById(R.id.iv_ali_pay);
        iv_wx_pay = (ImageButton) findViewById(R.id.iv_wx_pay);
        iv_ali_pay.setOnClickListener(this);
        iv_wx_pay.setOnClickListener(this);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        isAlipay = true;
        checkPayView(isAlipay);
        toptitle_left.setOnClickListener(this);
        rl_zhifubao.setOnClickListener(this);
        rl_vx.setOnClickListener(this);
        btn_confirm.setOnClickListener(this);
        toptile_left_rel.setVisibility(View.VISIBLE);
        toptile_left_rel.setOnClickListener(this);
        /**
         * 充值金额设置
         */
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Limits the fraction to two digits. For "12.345" the dot is at index 2, so 6 - 1
                // - 2 = 3 digits follow it and the text is cut to substring(0, 5), which is
                // "12.34", with the cursor moved to the end.
                if (charSequence.toString().contains(".")) {
                    if (charSequence.length() - 1 - charSequence.toString().indexOf(".") > 2) {
                        String s = charSequence.toString().substring(0,charSequence.toString().indexOf(".")+3);
                        et_money.setText(s);
                        et_money.setSelection(s.length());
                    }
                }
                // A lone "." becomes "0.", and the cursor goes to index 2, after the dot, so
                // typing continues in the fraction.
                if (charSequence.toString().trim().substring(0).equals(".")) {
                    charSequence = "0" + charSequence;
                    et_money.setText(charSequence);
                    et_money.setSelection(2);
                }
                // Rejects leading zeros: "05" has a second character other than a dot, so the
                // field falls back to just "0", while "0.5" is left alone.
                if (charSequence.toString().startsWith("0")
                        && charSequence.toString().trim().length() > 1) {
                    if (!charSequence.toString().substring(1, 2).equals(".")) {
                        et_money.setText(charSequence.subSequence(0, 1));
                        et_money.setSelection(1);
                        return;
                    }
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Caps the amount at 1000 by dropping the last typed character while the value is
                // above it. "10005" parses to 10005 and is cut to "1000", which stays because only
                // values strictly over 1000 are trimmed. The length check keeps the field from
                // being emptied.
                if (editable!=null&&!editable.equals("")&&!TextUtils.isEmpty(editable.toString())) {
                    if (Double.parseDouble(et_money.getText().toString()) > 1000) {
                        if (editable.length()>1){
                            et_money.setText(editable.subSequence(0,editable.length()-1));
                            et_money.setSelection(et_money.getText().length());
                        }

                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_zhifubao:
            case R.id.iv_ali_pay:
                isAlipay = true;
                checkPayView(isAlipay);
                break;
            case R.id.rl_vx:
            case R.id.iv_wx_pay:
                isAlipay = false;
                checkPayView(isAlipay);
                break;
            case R.id.btn_confirm:
                // An empty field only shows a prompt. A value that parses to zero, such as "0" or
                // "0.00", is also refused, so zero never reaches requestOrder. The text is passed
                // on as a decimal string and converted to cents later.
                if (!TextUtils.isEmpty(et_money.getText().toString())){
                    if (Double.parseDouble(et_money.getText().toString())==0) {
                        PToast.showMsg(this,"充值金额必须大于0");
                        break;
                    }
                    if (isAlipay)
                        requestOrder(et_money.getText().toString(),"alipay");
                    else
                        requestOrder(et_money.getText().toString(),"wx");
                }else {
                    PToast.showMsg(this,"请输入充值金额");
                }
                break;
            case R.id.toptile_left_rel:
                onBackPressed();
                break;
        }
    }

    /**
     * Creates an account record on the server for the amount and channel. The reply is parsed into
     * Payment, and its data value is passed to startPay as the order number together with the same
     * cents string and channel. Failures are only logged, so the user sees no message.
     */
    private void requestOrder(final String money, final String channel) {
        final NortazaMedicalRequest request = new NortazaMedicalRequest(
                Constans.FunctionTagTable.createaccountrecord);
        /**
         * 转换为分的单位
         */
        String payMoney = null;
        if (!TextUtils.isEmpty(money)) {
            // Converts to cents with rounding rather than a bare cast, because a product like 0.29
            // * 100 comes out as 28.999999999999996 in double and would truncate to 28; rounding
            // gives 29. Likewise "12.34" gives 1234. payMoney stays null only for an empty amount,
            // which onClick already excludes.
            int cents = (int) Math.round(Double.parseDouble(money) * 100);
            payMoney = String.valueOf(cents);
        }
        request.safePutParams("amount",payMoney);
        request.safePutParams("payment",channel);
        // Copied into a final local so the anonymous callback can read it.
        final String finalPayMoney = payMoney;
        new HttpHomeLoadDataTask(this, new IUpdateData() {
            @Override
            public void updateUi(Object data) {
                Payment order = JSON.parseObject(data.toString(),Payment.class);
                if (order != null) {
                    startPay(channel, finalPayMoney,order.getData());
                }

            }

            @Override
            public void handleErrorData(String data) {
                Log.d(DoctorDetailActivity.class.getSimpleName(), "requestUserAssessments " + data);
            }
        }, null, false, true, null).execute(request);
    }

    /**
     * 调用Ping++ SDK进行付款
     *
     * @param channel
     * @param money
     */
    private void startPay(String channel, String money,int ordernum) {
        // Sends the channel, the cents amount and the order number to get a charge; the data value
        // in the reply is the charge string. An empty charge or an unparsable reply shows a
        // failure message. Otherwise the charge is passed as an extra to the payment activity,
        // which is started for a result.
        final NortazaMedicalRequest request = new NortazaMedicalRequest(
                Constans.FunctionTagTable.getpaycharge);
        request.safePutParams("channel",channel);
        request.safePutParams("amount",money);
        request.safePutParams("ordernum",String.valueOf(ordernum));
        new HttpHomeLoadDataTask(this, new IUpdateData() {
            @Override
            public void updateUi(Object data) {
                try {
                    JSONObject response = new JSONObject(data.toString());
                    String charge = response.optString("data");
                    if (TextUtils.isEmpty(charge)) {
                        Log.e("请求出错", "请检查URL");
                        PToast.showMsg(ChongZhiActivity.this, "支付请求失败，请稍后重试");
                    } else {
                        Intent intent = new Intent();
                        /**
                         * 对于微信支付完成后返回，需做映射至wxapi包名处理
                         */
                        String packageName = getPackageName();
                        ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
                        intent.setComponent(componentName);
                        intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", charge);
                        // The outcome returns to onActivityResult under REQUEST_CODE_PAYMENT.
                        startActivityForResult(intent, REQUEST_CODE_PAYMENT);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    PToast.showMsg(ChongZhiActivity.this, "支付请求失败，请稍后重试");
                }
            }

            @Override
            public void handleErrorData(String data) {
                Log.d(DoctorDetailActivity.class.getSimpleName(), "requestUserAssessments " + data);
            }
        }, null, false, true, null).execute(request);
    }
    private static final int REQUEST_CODE_PAYMENT = 1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return with this request code is handled, and its pay_result text is
        // shown to the user as is. Other outcomes show nothing.
        if (requestCode == REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg");
                PToast.showMsg(this, result);
            }
        }
    }
    /**
     * Keeps exactly one of the two channel buttons selected: true selects the first, false the
     * second.
     */
    private void checkPayView(boolean isCheck) {
        iv_ali_pay.setSelected(isCheck);
        iv_wx_pay.setSelected(!isCheck);
    }
}
