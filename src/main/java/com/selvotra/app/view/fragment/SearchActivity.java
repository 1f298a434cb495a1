/*
 * Search screen where typed text is mirrored into three suggestion rows for recipe, user and menu
 * searches, shown only while the box is non-empty. Tapping a row, or pressing send or enter,
 * builds a SearchResultFragment with a numeric tag (1 recipe, 2 user, 3 menu) and the keyword, and
 * passes it to Tapplication.utils.hideFragment1 for the search_result container. Cancel clears the
 * text and passes the RecipeClassifyFragment back to the same container. A layout-change listener
 * on the root view treats a height change of more than a third of the screen as the soft keyboard
 * opening or closing. It swaps the back button for the cancel button and moves the search icon to
 * match.
 */
package com.selvotra.app.view.fragment;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvotra.app.Master.RemotePresenter;
import com.selvotra.app.Master.UserCentrePresenter;
import com.selvotra.app.R;
import com.selvotra.app.application.Tapplication;

public class SearchActivity extends BaseUserCenterFragmentActivity implements View.OnClickListener, View.OnLayoutChangeListener {

    @Override
    public UserCentrePresenter getUserCentrePresenter() {
        return new UserCentrePresenter(this, this);
    }

    @Override
    public RemotePresenter getmRemotePresenter() {
        return null;
    }

