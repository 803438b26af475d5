/*
 * Hosts three tab fragments in one container and switches between them from a RadioGroup. Each
 * fragment is created on its first selection and afterwards only hidden and shown, so its state
 * survives tab changes. Checking the first button in onCreate fires the listener, which shows the
 * first tab. Back presses are intercepted, and the activity finishes only on a second press within
 * two seconds.
 */
package com.melnorel.massageapplication.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseFragmentActivity;
import com.melnorel.massageapplication.ui.fragment.ClientMineFragment;
import com.melnorel.massageapplication.ui.fragment.ClientProjectFragment;
import com.melnorel.massageapplication.ui.fragment.ClientWorkerFragment;

/**
 * 客户首页：技师、项目、我的
 */
public class ClientMainActivity extends BaseFragmentActivity {
    /**
     * Index order must match the switch in onCheckedChanged and the constructor choice in
     * showFragment: 0, 1, 2.
     */
    private static final String[] TAGS = {"WorkerFragment", "ProjectFragment", "MineFragment"};
    private FragmentManager fragmentManager;
    /**
     * Time of the last unconfirmed back press; starting at 0 puts the first press outside the
     * two-second window.
     */
    private long oldTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_client_main);
        fragmentManager = getSupportFragmentManager();
        RadioGroup group = (RadioGroup) findViewById(R.id.group);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_client_worker_bar:
                        showFragment(0);
                        break;
                    case R.id.rb_client_project_bar:
                        showFragment(1);
                        break;
                    case R.id.rb_client_my_bar:
                        showFragment(2);
                        break;
                }
            }
        });
        // Must run after the listener is set, or the first tab would never be added.
        group.check(R.id.rb_client_worker_bar);
    }

    private void showFragment(int index) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Looking up by tag also finds fragments the manager restored after recreation, so they
        // are hidden rather than left showing beside the new one.
        for (String tag : TAGS) {
            Fragment f = fragmentManager.findFragmentByTag(tag);
            if (f != null && f.isAdded()) {
                transaction.hide(f);
            }
        }
        Fragment fragment = fragmentManager.findFragmentByTag(TAGS[index]);
        if (fragment == null) {
            fragment = index == 0 ? new ClientWorkerFragment() : index == 1 ? new ClientProjectFragment() : new ClientMineFragment();
            transaction.add(R.id.fragment_container, fragment, TAGS[index]);
        } else {
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
        // Runs the commit at once, so a quick second switch finds the just-added fragment by its
        // tag.
        fragmentManager.executePendingTransactions();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            long newTime = System.currentTimeMillis();
            // E.g. presses at 10,000 ms and 11,500 ms differ by 1,500, under 2,000, so the second
            // one finishes; a gap of 2,500 only shows the toast again and restarts the window.
            if (newTime - oldTime < 2000) {
                finish();
            } else {
                Toast.makeText(getApplicationContext(), "再按一次退出应用", Toast.LENGTH_SHORT).show();
                oldTime = newTime;
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
