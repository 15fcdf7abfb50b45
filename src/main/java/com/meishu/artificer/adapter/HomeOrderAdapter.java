/*
 * Binds a list of orders to rows that show a service, its price, customer and appointment, and
 * offer the actions that suit the order. getView reuses rows through the ViewHolder stored as the
 * view tag. It picks between a grab button and the tel, navigate, start and finish buttons from
 * the order's showState and state. Grab, start and finish post to the server through requestApi,
 * whose callback branches on the action name and reports back through the optional
 * OrderActionListener; tel and navigate only call that listener. Finishing an order also moves the
 * saved service location and order id to the order at position 1.
 */
package com.meishu.artificer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.meishu.artificer.R;
import com.meishu.artificer.activity.MyOrderActivity;
import com.meishu.artificer.activity.OrderDetailsActivity;
import com.meishu.artificer.dialog.OneButtonDialog;
import com.meishu.artificer.geometry.Point;
import com.meishu.artificer.http.HttpHelper;
import com.meishu.artificer.http.ResponseHandler;
import com.meishu.artificer.httpbean.OrderListBean;
import com.meishu.artificer.httpbean.User;
import com.meishu.artificer.myapplication.MyApplication;
import com.meishu.artificer.order.OrderState;
import com.meishu.artificer.utils.Dict;
import com.meishu.artificer.utils.SaveManager;
import com.meishu.artificer.utils.Utils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeOrderAdapter extends BaseAdapter {
    /**
     * The caller's list, held by reference and not copied. getCount, getOrder and the finish
     * handler all read this same list.
     */
    private List<OrderListBean.ObjBean> orders = null;
    private Context context;
    /**
     * Optional; every call on it is guarded by a null check. Without setListener, tel and navigate
     * do nothing, and server results reach the user only through toasts and dialogs.
     */
    private OrderActionListener listener;

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    public HomeOrderAdapter(Context context, List<OrderListBean.ObjBean> list) {
        this.context = context;
        this.orders = list;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    /**
     * Throws for a position outside the list, as List.get does.
     */
    public OrderListBean.ObjBean getOrder(int position) {
        return orders.get(position);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        View view;
        // A new row is inflated only when none is offered for reuse. Its holder is kept in the
        // view tag, so later binds skip the lookups.
        if (null == convertView) {
            view = LayoutInflater.from(context).inflate(R.layout.item_grab_list, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        final OrderListBean.ObjBean order = getOrder(position);
        // true：抢单 false：非抢单
        boolean showGrab = order.isShowState();

        // 服务品类封面
        Glide.with(context).load("https://www.service.example/" + order.getUrl()).placeholder(R.drawable.goods_show).error(R.drawable.goods_show).into(viewHolder.image);

        // 服务品类名称
        viewHolder.name.setText(order.getName());

        // 订单总价
        viewHolder.price.setText("金额合计：¥" + order.getAmount());

        // Without a contact, both fields are blanked rather than left with a recycled row's
        // values.
        if (order.getContact() != null) {
            // 客户地址
            viewHolder.address.setText(order.getContact().getAddress() + "  " + order.getContact().getDoor_num());

            // 客户姓名
            viewHolder.userName.setText(order.getContact().getName());
        } else {
            viewHolder.address.setText("");
            viewHolder.userName.setText("");
        }

        // 预约时间
        viewHolder.time.setText(Utils.dateFormat(order.getAppointment()));

        // The marker shows only when find_new is exactly the string "1".
        if ("1".equals(order.getFind_new())) {
            viewHolder.findNew.setVisibility(View.VISIBLE);
        } else {
            viewHolder.findNew.setVisibility(View.GONE);
        }

        // 订单备注
        if ("".equals(order.getRemark()) || order.getRemark() == null || "undefined".equals(order.getRemark())) {
            // An empty remark, null or the literal text "undefined" all hide the remark.
            viewHolder.remarks.setVisibility(View.GONE);
        } else {
            viewHolder.remarks.setText(order.getRemark());
            viewHolder.remarks.setVisibility(View.VISIBLE);
        }

        // Grab mode hides nav, start, tel, remark and finish. A grab tap sends orderGrab for this
        // order.
        if (showGrab) {
            viewHolder.grab.setVisibility(View.VISIBLE);
            viewHolder.nav.setVisibility(View.GONE);
            viewHolder.start.setVisibility(View.GONE);
            viewHolder.tel.setVisibility(View.GONE);
            viewHolder.remark.setVisibility(View.GONE);
            viewHolder.finish.setVisibility(View.GONE);

            viewHolder.grab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    grabOrder(order.getOrder_id());
                }
            });

        } else {
            // 当前订单状态 0：待服务 1: 服务中 2: 已完成
            String orderState = order.getState();
            // A missing state, an empty string or the text "null" is treated as "0", waiting for
            // service.
            if (orderState == null || orderState.equals("") || orderState.equals("null")) {
                orderState = "0";
            }
            // Waiting orders offer nav, tel and start. Orders in service ("1") swap start for
            // finish.
            if ("0".equals(orderState)) {
                viewHolder.grab.setVisibility(View.GONE);
                viewHolder.nav.setVisibility(View.VISIBLE);
                viewHolder.start.setVisibility(View.VISIBLE);
                viewHolder.tel.setVisibility(View.VISIBLE);
                viewHolder.finish.setVisibility(View.GONE);
                viewHolder.remark.setVisibility(View.GONE);
                viewHolder.seeRemarks.setVisibility(View.GONE);

            } else if ("1".equals(orderState)) {
                viewHolder.grab.setVisibility(View.GONE);
                viewHolder.nav.setVisibility(View.VISIBLE);
                viewHolder.tel.setVisibility(View.VISIBLE);
                viewHolder.start.setVisibility(View.GONE);
                viewHolder.finish.setVisibility(View.VISIBLE);
                viewHolder.remark.setVisibility(View.GONE);
                viewHolder.seeRemarks.setVisibility(View.GONE);
            }

            // The coordinate string is "lat,lon" and is parsed on every bind. An order without
            // contact has no position: it can't be navigated to, and start finds it out of reach.
            final String[] latAndLon = order.getContact() == null ? null : order.getContact().getCoordinate().split(",");
            final double latitude = latAndLon == null ? Double.NaN : Double.parseDouble(latAndLon[0]);
            final double longitude = latAndLon == null ? Double.NaN : Double.parseDouble(latAndLon[1]);

            viewHolder.tel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onTelClick(order.getOrder_id());
                    }
                }
            });
            // 导航
            viewHolder.nav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Point is built with longitude, then latitude. With no contact the
                    // coordinates are NaN and the listener is not called.
                    Point point = new Point(longitude, latitude);
                    if (listener != null && latAndLon != null) {
                        listener.onNavigate(order.getContact().getAddress(), point);
                    }
                }
            });
            // 开始
            viewHolder.start.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first row may start. position is the adapter position captured when
                    // this row was bound.
                    if (position != 0) {
                        new OneButtonDialog(context, "请完成上一订单后,再次尝试").show();
                    } else {
                        // If the distance test fails, a dialog asks the user to move closer and no
                        // request is sent.
                        double distance = Utils.getDistance(MyApplication.getInstance().latitude, MyApplication.getInstance().longitude, latitude, longitude);
                        // Start is allowed only when Utils.getDistance from the app's last known
                        // position to the customer is under Dict.DISTANCE.
                        if (distance < Dict.DISTANCE) {
                            changeOrderState(order.getOrder_id(), "1");
                        } else {
                            new OneButtonDialog(context, "您还没有到达指定位置，再向目标前进一步！").show();
                        }
                    }
                }
            });
            // 完成订单
            viewHolder.finish.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Finish has no position or distance check; it asks the server to set the
                    // state to "2".
                    changeOrderState(order.getOrder_id(), "2");

                }
            });
        }

        // In both modes the details area opens OrderDetailsActivity with the order id as the
        // "order_id" extra.
        viewHolder.details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(context, OrderDetailsActivity.class).putExtra("order_id", order.getOrder_id()));
            }
        });

        return view;
    }

    // 抢单
    private void grabOrder(String order_id) {
        // The token is read from the User object saved under "user" in SaveManager.
        Map<String, String> params = new HashMap<>();
        params.put("order_id", order_id);
        params.put("token", ((User) SaveManager.getInstance().getObject("user")).getToken());

        requestApi("orderGrab", "https://www.service.example/app/api/technician/orderGrab", params);
    }

    // 改变服务状态：服务中/已完成服务
    private void changeOrderState(String order_id, String state) {
        // The server takes the order id under the key "id" here, not "order_id" as in grabOrder.
        Map<String, String> params = new HashMap<>();
        params.put("id", order_id);
        params.put("state", state);
        params.put("token", ((User) SaveManager.getInstance().getObject("user")).getToken());

        requestApi("changeAuxState", "https://www.service.example/app/api/technician/changeAuxState", params);
    }

    /**
     * Shows a progress dialog; the handler then parses res from the JSON reply and branches on
     * action. params is final so the changeAuxState branch can read back which state was
     * requested. The dialog closes in finally after parsing, and in onError.
     */
    private void requestApi(final String action, String url, final Map<String, String> params) {
        Utils.showProgressDialog(context);
        HttpHelper.sendRequest(context, url, action, params, new ResponseHandler(context) {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    int res = json.optInt("res");
                    switch (action) {
                        // A successful grab reports false to the listener and shows the server
                        // message as a toast. A failed one reports true and shows the message in a
                        // dialog.
                        case "orderGrab":
                            if (res == 1) {
                                if (listener != null) {
                                    listener.onGrabStateChanged(false);
                                }
                                Toast.makeText(MyApplication.getInstance(), json.optString("resMsg"), Toast.LENGTH_LONG).show();
                            } else {
                                if (listener != null) {
                                    listener.onGrabStateChanged(true);
                                }
                                // 显示抢单失败结果
                                new OneButtonDialog(context, json.optString("resMsg")).show();
                            }
                            break;

                        case "changeAuxState":
                            if (res == 1) {
                                // On finishing ("2"), orders.get(1) is taken as the next order,
                                // matching the rule that only position 0 may start. With one order
                                // or none, or a next order without contact, the saved location and
                                // order id are cleared.
                                if (params.get("state").equals("2")) {
                                    // 订单完成：若还有下一订单，记录其位置和订单号，否则清除
                                    if (orders.size() > 1 && orders.get(1).getContact() != null) {
                                        // The coordinates are split on the comma as latitude then
                                        // longitude, the same order getView uses. For example,
                                        // "30.5,114.3" saves latitude 30.5 and longitude 114.3.
                                        String[] latAndLon = orders.get(1).getContact().getCoordinate().split(",");
                                        OrderState.saveUserLocation(Double.parseDouble(latAndLon[0]), Double.parseDouble(latAndLon[1]));
                                        OrderState.saveServiceOrderId(orders.get(1).getOrder_id());
                                    } else {
                                        OrderState.clearUserLocation();
                                        OrderState.clearServiceOrderId();
                                    }
                                    // Once the saved state is updated, stopBroadcast runs and
                                    // MyOrderActivity opens with the extra "state" set to false.
                                    OrderState.stopBroadcast();
                                    context.startActivity(new Intent(context, MyOrderActivity.class).putExtra("state", false));

                                } else {
                                    // A successful start ("1") only tells the listener, passing
                                    // false.
                                    if (listener != null) {
                                        listener.onGrabStateChanged(false);
                                    }
                                }
                            } else {
                                // Any failed state change shows the server's resMsg in a dialog.
                                new OneButtonDialog(context, json.optString("resMsg")).show();
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    Utils.closeDialog();
                }
            }

            // A network error shows a toast and closes the dialog; the listener is not told.
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(MyApplication.getInstance(), "数据加载失败", Toast.LENGTH_SHORT).show();
                Utils.closeDialog();
            }
        });
    }

    static class ViewHolder {
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.xq)
        TextView xq;
        @BindView(R.id.details)
        RelativeLayout details;
        @BindView(R.id.price)
        TextView price;
        @BindView(R.id.price2)
        TextView price2;
        @BindView(R.id.grab)
        FloatingActionButton grab;
        @BindView(R.id.nav)
        TextView nav;
        @BindView(R.id.start)
        TextView start;
        @BindView(R.id.finish)
        TextView finish;
        @BindView(R.id.remark)
        TextView remark;
        @BindView(R.id.qh)
        LinearLayout qh;
        @BindView(R.id.address)
        TextView address;
        @BindView(R.id.userName)
        TextView userName;
        @BindView(R.id.tel)
        TextView tel;
        @BindView(R.id.remarks)
        TextView remarks;
        @BindView(R.id.see_remark)
        TextView seeRemarks;
        @BindView(R.id.card)
        CardView card;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.find_new)
        View findNew;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * May be called at any time. The handlers read the field when tapped, so rows bound earlier
     * also use the new listener.
     */
    public void setListener(OrderActionListener listener) {
        this.listener = listener;
    }

    /**
     * Ids are positions, so an id does not stay with an order when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * onGrabStateChanged receives true only after a failed grab; successful grabs and starts pass
     * false.
     */
    public interface OrderActionListener {
        void onTelClick(String orderId);

        // 导航
        void onNavigate(String address, Point point);

        // 抢单或改变订单状态后回调
        void onGrabStateChanged(boolean grabMode);
    }
}
