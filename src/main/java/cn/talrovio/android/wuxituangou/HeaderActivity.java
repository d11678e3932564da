/*
 * Base class for screens with a header bar holding a title, a left button and a right button. A
 * subclass calls initHeader or initHeaderRes after setContentView so the views are found; every
 * setter below assumes that call has run. The activity listens to both buttons, and subclasses
 * override onClick to handle more than the left button.
 */
package cn.talrovio.android.wuxituangou;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

public abstract class HeaderActivity extends Activity implements View.OnClickListener {

    TextView titleView;
    Button leftButton;
    Button rightButton;

    public final void initHeaderRes(int res) {
        initHeader(getString(res));
    }

    public final void setLeftButtonText(int res) {
        leftButton.setText(res);
    }

    /**
     * Needs the header views from the current layout; a null or empty title keeps the layout's own
     * text.
     */
    public final void initHeader(String title) {
        leftButton = (Button) findViewById(R.id.header_bar_left_button);
        rightButton = (Button) findViewById(R.id.header_bar_right_button);
        titleView = (TextView) findViewById(R.id.header_bar_title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    public final void showLeftButton() {
        leftButton.setVisibility(View.VISIBLE);
    }

    public final void setRightButtonText(int res) {
        rightButton.setText(res);
    }

    public final void setHeaderTitle(String title) {
        titleView.setText(title);
    }

    public final void hideRightButton() {
        rightButton.setVisibility(View.INVISIBLE);
    }

    public final void showRightButton() {
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the given view's window token, so the view must be attached to a window.
     */
    public void hideKeyboard(View view) {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * By default only the left button acts, by finishing; right-button clicks do nothing here.
     */
    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            finish();
        }
    }

    public void setBackButtonStyle(View v) {
        v.setBackgroundResource(R.drawable.btn_back_bg);
    }

    public void setHeaderButtonStyle(View v) {
        v.setBackgroundResource(R.drawable.btn_titlebar_bg);
    }

}
