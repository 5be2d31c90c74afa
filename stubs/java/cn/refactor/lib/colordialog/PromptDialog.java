// Stand-in for the ColorDialog library's PromptDialog (not served by any registry here): a one-button prompt
// whose header colour tells its type.
package cn.refactor.lib.colordialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class PromptDialog extends HeaderDialog {
    // info, help, wrong, success, warning
    private static final String[] TYPE_COLORS = {"#2980B9", "#8E44AD", "#E74C3C", "#27AE60", "#E67E22"};

    public interface OnPositiveListener {
        void a(PromptDialog dialog);
    }

    public PromptDialog(Context context) {
        super(context);
    }

    public PromptDialog b(int dialogType) {
        titleView.setBackgroundColor(Color.parseColor(TYPE_COLORS[dialogType]));
        return this;
    }

    /** The prompt shows without an animation either way. */
    public PromptDialog a(boolean animationEnabled) {
        return this;
    }

    public PromptDialog b(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    public PromptDialog a(CharSequence content) {
        contentView.setText(content);
        return this;
    }

    public PromptDialog a(CharSequence buttonText, final OnPositiveListener listener) {
        addButton(buttonText, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.a(PromptDialog.this);
            }
        });
        return this;
    }
}
