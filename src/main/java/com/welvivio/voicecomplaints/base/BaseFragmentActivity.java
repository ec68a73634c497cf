/*
 * Activity that hosts a fixed array of fragments in one container and shows one at a time.
 * initView discards any fragments the system restored, then adds the saved or first position.
 * chooseFragment hides the current fragment and adds or shows the requested one, so fragments stay
 * alive between switches. currentSelect is -1 while nothing is shown and is saved under
 * "position".
 */
package com.welvivio.voicecomplaints.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

/**
 * Fragment Activity基类
 *
 */
public abstract class BaseFragmentActivity extends BaseActivity {
    public Fragment[] fragments;
    public int currentSelect = -1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        //先清除手机内保存的fragment
        List<Fragment> list = getSupportFragmentManager().getFragments();
        // Restored fragments are removed so that only the array returned by getFragments occupies
        // the container.
        if (list.size() != 0) {
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            for (Fragment fragment : list) {
                tx.remove(fragment);
            }
            tx.commitAllowingStateLoss();
        }

        fragments = getFragments();
        if (isShowNow()) {
            currentSelect = 0;
            if (savedInstanceState != null) {
                // The index written by onSaveInstanceState is restored. For example, if tab 2 was
                // selected before rotation, fragments[2] is added instead of fragments[0].
                currentSelect = savedInstanceState.getInt("position", 0);
            }
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.add(replaceLayout(), fragments[currentSelect]);
            tx.commitAllowingStateLoss();
        } else {
            currentSelect = -1;
        }

    }

    public abstract Fragment[] getFragments();

    public abstract int replaceLayout();


    public boolean chooseFragment(int position) {
        // Selecting the current position does nothing and returns false, so callers can tell that
        // no switch happened.
        if (position == currentSelect) {
            return false;
        }
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // A value of -1 means nothing is shown yet, so there is nothing to hide.
        if (currentSelect >= 0) {
            tx.hide(fragments[currentSelect]);
        }

        //判断内存中,当前tab对应的fragment是否保存
        if (!getSupportFragmentManager().getFragments().contains(fragments[position])) {//没保存
            tx.add(replaceLayout(), fragments[position]);
        } else {
            tx.show(fragments[position]);
        }
        tx.commitAllowingStateLoss();
        currentSelect = position;
        return true;
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存选择的坐标
        outState.putInt("position", currentSelect);
    }

    /**
     * Subclasses return false to start with no fragment shown and currentSelect at -1.
     */
    public boolean isShowNow() {
        return true;
    }


}
