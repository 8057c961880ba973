package com.ixraren.countdown.widget.autofittextview;

import android.support.v4.widget.TextViewCompat;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Keeps a TextView's text within its width and max lines: the text size shrinks as needed and
 * grows back, at most to the size the view had when {@link #fit} was called.
 */
public final class AutoFitHelper implements TextWatcher, View.OnLayoutChangeListener {

    private static final float MIN_SIZE_SP = 8;

    private final TextView textView;
    private final float maxSize;
    private final float minSize;

    private AutoFitHelper(TextView textView) {
        this.textView = textView;
        this.maxSize = textView.getTextSize();
        this.minSize = Math.min(maxSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_SIZE_SP,
                textView.getResources().getDisplayMetrics()));
    }

    /** Makes {@code textView} fit its text from now on, whenever the text or the layout changes. */
    public static void fit(TextView textView) {
        AutoFitHelper helper = new AutoFitHelper(textView);
        textView.addTextChangedListener(helper);
        textView.addOnLayoutChangeListener(helper);
        helper.refit();
    }

    /** Sets the largest size between the minimum and the original one at which the text fits. */
    private void refit() {
        int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (width <= 0) {
            return;
        }
        int maxLines = TextViewCompat.getMaxLines(textView);
        if (maxLines <= 0) {
            maxLines = Integer.MAX_VALUE;
        }
        CharSequence text = textView.getText();
        TextPaint paint = new TextPaint(textView.getPaint());
        float size = maxSize;
        if (!fits(text, paint, size, width, maxLines)) {
            float low = minSize;
            float high = maxSize;
            while (high - low > 0.5f) {
                float mid = (low + high) / 2;
                if (fits(text, paint, mid, width, maxLines)) {
                    low = mid;
                } else {
                    high = mid;
                }
            }
            size = low;
        }
        if (size != textView.getTextSize()) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private static boolean fits(CharSequence text, TextPaint paint, float size, int width, int maxLines) {
        paint.setTextSize(size);
        if (maxLines == 1) {
            return paint.measureText(text, 0, text.length()) <= width;
        }
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        return layout.getLineCount() <= maxLines;
    }

    @Override
    public void afterTextChanged(Editable s) {
        refit();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
            int oldRight, int oldBottom) {
        refit();
    }
}
