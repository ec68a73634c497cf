/*
 * Tab switcher inside a fragment, using the child fragment manager. init clears old children,
 * always shows position 0, then calls initView. chooseFragment hides the current child and adds or
 * shows the requested one. Unlike the activity version, currentSelect is not saved, so every init
 * starts again at 0.
 */
package com.welvivio.voicecomplaints.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import java.util.List;

public abstract class BaseMoreFragment extends BaseFragment{

    Fragment[] fragments;
    public int currentSelect;//当前选择的坐标

    @Override
    protected void init(View rootView, Bundle savedInstanceState) {
        // init runs on every onCreateView, so with view reuse the children are removed and the
        // first one re-added each time.
        List<Fragment> list = getChildFragmentManager().getFragments();
        if (list.size() != 0) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (Fragment fragment : list) {
                transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();

        }
        fragments = getFragments();
        currentSelect = 0;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.add(replaceLayout(), fragments[0]);
        transaction.commitAllowingStateLoss();

        initView(rootView);
    }

    public abstract void initView(View rootView);

    /**
     * 切换fragment
     * @param position  切换到的位置
     * @return  是否切换成功
     */
    public boolean chooseFragment(int position){

        // Selecting the current position returns false without starting a transaction.
        if(position == currentSelect){
            return false;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        //先隐藏当前fragment
        transaction.hide(fragments[currentSelect]);

        //如果内存中没有当前选择的fragment
        if(!getChildFragmentManager().getFragments().contains(fragments[position])){
            transaction.add(replaceLayout(),fragments[position]);
        }else{
            transaction.show(fragments[position]);
        }

        transaction.commitAllowingStateLoss();

        // The index is updated only after the transaction is committed, so the next call hides the
        // fragment just shown.
        currentSelect = position;

        return true;

    }


    public abstract Fragment[] getFragments();

    public abstract int replaceLayout();
}
