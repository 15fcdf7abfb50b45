/*
 * Inflates a one-row layout into this RelativeLayout and binds its three text views; fillThis then
 * writes an item name, a price prefixed with the yuan sign and a quantity prefixed with a
 * multiplication sign.
 */
package com.meishu.artificer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meishu.artificer.R;

public class FushuView extends RelativeLayout{

    @BindView(R.id.fu_shu_name)
    TextView fuShuName;
    @BindView(R.id.fu_shu_price)
    TextView fuShuPrice;
    @BindView(R.id.fu_shu_name_number)
    TextView fuShuNameNumber;

    public FushuView(Context context) {
        this(context,null);
    }

    public FushuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    /**
     * Inflation has to come before ButterKnife.bind, because binding looks the three ids up among
     * the children that inflation attaches to this view.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_fu_shu_view,this);
        ButterKnife.bind(this);
    }

    @SuppressLint("SetTextI18n")
    public void fillThis(String itemName, String itemPrice, String num) {
        fuShuName.setText(itemName);
        fuShuPrice.setText("¥ "+itemPrice);
        // A null quantity shows as one, so fillThis("Gel", "30", null) displays "¥ 30" and "×1".
        if(num==null){
            num = "1";
        }
        fuShuNameNumber.setText("×"+num);
    }
}
