// Stand-in for the maker's "outside" SDK demo screen (com.obraren.outsidesdk.ui.activity.OutsideDemoActivity),
// not served: a plain Activity that shows its name.
package com.obraren.outsidesdk.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class OutsideDemoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView name = new TextView(this);
        name.setGravity(Gravity.CENTER);
        name.setText(getClass().getSimpleName());
        setContentView(name);
    }
}
