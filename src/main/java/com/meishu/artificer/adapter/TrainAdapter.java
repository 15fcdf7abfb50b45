/*
 * Shows a list of trainings and lets the technician enroll in one from its row. getView fills a
 * reused or new row with title, time and address. It then sets the sign-up button's look and
 * clickability from the training's state, and loads the training image into the row background
 * through a Glide target kept in the holder. Tapping the button calls enrollTrain, which posts the
 * token and training id; a reply of res 1 marks both the training and its row as enrolled.
 */
package com.meishu.artificer.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.meishu.artificer.R;
import com.meishu.artificer.http.HttpHelper;
import com.meishu.artificer.http.ResponseHandler;
import com.meishu.artificer.httpbean.TrainsBean;
import com.meishu.artificer.httpbean.User;
import com.meishu.artificer.utils.SaveManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TrainAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is shared, not copied.
     */
    private List<TrainsBean.ObjBean> trains;

    @Override
    public Object getItem(int i) {
        return getTrain( i );
    }

    public TrainsBean.ObjBean getTrain(int i) {
        return trains.get( i );
    }

    @Override
    public long getItemId(int i) {
        // Ids are positions, so they shift when trainings are added or removed.
        return i;
    }

    public TrainAdapter(List<TrainsBean.ObjBean> trains, Context context) {
        this.trains = trains;
        this.context = context;
    }

    @Override
    public int getCount() {
        return trains.size();
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from( context ).inflate( R.layout.item_train, viewGroup, false );
            viewHolder = new ViewHolder( convertView );
            convertView.setTag( viewHolder );
        } else viewHolder = (ViewHolder) convertView.getTag();
        final TrainsBean.ObjBean train = getTrain( i );
        viewHolder.trainAddress.setText( train.getAddress() );
        viewHolder.trainName.setText( train.getTitle() );
        viewHolder.trainTime.setText( train.getTime() );

        // A null, empty or "null" state is read as "0", meaning not enrolled.
        String state = train.getState();
        if (state == null || state.equals("") || state.equals("null"))
            state = "0";
        // Only state "0" gets the baoming background and a clickable button; any other state gets
        // yibaoming.
        if (state.equals("0")) {
            viewHolder.signUp.setBackgroundResource(R.drawable.baoming);
            viewHolder.signUp.setClickable(true);
        } else {
            viewHolder.signUp.setBackgroundResource(R.drawable.yibaoming);
            viewHolder.signUp.setClickable(false);
        }

        // load the training image as the item's background; a recycled row first drops the load
        // and the image of the training it showed before
        if (viewHolder.imageTarget != null) Glide.clear( viewHolder.imageTarget );
        viewHolder.background.setBackground( null );
        // The target is kept in the holder so the next bind of this row can clear it. The
        // background appears only once the bitmap arrives.
        viewHolder.imageTarget = Glide.with( context )
                .load( "https://www.salonapp.example/" + train.getUrl() )
                .asBitmap()
                .into( new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        BitmapDrawable d = new BitmapDrawable(resource);
                        viewHolder.background.setBackground( d );
                    }
                } );

        viewHolder.signUp.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing the holder and the training lets the reply update both the row and the
                // data item.
                enrollTrain(viewHolder, train);
            }
        } );
        // setOnClickListener makes the button clickable again, so an enrolled row is set back
        viewHolder.signUp.setClickable( state.equals("0") );

        return convertView;
    }

    private void enrollTrain(final ViewHolder viewHolder, final TrainsBean.ObjBean train) {
        Map<String, String> params = new HashMap<>();
        User user = (User) SaveManager.getInstance().getObject( "user" );
        // The token comes from the "user" object saved in SaveManager.
        params.put("token", user.getToken());
        params.put("train_id", train.getId());
        HttpHelper.sendRequest(context, "https://www.salonapp.example/app/api/technician/trainEnroll", "trainEnroll", params, new ResponseHandler( context ) {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject jsonObject = new JSONObject(response);
                int res = jsonObject.optInt("res");
                // Only res 1 marks the training enrolled. A missing "res" reads as 0, and errors
                // leave the row unchanged.
                if (res == 1) {
                    // Setting the state on the item makes a later getView for this training show
                    // it as enrolled.
                    train.setState("1");
                    viewHolder.signUp.setBackgroundResource(R.drawable.yibaoming);
                    viewHolder.signUp.setClickable(false);
                }
            }

            // A network error leaves the row as it was and shows nothing.
            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    static class ViewHolder {
        @BindView(R.id.train_name)
        TextView trainName;
        @BindView(R.id.train_time)
        TextView trainTime;
        @BindView(R.id.train_address)
        TextView trainAddress;
        @BindView(R.id.signUp)
        TextView signUp;
        @BindView(R.id.bg)
        RelativeLayout background;
        /**
         * Null until the row is first bound; replaced on each bind.
         */
        SimpleTarget<Bitmap> imageTarget;

        ViewHolder(View view) {
            // bind fills the @BindView fields; imageTarget is left for getView to set.
            ButterKnife.bind( this, view );
        }
    }
}
