/*
 * Shows the selected user's vaccination appointment list and handles making new appointments and
 * cancelling existing ones. Each time the fragment becomes visible, setUserVisibleHint reads the
 * selected user from the local database and calls getOrders, which fetches that user's orders and
 * binds them to the ListView through the inner adapter. It also wires the activity's top-right
 * title button to checkCanAppointment, which asks the server whether an appointment is allowed and
 * then opens the registration screen or, after a second request for the last order, the selection
 * screen. Each adapter row shows a barcode of the order number, controls that depend on the order
 * state, a share action and a cancel dialog. The dialog stores the chosen reason in the shared
 * reasonStr field, which cancelOrderDismissDialog reads and then clears; a successful cancel marks
 * the order as state "2", reloads the list and posts an AppointmentChangeEvent.
 */
package com.nortaza.medical.android.reservation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.alibaba.fastjson.JSON;
import com.nortaza.medical.android.AppManager;
import com.nortaza.medical.android.R;
import com.nortaza.medical.android.client.vaccine.Events.AppointmentChangeEvent;
import com.nortaza.medical.android.client.vaccine.request.CanAppointmentRequest;
import com.nortaza.medical.android.db.DBUserOperator;
import com.nortaza.medical.android.model.Order;
import com.nortaza.medical.android.model.ReservationLastOrder;
import com.nortaza.medical.android.model.ReservationListResult;
import com.nortaza.medical.android.model.UserInfo;
import com.nortaza.medical.android.net.Constans;
import com.nortaza.medical.android.net.GetLastReservationOrderRequest;
import com.nortaza.medical.android.net.HttpHomeLoadDataTask;
import com.nortaza.medical.android.net.callback.IUpdateData;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;
import com.nortaza.medical.android.reservation.view.UserReservationStatusBar;
import com.nortaza.medical.android.util.DateUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import zxing.ZxingCreator;

