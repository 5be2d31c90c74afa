// Part of the ColorDialog library stand-in (not served by any registry here): a dialog built in code with a
// coloured header, a content line and a row of buttons.
package cn.refactor.lib.colordialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

abstract class HeaderDialog extends Dialog {
    final TextView titleView;
    final TextView contentView;
    private final LinearLayout buttons;

    HeaderDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        titleView = text(context, Color.WHITE, 18, 24);
        titleView.setBackgroundColor(Color.parseColor("#2980B9"));
        contentView = text(context, Color.DKGRAY, 15, 16);
        buttons = new LinearLayout(context);
        buttons.setPadding(dp(16), 0, dp(16), dp(16));
        root.addView(titleView);
        root.addView(contentView);
        root.addView(buttons);
        setContentView(root);
    }

    private TextView text(Context context, int color, int size, int padding) {
        TextView view = new TextView(context);
        view.setTextColor(color);
        view.setTextSize(size);
        view.setGravity(Gravity.CENTER);
        view.setPadding(dp(16), dp(padding), dp(16), dp(padding));
        return view;
    }

    private int dp(int value) {
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Adds a button to the row; an empty text shows the fallback word. */
    void addButton(CharSequence text, String fallback, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(TextUtils.isEmpty(text) ? fallback : text);
        button.setOnClickListener(listener);
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }
}
