/*
 * Lists a technician's orders and lets each row move its order forward. getView reuses or inflates
 * a row, fills it from the order, and picks the buttons by state. State "0" shows navigate, start
 * and call; "1" shows navigate, finish and call; "2" shows comment or see-comment, chosen by
 * eva_state. Start and finish go through changeOrderState to postRequest, which posts the new
 * state with the saved user's token. On success it updates OrderState and reports to the listener
 * that setListener stored.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.meishu.artificer.R;
import com.meishu.artificer.activity.CommentUserActivity;
import com.meishu.artificer.activity.MyOrderActivity;
import com.meishu.artificer.activity.SeeRemarkActivity;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOrderAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's own list, so the adapter shares
     * it rather than copying it.
     */
    private List<OrderListBean.ObjBean> orders = new ArrayList<OrderListBean.ObjBean>();
    /**
     * Null until setListener is called. The call and navigate taps check it before use.
     */
    private OrderActionListener listener;

    public MyOrderAdapter(List<OrderListBean.ObjBean> orders, Context context) {
        this.orders = orders;
        this.context = context;
    }

    @Override
    public int getCount() {
        return orders.size();
    }

    @Override
    public Object getItem(int position) {
        return getOrder(position);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public OrderListBean.ObjBean getOrder(int position) {
        return orders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when orders are inserted or removed.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is offered; keeping the holder in the tag
        // lets reused rows skip the view lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_grab_list, viewGroup, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else viewHolder = (ViewHolder) convertView.getTag();
        final OrderListBean.ObjBean order = getOrder(position);

        // The order's image path is appended to the service's base address; goods_show is shown
        // while loading and on failure.
        Glide.with(context)
                .load("https://www.salonapp.example/" + order.getUrl())
                .placeholder(R.drawable.goods_show)
                .error(R.drawable.goods_show)
                .into(viewHolder.image);
        viewHolder.grab.setVisibility(View.GONE);
        viewHolder.name.setText(order.getName());
        // The amount follows a fixed label and the yuan sign, so an amount of "88" shows as the
        // label followed by ¥88.
        viewHolder.price.setText("金额合计：¥" + order.getAmount());
        // Without a contact, address and name are blanked so a reused row does not keep the
        // previous order's text.
        if (order.getContact() != null) {
            viewHolder.address.setText(order.getContact().getAddress() + "  " + order.getContact().getDoor_num());
            viewHolder.userName.setText(order.getContact().getName());
        } else {
            viewHolder.address.setText("");
            viewHolder.userName.setText("");
        }

        viewHolder.time.setText(Utils.dateFormat(order.getAppointment()));

        // A remark that is empty, null or the text "undefined" hides the remarks line. Both
        // branches set visibility because rows are reused.
        if ("".equals(order.getRemark()) || order.getRemark() == null || "undefined".equals(order.getRemark())) {
            viewHolder.remarks.setVisibility(View.GONE);
        } else {
            viewHolder.remarks.setText(order.getRemark());
            viewHolder.remarks.setVisibility(View.VISIBLE);
        }

        // Only find_new equal to "1" shows the marker view.
        if ("1".equals(order.getFind_new()))
            viewHolder.findNew.setVisibility(View.VISIBLE);
        else
            viewHolder.findNew.setVisibility(View.GONE);

        // A missing, empty or "null" state is read as "0"; eva_state is normalized the same way
        // below.
        String state = order.getState();
        if (state == null || state.equals("") || state.equals("null"))
            state = "0";
        String eva_state = order.getEva_state();
        if (eva_state == null || eva_state.equals("") || eva_state.equals("null"))
            eva_state = "0";
        if ("0".equals(state)) {
            viewHolder.nav.setVisibility(View.VISIBLE);
            viewHolder.start.setVisibility(View.VISIBLE);
            viewHolder.tel.setVisibility(View.VISIBLE);
            viewHolder.remark.setVisibility(View.GONE);
            viewHolder.finish.setVisibility(View.GONE);
            viewHolder.seeRemarks.setVisibility(View.GONE);

        } else if ("1".equals(state)) {
            viewHolder.nav.setVisibility(View.VISIBLE);
            viewHolder.start.setVisibility(View.GONE);
            viewHolder.tel.setVisibility(View.VISIBLE);
            viewHolder.remark.setVisibility(View.GONE);
            viewHolder.finish.setVisibility(View.VISIBLE);
            viewHolder.seeRemarks.setVisibility(View.GONE);

        } else if ("2".equals(state)) {
            viewHolder.nav.setVisibility(View.GONE);
            viewHolder.start.setVisibility(View.GONE);
            viewHolder.tel.setVisibility(View.GONE);
            viewHolder.finish.setVisibility(View.GONE);
            if (eva_state.equals("0")) {
                viewHolder.remark.setVisibility(View.VISIBLE);
                viewHolder.seeRemarks.setVisibility(View.GONE);
            } else if (eva_state.equals("1")) {
                viewHolder.remark.setVisibility(View.GONE);
                viewHolder.seeRemarks.setVisibility(View.VISIBLE);
            }
        }

        // Listeners are set again on every bind so each one captures the order and position now
        // shown in the row.
        viewHolder.tel.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener)
                    listener.onCallClicked(order.getOrder_id());
            }
        } );

        // The coordinate is expected as "lat,lng". Text without a comma, or with a part that is
        // not a number, throws here while the row is being bound. An order without contact has no
        // position: it can't be navigated to, and start finds it out of reach.
        final String coordinate = order.getContact() == null ? null : order.getContact().getCoordinate();
        String[] split = coordinate == null ? null : coordinate.split(",");
        final double targetLat = split == null ? Double.NaN : Double.parseDouble(split[0]);
        final double targetLng = split == null ? Double.NaN : Double.parseDouble(split[1]);

        viewHolder.nav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Point takes longitude first, while the coordinate text holds latitude first:
                // "30.5,114.3" becomes Point(114.3, 30.5).
                Point point = new Point(targetLng, targetLat);
                // Without a coordinate or listener the tap does nothing.
                if (null != listener && coordinate != null)
                    listener.onNavigate(order.getContact().getAddress(), point);
            }
        });

        viewHolder.start.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only the first order in the list may be started
                if (position != 0) {
                    // position is captured when the row is bound, so the check uses the row's
                    // place at that time.
                    new OneButtonDialog(context, "请完成上一订单后,再次尝试").show();
                    return;
                }
                // the technician has to be close to the customer's location
                double distance = Utils.getDistance(MyApplication.getInstance().latitude, MyApplication.getInstance().longitude, targetLat, targetLng);
                // The current position comes from MyApplication. At a distance of Dict.DISTANCE or
                // more, only a dialog appears and no request is sent.
                if (distance < Dict.DISTANCE)
                    changeOrderState(order.getOrder_id(), "1");
                else
                    new OneButtonDialog(context, "您还没有到达指定位置，再向目标前进一步！").show();
            }
        } );

        viewHolder.finish.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing sends state "2" with no position or distance check.
                changeOrderState(order.getOrder_id(), "2");
            }
        } );

        viewHolder.remark.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The order itself travels as an intent extra, so OrderListBean.ObjBean must be
                // Serializable or Parcelable for this call to compile.
                context.startActivity(new Intent(context, CommentUserActivity.class).putExtra("order", order));
            }
        } );

        viewHolder.seeRemarks.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, SeeRemarkActivity.class).putExtra("order", order));
            }
        });

        return convertView;
    }

    /**
     * Builds the id, state and token parameters; the token comes from the "user" object saved in
     * SaveManager.
     */
    private void changeOrderState(String order_id, String state) {
        Map<String, String> params = new HashMap<>();
        params.put("id", order_id);
        params.put("state", state);
        User user = (User) SaveManager.getInstance().getObject("user");
        params.put("token", user.getToken());
        // The tag "changeAuxState" is what selects the handling branch in postRequest's onSuccess.
        postRequest("changeAuxState", "https://www.salonapp.example/app/api/technician/changeAuxState", params);
    }

    /**
     * A progress dialog is shown before sending. onSuccess closes it in its finally block and
     * onError closes it too, so every reply closes it once.
     */
    private void postRequest(final String tag, String url, final Map<String,String> params) {
        Utils.showProgressDialog(context);
        HttpHelper.sendRequest(context, url, tag, params, new ResponseHandler(context) {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt gives 0 when "res" is missing or not a number, so such a reply counts
                    // as a failure and shows resMsg.
                    int res = jsonObject.optInt("res");
                    switch (tag) {
                        case "changeAuxState":
                            if (res == 1) {
                                // After a finish, the order at index 1 is taken as the next one.
                                // This matches start, which only the first row may use.
                                if (params.get("state").equals("2")) {
                                    // order finished: remember the next order's location, or clear it
                                    if (orders.size() > 1 && orders.get(1).getContact() != null) {
                                        // The coordinate is read here as latitude then longitude,
                                        // the same order getView parses.
                                        String[] coordinates = orders.get(1).getContact().getCoordinate().split(",");
                                        OrderState.saveUserLocation(Double.parseDouble(coordinates[0]), Double.parseDouble(coordinates[1]));
                                        OrderState.saveServiceOrderId(orders.get(1).getOrder_id());
                                    } else {
                                        OrderState.clearUserLocation();
                                        OrderState.clearServiceOrderId();
                                    }
                                    // The broadcast is stopped after the saved location and order
                                    // id are updated or cleared.
                                    OrderState.stopBroadcast();
                                    // A finish reports false and a start reports true to the
                                    // listener.
                                    listener.onStateUpdated(false);
                                } else {
                                    listener.onStateUpdated(true);
                                }
                            } else
                                new OneButtonDialog(context, jsonObject.optString("resMsg")).show();
                            break;
                    }
                }catch (JSONException e) {
                    // A malformed reply is only printed; the finally block still closes the
                    // progress dialog.
                    e.printStackTrace();
                } finally {
                    Utils.closeDialog();
                }
            }
            @Override
            public void onError(VolleyError error) {
                Utils.closeDialog();
            }
        });
    }

    /**
     * The assignment compiles only because MyOrderActivity implements OrderActionListener, so only
     * that activity can be the listener.
     */
    public void setListener(MyOrderActivity activity) {
        this.listener = activity;
    }

    /**
     * Holds one row's views so a recycled row is filled without new lookups.
     */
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
            // bind sets every @BindView field from the row view; the Unbinder it returns is not
            // kept.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Callbacks the row actions and state changes go through; setListener supplies the
     * implementation.
     */
    public interface OrderActionListener {
        void onCallClicked(String orderId);
        void onNavigate(String address, Point point);
        void onStateUpdated(boolean grabMode);
    }
}