    private ImageView back_img, search_icon, search_clear;
    private EditText search_text;
    private TextView tv_cancel, recipe_suffix, user_suffix, menu_suffix;
    private RelativeLayout search_recipe, search_user, search_menu;
    /**
     * Left margin of the search icon as laid out, captured in init so the keyboard-hidden state
     * can restore it after it was set to 0.
     */
    private int searchIconMarginLeft;
    private RecipeClassifyFragment recipeClassifyFragment;
    private SearchResultFragment searchResultFragment;
    private View activityRootView;
    private int screenHeight = 0;
    /**
     * Minimum change in the root view's bottom edge, in pixels, that counts as the keyboard
     * opening or closing; set in init.
     */
    private int keyHeight = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        init();
        // Runs after init so the classify fragment fills the result container before any search is
        // made.
        toRecipeClassify();
    }

    /**
     * 初始化
     */
    private void init() {
        back_img = (ImageView) findViewById(R.id.back_img);
        search_icon = (ImageView) findViewById(R.id.search_icon);
        search_text = (EditText) findViewById(R.id.search_text);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        search_recipe = (RelativeLayout) findViewById(R.id.search_recipe);
        search_user = (RelativeLayout) findViewById(R.id.search_user);
        search_menu = (RelativeLayout) findViewById(R.id.search_menu);
        search_clear = (ImageView) findViewById(R.id.search_clear);
        recipe_suffix = (TextView) findViewById(R.id.recipe_suffix);
        user_suffix = (TextView) findViewById(R.id.user_suffix);
        menu_suffix = (TextView) findViewById(R.id.menu_suffix);
        activityRootView = findViewById(R.id.search_layout);

        // 软键盘弹出/收起的判断阈值为屏幕高度的三分之一
        Point point = new Point();
        getWindowManager().getDefaultDisplay().getSize(point);
        screenHeight = point.y;
        // For example, a 1920 px tall display gives keyHeight 640, so the root view must shrink or
        // grow by more than 640 px.
        keyHeight = screenHeight / 3;
        // Registered only after keyHeight is set, so onLayoutChange never compares against the
        // initial 0.
        activityRootView.addOnLayoutChangeListener(this);

        back_img.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        search_recipe.setOnClickListener(this);
        search_user.setOnClickListener(this);
        search_menu.setOnClickListener(this);
        search_clear.setOnClickListener(this);

        search_text.addTextChangedListener(textWatcher);
        LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) search_icon.getLayoutParams();
        // Read before any layout change can alter it, so this is the layout's own margin.
        searchIconMarginLeft = labelParams.leftMargin;
        search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions can arrive with a null event, hence the null check before reading
                // the key code; both paths run a recipe search (tag 1).
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    search(1);
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                finish();
                break;
            case R.id.search_clear:
                // Clearing the text also fires the TextWatcher, which hides the three suggestion
                // rows.
                search_text.setText("");
                search_clear.setVisibility(View.GONE);
                break;
            case R.id.tv_cancel:
                // The TextWatcher hides the suggestion rows and clear button because the text
                // becomes empty.
                search_text.setText("");
                hideSoftInputFromWindow();
                toRecipeClassify();
                break;
            case R.id.search_recipe:
                search(1);
                break;
            case R.id.search_user:
                search(2);
                break;
            case R.id.search_menu:
                search(3);
                break;
        }
    }

    private void hideSoftInputFromWindow() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(search_text.getWindowToken(), 0);
    }

    /**
     * 到菜谱分级首页
     */
    private void toRecipeClassify() {
        // The classify fragment is created once and reused on every cancel.
        if (recipeClassifyFragment == null) {
            recipeClassifyFragment = new RecipeClassifyFragment();
        }
        Tapplication.utils.hideFragment1(this, R.id.search_result, recipeClassifyFragment);
    }

    /**
     * 全局textwatcher，当输入内容改变时显示或隐藏搜索内容提示
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the whole field rather than the changed span, so all three suffix labels
            // always hold the full current text.
            String temp = search_text.getText().toString();
            recipe_suffix.setText(temp);
            user_suffix.setText(temp);
            menu_suffix.setText(temp);
            if (temp.length() != 0) {
                search_recipe.setVisibility(View.VISIBLE);
                search_user.setVisibility(View.VISIBLE);
                search_menu.setVisibility(View.VISIBLE);
                search_clear.setVisibility(View.VISIBLE);
            } else {
                search_recipe.setVisibility(View.GONE);
                search_user.setVisibility(View.GONE);
                search_menu.setVisibility(View.GONE);
                search_clear.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void search(int tag) {
        // The keyword comes from recipe_suffix, which the TextWatcher keeps equal to the search
        // box, so user and menu searches use the same text.
        String keyword = recipe_suffix.getText().toString();

        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        bundle.putString("keyword", keyword);
        // A new fragment is built for each search, with tag and keyword as its arguments.
        searchResultFragment = new SearchResultFragment();
        searchResultFragment.setArguments(bundle);
        Tapplication.utils.hideFragment1(this, R.id.search_result, searchResultFragment);
        // The clear button stays visible; the rows return on the next text change.
        search_recipe.setVisibility(View.GONE);
        search_user.setVisibility(View.GONE);
        search_menu.setVisibility(View.GONE);
        hideSoftInputFromWindow();
    }

    private void changeSearchIconMarginLeft(int leftMargin) {
        LinearLayout.LayoutParams labelParams = (LinearLayout.LayoutParams) search_icon.getLayoutParams();
        // Only the left margin is replaced; the other three are copied from the current params.
        labelParams.setMargins(leftMargin, labelParams.topMargin, labelParams.rightMargin, labelParams.bottomMargin);
        search_icon.setLayoutParams(labelParams);
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A zero bottom on either side is skipped as an incomplete layout. Example with keyHeight
        // 640: bottom going from 1800 to 1000 is a drop of 800, so the keyboard counts as shown.
        // Changes of 640 or less match neither branch.
        if(oldBottom != 0 && bottom != 0 && (oldBottom - bottom) > keyHeight){
            changeSearchIconMarginLeft(0);
            tv_cancel.setVisibility(View.VISIBLE);
            back_img.setVisibility(View.GONE);
        }else if(oldBottom != 0 && bottom != 0 && (bottom - oldBottom) > keyHeight){
            changeSearchIconMarginLeft(searchIconMarginLeft);
            tv_cancel.setVisibility(View.GONE);
            back_img.setVisibility(View.VISIBLE);
            // Focus is dropped so the box no longer holds the cursor once the keyboard closes.
            search_text.clearFocus();
        }
    }
}