public class ReservationListFragment extends Fragment {
    private ListView listView;
    /**
     * Title-bar button owned by the activity, looked up again every time this page becomes
     * visible; its text and click listener are replaced each time.
     */
    private TextView top_right;
    /**
     * Activity-owned container that is hidden when the page becomes visible and shown again when
     * the list is empty, the request fails, or the first order is cancelled, completed or missed.
     */
    private LinearLayout right_ll;
    private RelativeLayout rl;
    /**
     * Cancel reason shared between the dialog's listeners and cancelOrderDismissDialog. It is set
     * to the first option when the dialog opens, set to "" when the free-text option is picked,
     * and set to null after a submit.
     */
    private String reasonStr;
    /**
     * Empty-state layout. This class only ever makes it visible: when the loaded order list is
     * empty or the order request fails.
     */
    private LinearLayout imageView;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflating with a null parent means layout_* attributes on the layout's root element are not
    // resolved against the container.
    View v = inflater.inflate(R.layout.reservationlist_layout, null);
    listView = (ListView) v.findViewById(R.id.reservation_lv);
    imageView = (LinearLayout)v.findViewById(R.id.reservation_iv);
    return v;
}

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // right_ll starts hidden here. getOrders' callbacks and the adapter's first row decide
            // whether it shows again.
            right_ll = (LinearLayout) getActivity().findViewById(R.id.toptile_right_rel);
            right_ll.setVisibility(View.GONE);
            getOrders();
            top_right = (TextView) getActivity().findViewById(R.id.toptitle_btn_right);
            top_right.setText("新建预约");
            top_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkCanAppointment();
                }
            });
        }

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 请求预约订单
     */
    private void getOrders() {
        // findSelector supplies the currently selected user. If there is none, or the fragment is
        // detached, no request is sent and the list keeps its old contents.
        DBUserOperator userOperator = new DBUserOperator(getActivity());
        final UserInfo userInfo = userOperator.findSelector();
        NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.getMyOrderRecord);
        if (getActivity() == null || userInfo == null) {
            return;
        }
        // The user's child_id is sent as the person_id parameter. The same id is also passed to
        // the task below.
        request.safePutParams("person_id", userInfo.child_id);
        HttpHomeLoadDataTask httpHomeLoadDataTask = new HttpHomeLoadDataTask(getActivity(), new IUpdateData() {
            @Override
            public void updateUi(Object result) {
                // The body is parsed twice: first as generic JSON to pull out the "data" string,
                // then that string is parsed into ReservationListResult. For a body whose data
                // holds an empty order list, the branch below shows both the empty-state layout
                // and right_ll, and the adapter is still set with the empty list.
                ReservationListResult reservationResult = JSON.parseObject(JSON.parseObject(result.toString()).getString("data"), ReservationListResult.class);
                if (reservationResult.getOrderlist().size() == 0)
                    {
                        right_ll.setVisibility(View.VISIBLE);
                        imageView.setVisibility(View.VISIBLE);
                    }
                // A non-empty status code is passed with the user's id to the activity's status
                // bar, which may be absent and is therefore null-checked. An empty code hides the
                // identity view instead.
                String iscanappoint = reservationResult.getIscanappoint();
                if (!TextUtils.isEmpty(iscanappoint))
                {
                    UserReservationStatusBar userReservationStatusBar = (UserReservationStatusBar) getActivity().findViewById(R.id.userStatusBar);
                    if (userReservationStatusBar!=null)
                    userReservationStatusBar.setUserStatus(userInfo.child_id, iscanappoint);
            }else {
                    getActivity().findViewById(R.id.resev_user_identity).setVisibility(View.GONE);
                }

                // A new adapter is built on every load, so the rows always reflect the latest
                // server list. cancelOrder relies on this when it calls getOrders again after a
                // cancel.
                listView.setAdapter(new ReservationListAdapter(getActivity(), reservationResult.getOrderlist()));

            }

            @Override
            public void handleErrorData(String errmsg) {
                ((UserReservationStatusBar) getActivity().findViewById(R.id.userStatusBar)).setVisibility(View.GONE);
                right_ll.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.VISIBLE);
                Log.i("handleErrorData", errmsg);
            }
        }, String.valueOf(userInfo.child_id), true, true, "");
        httpHomeLoadDataTask.execute(request);

    }

    /**
     * Two-stage flow. A CanAppointmentRequest returns an iscanappoint code in "data". Codes "2"
     * and "3" open registration directly, and codes "0" and "1" first fetch the user's last order
     * before opening the selection screen.
     */
    private void checkCanAppointment() {
        DBUserOperator userOperator = new DBUserOperator(getActivity());
        final UserInfo userInfo = userOperator.findSelector();
        if (userInfo == null) {
            return;
        }
        String client_id = userInfo.child_id;

        HttpHomeLoadDataTask httpHomeLoadDataTask = new HttpHomeLoadDataTask(getActivity(), new IUpdateData() {
            @Override
            public void updateUi(Object result) {
                try {
                    Log.v("checkappointment", "result:" + result.toString());
                    // getJSONObject throws JSONException when "data" is missing. An empty code is
                    // turned into the same exception on purpose, so both cases reach the catch
                    // below and end in a toast.
                    final JSONObject jsonObject = new JSONObject(result.toString());
                    final JSONObject data = jsonObject.getJSONObject("data");
                    String msg = jsonObject.optString("msg", "");
                    final String iscanappoint = data.optString("iscanappoint", "");
                    if (TextUtils.isEmpty(iscanappoint)) {
                        throw new JSONException("");
                    }

                    // Code "2" opens registration with no extras. Code "3" also passes the
                    // server's msg and the UserInfo object, which putExtra accepts only because it
                    // is Serializable or Parcelable.
                    if ("2".equals(iscanappoint)) {
                        startActivity(new Intent(getActivity(), ReservationRegistActivity.class));
                    } else if ("3".equals(iscanappoint)) {
                        Intent intent = new Intent(getActivity(), ReservationRegistActivity.class);
                        intent.putExtra("msg", msg);
                        intent.putExtra("UserInfo", userInfo);
                        startActivity(intent);
                    } else if ("0".equals(iscanappoint)) {
                        // 获取当前用户最后一次预约的信息
                        HttpHomeLoadDataTask requestUserLastOrder = new HttpHomeLoadDataTask(getActivity(), new IUpdateData() {
                            @Override
                            public void updateUi(Object result) {
                                try {
                                    JSONObject tmpJsonObj = new JSONObject(result.toString());
                                    ReservationLastOrder tmpOrder =
                                            JSON.parseObject(tmpJsonObj.getString("data"), ReservationLastOrder.class);
                                    Intent intent = null;
                                    // With no last order, nothing is opened. iscanPre=1 is added
                                    // only when the last order has a non-empty pe_order_num.
                                    if (tmpOrder != null) {
                                        intent = new Intent(getActivity(), ReservationSelectInitActivity.class);
                                        intent.putExtra("org_id", data.optString("org_id", ""));
                                        intent.putExtra("org_name", data.optString("org_name", ""));
                                        intent.putExtra("org_notice", data.optString("org_notify", ""));
                                        intent.putExtra("iscanappoint", iscanappoint);
                                        if (!TextUtils.isEmpty(tmpOrder.getPe_order_num()))
                                            intent.putExtra("iscanPre", 1);
                                        startActivity(intent);
                                    }
                                } catch (JSONException e) {
                                }
                            }

                            @Override
                            public void handleErrorData(String errmsg) {
                            }
                        }, "", false, false, "");
                        requestUserLastOrder
                                .execute(new GetLastReservationOrderRequest(client_id));
                    } else if ("1".equals(iscanappoint)) {
                        // 获取当前用户最后一次预约的信息
                        HttpHomeLoadDataTask requestUserLastOrder = new HttpHomeLoadDataTask(getActivity(), new IUpdateData() {
                            @Override
                            public void updateUi(Object result) {
                                try {
                                    JSONObject tmpJsonObj = new JSONObject(result.toString());
                                    ReservationLastOrder tmpOrder = JSON.parseObject(tmpJsonObj.getString("data"), ReservationLastOrder.class);
                                    // Same handling as code "0", except that JSON errors and
                                    // server errors are logged here instead of ignored.
                                    if (tmpOrder == null)
                                        return;
                                    Intent intent = null;
                                    if (tmpOrder != null) {
                                        intent = new Intent(getActivity(), ReservationSelectInitActivity.class);
                                        intent.putExtra("org_id", data.optString("org_id", ""));
                                        intent.putExtra("org_name", data.optString("org_name", ""));
                                        intent.putExtra("org_notice", data.optString("org_notify", ""));
                                        intent.putExtra("iscanappoint", iscanappoint);
                                        if (!TextUtils.isEmpty(tmpOrder.getPe_order_num()))
                                            intent.putExtra("iscanPre", 1);
                                        startActivity(intent);
                                    }
                                } catch (JSONException e) {
                                    Log.i("iscan", "json" + e.toString());
                                }
                            }

                            @Override
                            public void handleErrorData(String errmsg) {
                                Log.i("iscan", "handle" + errmsg.toString());
                            }
                        }, "", false, false, "");
                        requestUserLastOrder
                                .execute(new GetLastReservationOrderRequest(client_id));

                    } else if ("4".equals(iscanappoint)) {
                        // 获取当前用户最后一次预约的信息
                        HttpHomeLoadDataTask requestUserLastOrder = new HttpHomeLoadDataTask(getActivity(), new IUpdateData() {
                            @Override
                            public void updateUi(Object result) {
                                try {
                                    JSONObject tmpJsonObj = new JSONObject(result.toString());
                                    ReservationLastOrder tmpOrder = JSON.parseObject(tmpJsonObj.getString("data"), ReservationLastOrder.class);
                                    if (tmpOrder == null)
                                        return;
                                } catch (JSONException e) {
                                }
                            }

                            @Override
                            public void handleErrorData(String errmsg) {

                            }
                        }, "", false, false, "");
                        requestUserLastOrder
                                .execute(new GetLastReservationOrderRequest(client_id));
                    }
                } catch (JSONException e) {
                    // Routes parse failures to the outer handleErrorData, so they show a toast
                    // just like server errors.
                    handleErrorData("数据存在异常");
                }
            }

            @Override
            public void handleErrorData(String errmsg) {
                // Server errors are logged and shown as a short toast. No screen is opened.
                Log.v("checkappointment", "result:" + errmsg);
                Toast.makeText(getActivity(), errmsg, Toast.LENGTH_SHORT).show();

            }
        }, "", false, false, "");
        // The check is sent for the selected user's child_id. Everything else happens in the
        // callbacks above.
        httpHomeLoadDataTask.execute(new CanAppointmentRequest(client_id));

    }

    /**
     * Sets Dialog's private "mShowing" flag. While it is false, the dismiss that follows a button
     * click does nothing, so the dialog stays open for the user to choose a reason; it must be true
     * again before dismiss() can close it. If the field lookup fails, the stack trace is printed
     * and the dialog closes as usual. ReservationListPeFragment's cancel dialog uses it too.
     */
    static void setShowing(DialogInterface dialog, boolean showing) {
        try {
            // getDeclaredField sees only fields declared on that exact class, so the lookup goes
            // one level up from the runtime class. This depends on the dialog's class directly
            // extending the class that declares mShowing.
            Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(dialog, showing);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches a row's child views in the row's tag, so findViewById runs only once per inflated row
     * rather than on every bind.
     */
    private static class Holder {
        ImageView barcode_iv;
        TextView orderNum;
        TextView reservationState;
        TextView reservationDate;
        TextView orgName;
        TextView stateExplain;
        TextView orgTel;
        TextView vaccine_u;
        TextView tv_reservation_cancel;
        LinearLayout cancelBtn;
        LinearLayout shareFam;
        View mid_line;
        LinearLayout ll_bottom;

    }

    /**
     * Binds Order rows using the inflater and list it inherits from BaseListAdapter. It shares one
     * click listener across all rows, which tells share clicks from cancel clicks by view id.
     */
    private class ReservationListAdapter extends BaseListAdapter<Order> {

        public ReservationListAdapter(Context context, List<Order>
                list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Holder holder;
            // A new row is inflated only when there is no recycled view. Otherwise the cached
            // Holder is reused, which is why every visibility and listener must be reset during
            // each bind.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.reservation_order_item, parent, false);
                holder = new Holder();
                holder.orderNum = (TextView) convertView.findViewById(R.id.order_num);
                holder.barcode_iv = (ImageView) convertView.findViewById(R.id.barcode_iv);
                holder.stateExplain = (TextView) convertView.findViewById(R.id.state_explain);
                holder.cancelBtn = (LinearLayout) convertView.findViewById(R.id.reservation_cancel);
                holder.reservationState = (TextView) convertView.findViewById(R.id.state_des);
                holder.reservationDate = (TextView) convertView.findViewById(R.id.reservation_date);
                holder.orgName = (TextView) convertView.findViewById(R.id.org_name_comfirm);
                holder.orgTel = (TextView) convertView.findViewById(R.id.org_tel_comfirm);
                holder.vaccine_u = (TextView) convertView.findViewById(R.id.vaccine_u_comfirm);
                holder.shareFam = (LinearLayout) convertView.findViewById(R.id.share_familly);
                holder.tv_reservation_cancel = (TextView) convertView.findViewById(R.id.tv_reservation_cancel);
                holder.mid_line = convertView.findViewById(R.id.mid_line);
                holder.ll_bottom = (LinearLayout) convertView.findViewById(R.id.ll_bottom);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }

            final Order order = (Order) getItem(position);

            // Only the first row controls right_ll. For example, if the first order is in state
            // "1", right_ll is hidden, while state "2", "3" or "4" shows it. The other rows have
            // no effect on it.
            if (position == 0 ) {
                if (!"2".equals(order.getState()) && !"3".equals(order.getState()) && !"4".equals(order.getState())) {
                    right_ll.setVisibility(View.GONE);
                } else {
                    right_ll.setVisibility(View.VISIBLE);
                }
            }
            holder.orderNum.setText(order.getOrder_num());
            // A 600×180 barcode of the order number is generated again on every bind, including
            // for recycled rows.
            holder.barcode_iv.setImageBitmap(ZxingCreator.creatBarcode(getActivity().getApplicationContext(), order.getOrder_num(), 600, 180, false));
            // The time bucket is appended directly after the formatted date, with no separator.
            holder.reservationDate.setText(DateUtil.getStringByFormatZhongWen(order.getReservation_date()) + order.getTimebucket());
            // Views are reset for every row: the cancel text and divider start hidden, the share
            // button and bottom bar start shown, and each state branch adjusts what it needs.
            holder.tv_reservation_cancel.setVisibility(View.GONE);
            holder.mid_line.setVisibility(View.GONE);
            holder.shareFam.setVisibility(View.VISIBLE);
            holder.ll_bottom.setVisibility(View.VISIBLE);

            // The listener is cleared so a recycled row from a cancellable order cannot open the
            // cancel dialog for a cancelled, completed or missed order. Only states "0", "1" and
            // unknown codes attach it again.
            holder.cancelBtn.setOnClickListener(null);

            Log.i("reservationState", "position:" + position +
                    "order.getStat:" + order.getState());
            // State codes decide the label and controls. Any unrecognised code falls to the final
            // branch and is treated like "1", with the cancel control enabled.
            if ("1".equals(order.getState())) {
                holder.reservationState.setText("预约正常");
                holder.cancelBtn.setTag(order);
                holder.tv_reservation_cancel.setVisibility(View.VISIBLE);
                holder.shareFam.setVisibility(View.VISIBLE);
                holder.mid_line.setVisibility(View.VISIBLE);
                holder.ll_bottom.setVisibility(View.VISIBLE);
                holder.cancelBtn.setOnClickListener(onClickListener);
            } else if ("2".equals(order.getState())) {
                holder.tv_reservation_cancel.setVisibility(View.GONE);
                holder.shareFam.setVisibility(View.GONE);
                holder.mid_line.setVisibility(View.GONE);
                holder.ll_bottom.setVisibility(View.GONE);
                holder.reservationState.setText("预约已取消");
            } else if ("3".equals(order.getState())) {
                holder.tv_reservation_cancel.setVisibility(View.GONE);
                holder.shareFam.setVisibility(View.VISIBLE);
                holder.mid_line.setVisibility(View.GONE);
                holder.reservationState.setText("接种已按时完成");
            } else if ("4".equals(order.getState())) {
                holder.shareFam.setVisibility(View.GONE);
                holder.tv_reservation_cancel.setVisibility(View.GONE);
                holder.mid_line.setVisibility(View.GONE);
                holder.reservationState.setText("已经爽约");
                holder.ll_bottom.setVisibility(View.GONE);
            } else if ("0".equals(order.getState())) {
                holder.reservationState.setText("审核中");
                holder.cancelBtn.setTag(order);
                holder.mid_line.setVisibility(View.VISIBLE);
                holder.tv_reservation_cancel.setVisibility(View.VISIBLE);
                holder.cancelBtn.setOnClickListener(onClickListener);
            } else {
                holder.reservationState.setText("预约正常");
                holder.cancelBtn.setTag(order);
                holder.tv_reservation_cancel.setVisibility(View.VISIBLE);
                holder.mid_line.setVisibility(View.VISIBLE);
                holder.cancelBtn.setOnClickListener(onClickListener);
            }

            // The reason line is shown, with its prefix label, whenever state_desc is non-empty,
            // whatever the state.
            if (TextUtils.isEmpty(order.getState_desc())) {
                holder.stateExplain.setVisibility(View.GONE);
            } else {
                holder.stateExplain.setVisibility(View.VISIBLE);
                holder.stateExplain.setText("取消原因：" + order.getState_desc());
            }

            // The share listener and tag are set on every row, even for states where the share
            // view has been hidden.
            holder.shareFam.setOnClickListener(onClickListener);
            holder.shareFam.setTag(order);

            holder.orgName.setText(order.getOrg_name());
            holder.orgTel.setText(order.getOrg_tel());
            holder.vaccine_u.setText(order.getVaccine_u());

            return convertView;
        }

        /**
         * Builds and shows the share sheet. In this class it is only called with friend == false,
         * which uses the order-detail text and hides four platforms. With friend == true, a fixed
         * message with the download link is used and no platform is hidden.
         */
        private void showShare(Order order, boolean friend) {
            OnekeyShare oks = new OnekeyShare();
            oks.setTitle("超级疫苗表");

            oks.setTitleUrl(AppManager.downLoadUrl);
            if (friend) {
                oks.setText("我刚刚使用超级疫苗表为宝宝分时预约了疫苗接种，再也不用排队等候了，真方便！下载地址：" + AppManager.downLoadUrl);
            } else {
                StringBuilder shareMSG = new StringBuilder();
                // Turns a date like "YYYY-MM-DD" into year/month/day form: the first '-' becomes
                // the year marker, every later '-' becomes the month marker, and the day marker is
                // appended.
                String aa = order.getReservation_date().replaceFirst("-","年").replace("-","月");
                aa = aa + "日";
                shareMSG.append("我在").append(order.getOrg_name()).append("预约了")
                        .append(aa).append(order.getTimebucket())
                        .append("的").append(order.getVaccine_u())
                        .append("，预约码：").append(order.getOrder_num()).append("，电话：")
                        .append(order.getOrg_tel());
                // replaceAll takes a regex, here a single space, so every space is removed from
                // the whole message, including any inside the org name or vaccine text.
                oks.setText(shareMSG.toString().replaceAll(" ",""));
            }
            oks.setUrl(AppManager.downLoadUrl);
            oks.setSite(getText(R.string.app_name));
            oks.setSiteUrl(AppManager.downLoadUrl);
            oks.setSilent(false);
            if (!friend) {
                oks.addHiddenPlatform(SinaWeibo.NAME);
                oks.addHiddenPlatform(QZone.NAME);

                oks.addHiddenPlatform(WechatFavorite.NAME);

                oks.addHiddenPlatform(WechatMoments.NAME);
            }
            oks.show(inflater.getContext());
        }

        /**
         * Sends the cancel request with the order id and reason. On success it reloads the list
         * through getOrders, and it also marks the matching order in the current list as state "2"
         * so the row updates at once. It then posts AppointmentChangeEvent for other EventBus
         * subscribers.
         */
        private void cancelOrder(String order_id, String reasonStr) {
            NortazaMedicalRequest request = new NortazaMedicalRequest(Constans.FunctionTagTable.cancelOrder);
            request.safePutParams("order_id", order_id);
            request.safePutParams("reason", reasonStr);
            HttpHomeLoadDataTask httpHomeLoadDataTask = new HttpHomeLoadDataTask(inflater.getContext(), new IUpdateData() {
                @Override
                public void updateUi(Object result) {
                    getOrders();
                    Toast.makeText(inflater.getContext(), "取消预约成功", Toast.LENGTH_SHORT).show();
                    // Only the first order with a matching id is updated. If none matches, the
                    // list is left as it is, but notifyDataSetChanged still runs.
                    for (Order order : list) {
                        if (order_id.equals(order.getOrder_id())) {
                            order.setState("2");
                            String person_id = order.person_id;
                            break;
                        }
                    }
                    notifyDataSetChanged();
                    EventBus.getDefault().post(new AppointmentChangeEvent());
                }

                @Override
                public void handleErrorData(String errmsg) {
                    Toast.makeText(inflater.getContext(), errmsg, Toast.LENGTH_SHORT).show();
                }
            }, "", true, false, "");
            httpHomeLoadDataTask.execute(request);
        }

        private View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag holds the row's Order, set when the row was bound. The share case reads
                // the same tag again.
                Order order = (Order) v.getTag();
                switch (v.getId()) {
                    case R.id.share_familly:
                        showShare((Order) v.getTag(), false);
                        break;
                    case R.id.reservation_cancel:
                        // Any state that allows cancelling opens the cancel dialog; cancelled,
                        // completed and missed orders do not.
                        if (!"2".equals(order.getState()) && !"3".equals(order.getState()) && !"4".equals(order.getState()))
                            dialog(order);

                }
            }
        };

        /**
         * 选择取消原因并确认取消预约的对话框
         */
        private void dialog(final Order order) {
            // The first reason is pre-checked and reasonStr is set before the listener is
            // attached, so pressing confirm straight away uses the first reason.
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setIcon(R.drawable.icon);
            dialog.setTitle("请选择取消原因");
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.reason_dialog, null);
            dialog.setView(view);
            RadioGroup group = (RadioGroup) view.findViewById(R.id.reasons);
            final RadioButton reason1 = (RadioButton) view.findViewById(R.id.reason1);
            final RadioButton reason2 = (RadioButton) view.findViewById(R.id.reason2);
            final RadioButton reason3 = (RadioButton) view.findViewById(R.id.reason_other);
            final EditText reason_edt = (EditText) view.findViewById(R.id.reason_edt);
            reason1.setChecked(true);
            reasonStr = reason1.getText().toString();
            // Choosing the free-text option sets reasonStr to "". The confirm handler takes that
            // empty value as the signal to read the text field instead.
            group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.reason1) {
                        reasonStr = reason1.getText().toString();
                    } else if (checkedId == R.id.reason2) {
                        reasonStr = reason2.getText().toString();
                    } else {
                        reasonStr = "";

                    }
                }
            });
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Example: with the free-text option checked and the field empty, a toast is
                    // shown and the showing flag is cleared, so the dialog stays open. If the
                    // field holds text, that text becomes the reason and the cancel goes ahead.
                    if (TextUtils.isEmpty(reasonStr)) {
                        if (reason3.isChecked() &&!TextUtils.isEmpty(reason_edt.getText().toString())) {
                             reasonStr = reason_edt.getText().toString();
                            cancelOrderDismissDialog(order.getOrder_id(), dialog);
                        } else {
                            Toast.makeText(getActivity(), "请选择取消原因", Toast.LENGTH_SHORT).show();
                            // 让对话框在点击按钮后保持显示
                            setShowing(dialog, false);
                        }
                    } else {
                        cancelOrderDismissDialog(order.getOrder_id(), dialog);
                    }

                }
            });
            // Restores the showing flag so the dismiss that follows this button closes the dialog,
            // even after a rejected confirm had cleared the flag.
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setShowing(dialog, true);
                }
            });
            dialog.show();
        }

        private void cancelOrderDismissDialog(String order_id, DialogInterface dialog) {
            // reasonStr is read here as an argument before it is set to null below, so the request
            // keeps the chosen reason. The showing flag must be true again before dismiss, or the
            // dialog would stay open.
            cancelOrder(order_id, reasonStr);

            Toast.makeText(getActivity(), "原因:" + reasonStr, Toast.LENGTH_SHORT).show();
            reasonStr = null;
            // 恢复显示标志，使 dismiss 能关闭对话框
            setShowing(dialog, true);
            dialog.dismiss();
        }

    }


}
