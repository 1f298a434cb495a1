package com.selvotra.app.view.dialog.footDialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvotra.app.R;

/**
 * Bottom action sheet, started for result with a FootDialogInfo in the "info" extra. Tapping item
 * i finishes with result code 3 + i (3 for the first item, 4 for the second, ...). With the
 * "reddot" extra 1 the first item carries a red dot.
 */
public class FootDialog extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foot_dialog);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout menuLayout = (LinearLayout) findViewById(R.id.foot_dialog_menu);
        FootDialogInfo info = (FootDialogInfo) getIntent().getSerializableExtra("info");
        String[] menu = info.getMenu();
        for (int i = 0; i < menu.length; i++) {
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.foot_dialog_item, menuLayout, false);
            item.setText(menu[i]);
            if (i == 0 && getIntent().getIntExtra("reddot", 0) == 1) {
                item.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.red_dot, 0);
            }
            final int resultCode = 3 + i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setResult(resultCode);
                    finish();
                }
            });
            menuLayout.addView(item);
        }
    }
}
