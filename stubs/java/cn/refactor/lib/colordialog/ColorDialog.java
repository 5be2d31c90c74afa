// Stand-in for the ColorDialog library's ColorDialog (not served by any registry here): a two-button dialog
// with a coloured header.
package cn.refactor.lib.colordialog;

import android.content.Context;
import android.view.View;

public class ColorDialog extends HeaderDialog {

    public interface OnPositiveListener {
        void a(ColorDialog dialog);
    }

    public interface OnNegativeListener {
        void a(ColorDialog dialog);
    }

    public ColorDialog(Context context) {
        super(context);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public ColorDialog a(CharSequence content) {
        contentView.setText(content);
        return this;
    }

    public ColorDialog a(int color) {
        titleView.setBackgroundColor(color);
        return this;
    }

    public ColorDialog a(CharSequence text, final OnPositiveListener listener) {
        addButton(text, "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.a(ColorDialog.this);
            }
        });
        return this;
    }

    public ColorDialog a(CharSequence text, final OnNegativeListener listener) {
        addButton(text, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.a(ColorDialog.this);
            }
        });
        return this;
    }
}
