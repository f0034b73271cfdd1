package com.evmerel.theme.common;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.vivotest.R;

import java.util.Locale;

/**
 * The price of a grid cell. Prices are in fen. price_view1 shows what the resource costs now;
 * when the sell price is below the prime price, price_view2 shows the prime price struck through.
 */
public class PriceLayout extends LinearLayout {
    private TextView mPriceView = null;
    private TextView mPrimePriceView = null;

    public PriceLayout(Context context) {
        super(context);
    }

    public PriceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mPriceView = (TextView) findViewById(R.id.price_view1);
        mPrimePriceView = (TextView) findViewById(R.id.price_view2);
        mPrimePriceView.setPaintFlags(mPrimePriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * A sell price below 0 means none was given.
     */
    public void setPrice(int primePrice, int sellPrice) {
        Context context = getContext();
        if (primePrice <= 0) {
            mPriceView.setText(R.string.default_prize);
            mPrimePriceView.setVisibility(View.GONE);
        } else if (sellPrice < 0 || sellPrice >= primePrice) {
            mPriceView.setText(getStringPrice(context, primePrice));
            mPrimePriceView.setVisibility(View.GONE);
        } else {
            mPriceView.setText(sellPrice == 0 ? context.getString(R.string.payment_free_limit)
                    : getStringPrice(context, sellPrice));
            mPrimePriceView.setText(context.getString(R.string.payment_unit_pre, price(primePrice)));
            mPrimePriceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For example 300 gives "3.00元".
     */
    public static String getStringPrice(Context context, int price) {
        return context.getString(R.string.payment_unit, price(price));
    }

    private static String price(int price) {
        return String.format(Locale.US, "%.2f", price / 100f);
    }
}
