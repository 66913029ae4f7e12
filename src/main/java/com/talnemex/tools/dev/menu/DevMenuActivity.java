/*
 * Shows the developer menu as one vertical list under a toolbar, and the toolbar's back arrow
 * closes the screen. DevMenuAdapter supplies the rows.
 */
package com.talnemex.tools.dev.menu;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talnemex.tools.dev.R;

/** The developer menu: every category of DevMenu with its options, in one list. */
public class DevMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold views with the ids toolbar and list, or the lookups below return
        // null and the calls on them fail.
        setContentView(R.layout.activity_dev_menu);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is set up by hand rather than as the action bar, so it takes the activity
        // title here.
        toolbar.setTitle(getTitle());
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        // The back arrow finishes this activity.
        toolbar.setNavigationOnClickListener(v -> finish());
        final RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new DevMenuAdapter());
    }
}
