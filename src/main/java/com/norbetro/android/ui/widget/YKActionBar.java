/*
 * A RelativeLayout action bar that looks up its child views by id in init and then lets callers
 * fill its left and right buttons, center area, title or logo, and content area. Taps on the left
 * and right text views arrive at this bar's onClick, which runs the Action that the binding setter
 * stored as that view's tag. init must run once the bar's children exist and before any setter,
 * because the constructors leave every view field unset and the setters dereference those fields.
 * reset returns the bar to a state with empty actions and the logo shown.
 */
package com.norbetro.android.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norbetro.android.R;

public class YKActionBar extends RelativeLayout implements View.OnClickListener {

    private ViewGroup leftLayout;
    private ViewGroup rightLayout;
    private ViewGroup centerStage;
    private TextView titleText;
    private ImageView logoImage;
    private TextView leftText;
    private TextView rightText;
    /**
     * Saved by init and used by setTitleRes to resolve string resources.
     */
    private Context context;
    private ViewGroup content;
    /**
     * Created on the first getHeaderView call and reused after that.
     */
    private View headerView;
    private TextView rightSubText;

    public YKActionBar(Context context, View v) {
        super(context);
    }

    public YKActionBar(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public YKActionBar(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }


    public interface Callback {
        abstract void call();
    }

    /**
     * Link between the bar and a button handler: getBackgroundRes feeds setBackgroundResource on
     * the bound view, and perform runs from onClick when that view is tapped.
     */
    public interface Action {
        int getBackgroundRes();

        void perform();
    }

    /**
     * An Action whose background is a drawable resource fixed at construction, so subclasses
     * supply only perform.
     */
    public static abstract class ResourceAction implements Action {
        private final int backgroundRes;

        public ResourceAction(int bg) {
            this.backgroundRes = bg;
        }

        @Override
        public int getBackgroundRes() {
            return this.backgroundRes;
        }
    }

    /**
     * An Action for labelled right buttons; its background is 0, which setBackgroundResource
     * treats as no background. getText is the label that setRightTextAction shows and is empty
     * unless a subclass overrides it.
     */
    public static abstract class TextAction implements Action {

        @Override
        public int getBackgroundRes() {
            return 0;
        }

        public String getText() {
            return "";
        }
    }


    /**
     * findViewById searches only this bar's own hierarchy, so the layout holding these ids must
     * already be inside it. An id that is absent leaves its field null, and the matching setter
     * then throws.
     */
    public void init(Context context) {
        this.context = context;
        content = (ViewGroup) findViewById(R.id.actionbar_content);
        centerStage = (ViewGroup) findViewById(R.id.actionbar_center_stage);
        leftLayout = (ViewGroup) findViewById(R.id.actionbar_left_layout);
        rightLayout = (ViewGroup) findViewById(R.id.actionbar_right_layout);
        titleText = (TextView) findViewById(R.id.actionbar_title);
        logoImage = (ImageView) findViewById(R.id.actionbar_logo);
        leftText = (TextView) findViewById(R.id.actionbar_left_tv);
        rightText = (TextView) findViewById(R.id.actionBar_right_tv);
        rightSubText = (TextView) findViewById(R.id.actionbar_right_sub_tv);
    }

    /**
     * On the first call, inflates the header with this bar as the source of layout params but
     * without attaching it, then adds it at MATCH_PARENT width and height (-1, -1). Later calls
     * return the same view, so the header is added only once.
     */
    public View getHeaderView() {
        if (headerView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            headerView = inflater.inflate(R.layout.ptr_head, this, false);
            addView(headerView, -1, -1);
        }

        return headerView;
    }


    public void setLeftAction(Action action) {
        this.bindLeftAction(action);
    }

    /**
     * Left action given as an icon and a handler (the sign-up pages use this form).
     */
    public interface LeftAction {
        int getIconRes();

        void onAction();
    }

    /**
     * Wraps the icon-and-handler form in a ResourceAction whose background is the icon, so both
     * setLeftAction forms end in bindLeftAction.
     */
    public void setLeftAction(final LeftAction action) {
        this.setLeftAction(new ResourceAction(action.getIconRes()) {
            @Override
            public void perform() {
                action.onAction();
            }
        });
    }

    public void setRightAction(Action action) {
        this.bindRightAction(action);
    }

    /**
     * Sets the right view's label and handler, but unlike setRightAction it leaves the view's
     * current background as it is.
     */
    public void setRightTextAction(TextAction action) {
        rightText.setText(action.getText());
        rightText.setOnClickListener(this);
        rightText.setTag(action);
    }

    /**
     * Stores the action as the view's tag and routes the click to this bar. A later bind replaces
     * the tag, so each side holds one action at a time.
     */
    private TextView bindLeftAction(Action action) {
        this.leftText.setBackgroundResource(action.getBackgroundRes());
        this.leftText.setOnClickListener(this);
        this.leftText.setTag(action);

        return leftText;
    }

    private TextView bindRightAction(Action action) {
        this.rightText.setBackgroundResource(action.getBackgroundRes());
        this.rightText.setOnClickListener(this);
        this.rightText.setTag(action);
        return rightText;
    }


    public void setLeftView(View view) {
        this.setChildView(this.leftLayout, view);
    }

    public ViewGroup getLeftLayout() {
        return this.leftLayout;
    }

    /**
     * Empties the container first, so passing null just clears it. A non-null child fills the
     * container (-1, -1 are MATCH_PARENT).
     */
    private void setChildView(ViewGroup layout, View child) {
        layout.removeAllViews();
        if (child != null) {
            layout.addView(child, -1, -1);
        }
    }

    public void setCenterView(View view) {
        this.setChildView(this.centerStage, view);
    }

    /**
     * Relies on the context saved by init, so calling this before init throws.
     */
    public void setTitleRes(int resId) {
        this.setTitle(this.context.getString(resId));
    }

    public void setTitle(String title) {
        this.setTitleWithGravity(title, Gravity.CENTER);
    }

    /**
     * Title and logo share one slot. The logo becomes INVISIBLE rather than GONE, so it keeps its
     * space. showLogo reverses the swap.
     */
    public void setTitleWithGravity(String title, int gravity) {
        this.titleText.setVisibility(View.VISIBLE);
        this.logoImage.setVisibility(View.INVISIBLE);
        this.titleText.setText(title);
        this.titleText.setGravity(gravity);
    }

    public void setRightSubText(String text) {
        rightSubText.setText(text);
    }

    /**
     * A tap on a view whose tag is not an Action is ignored.
     */
    public void onClick(View view) {
        Object action = view.getTag();
        if (action instanceof Action) {
            ((Action) action).perform();
        }
    }

    /**
     * The placeholder action has background 0, which clears the right button's background, and its
     * perform does nothing. The view and its click listener stay in place, and the sub text is
     * emptied first.
     */
    public void resetRightAction() {
        rightSubText.setText("");
        this.setRightAction(new Action() {
            @Override
            public int getBackgroundRes() {
                return 0;
            }

            @Override
            public void perform() {
            }
        });
    }

    public void resetLeftAction() {
        this.setLeftAction(new Action() {
            @Override
            public int getBackgroundRes() {
                return 0;
            }

            @Override
            public void perform() {
            }
        });
    }

    public void showLogo() {
        this.titleText.setVisibility(View.INVISIBLE);
        this.logoImage.setVisibility(View.VISIBLE);
    }

    /**
     * Both actions are cleared first, and then the title is hidden in favour of the logo.
     */
    public void reset() {
        this.resetRightAction();
        this.resetLeftAction();
        this.showLogo();
    }

    /**
     * Shows both action buttons and lets them take taps.
     */
    public void enableActions() {
        this.leftText.setVisibility(View.VISIBLE);
        this.rightText.setVisibility(View.VISIBLE);
        this.leftText.setEnabled(true);
        this.rightText.setEnabled(true);
    }

    public ViewGroup getContentLayout() {
        return content;
    }

    public void setContentBackgroundColor(int color) {
        content.setBackgroundColor(color);
    }

    public void setContentBackground(Drawable bg) {
        content.setBackgroundDrawable(bg);
    }
}
