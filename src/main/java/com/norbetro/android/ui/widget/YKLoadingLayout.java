/*
 * A status panel with a progress bar, an error image and a message. It switches between a loading
 * state, an error state and being hidden. The children are found by id, and each show method makes
 * the whole panel visible and then chooses which children appear.
 */
package com.norbetro.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbetro.android.R;

public class YKLoadingLayout extends LinearLayout implements View.OnClickListener {
    private ProgressBar progressBar;
    private ImageView errorImage;
    private TextView contentText;

    public YKLoadingLayout(Context context) {
        super(context);
        initViews();
    }

    public YKLoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public YKLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public void initViews() {
        this.progressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
        this.errorImage = (ImageView) findViewById(R.id.loading_error_image);
        this.contentText = (TextView) findViewById(R.id.loading_content);

    }

    /**
     * Children declared in XML are added only after the constructor runs, so the constructor
     * lookups can find nothing. Repeating them here fills the fields that the show methods
     * dereference.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * The message is made INVISIBLE rather than GONE, so it keeps its space in both states.
     */
    public void showLoading() {
        this.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.VISIBLE);
        this.errorImage.setVisibility(View.GONE);
        this.contentText.setVisibility(View.INVISIBLE);
    }

    /**
     * A res of -1 keeps the image's current background; any other value replaces it.
     */
    public void showErrorWithIcon(String contentString, int res) {
        this.setVisibility(View.VISIBLE);
        this.errorImage.setVisibility(View.VISIBLE);
        this.progressBar.setVisibility(View.GONE);
        if (res != -1) {
            this.errorImage.setBackgroundResource(res);
        }
        this.contentText.setVisibility(View.VISIBLE);
        this.contentText.setText(contentString);
    }

    public void showError(String contentString) {
        this.showErrorWithIcon(contentString, R.drawable.ic_error_info);
    }

    public void hide() {
        this.setVisibility(View.GONE);
    }
}
