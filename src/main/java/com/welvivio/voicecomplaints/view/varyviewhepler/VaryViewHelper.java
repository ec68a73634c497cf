/*
 * Tracks which view now fills the data view's slot in its parent and swaps another view into that
 * slot. The Builder collects the views and a refresh listener, the constructor wires the clicks,
 * and showFailView is the only public switch. A swap needs the view now shown to be attached to a
 * ViewGroup parent.
 */
package com.welvivio.voicecomplaints.view.varyviewhepler;

import android.view.View;
import android.view.ViewGroup;

/**
 * Swaps the data view for a state view in the data view's parent, at its place and with its
 * layout params.
 */
public class VaryViewHelper {

    private final View dataView;
    private final View failView;
    /**
     * The view in the slot now; the next swap removes this one.
     */
    private View currentView;

    private VaryViewHelper(Builder builder) {
        dataView = builder.dataView;
        currentView = dataView;
        // The fail view may be a child of its inflated layout: the whole layout is shown.
        failView = builder.failView == null ? null : builder.failView.getRootView();
        // Without a refresh listener nothing gets a click. errorView only receives the click and
        // is never swapped in by this class.
        if (builder.refreshListener != null) {
            if (builder.errorView != null) builder.errorView.setOnClickListener(builder.refreshListener);
            if (failView != null) failView.setOnClickListener(builder.refreshListener);
        }
    }

    public void showFailView() {
        showView(failView);
    }

    private void showView(View view) {
        // A null fail view, or a fail view already shown, makes the call do nothing, so repeated
        // showFailView calls are harmless.
        if (view == null || view == currentView) return;
        ViewGroup parent = (ViewGroup) currentView.getParent();
        // The new view takes the old one's index, so sibling order is kept: a data view at index 2
        // of 4 leaves the fail view at index 2.
        int index = parent.indexOfChild(currentView);
        parent.removeViewAt(index);
        // The data view's layout params are reused for every swapped-in view, so it is sized and
        // placed like the data view.
        parent.addView(view, index, dataView.getLayoutParams());
        currentView = view;
    }

    public static class Builder {
        private View loadingView;
        private View dataView;
        private View emptyView;
        private View errorView;
        private View failView;
        private View.OnClickListener refreshListener;

        public Builder setLoadingView(View loadingView) {
            this.loadingView = loadingView;
            return this;
        }

        public Builder setDataView(View dataView) {
            this.dataView = dataView;
            return this;
        }

        public Builder setEmptyView(View emptyView) {
            this.emptyView = emptyView;
            return this;
        }

        public Builder setErrorView(View errorView) {
            this.errorView = errorView;
            return this;
        }

        public Builder setFailView(View failView) {
            this.failView = failView;
            return this;
        }

        public Builder setRefreshListener(View.OnClickListener refreshListener) {
            this.refreshListener = refreshListener;
            return this;
        }

        public VaryViewHelper build() {
            return new VaryViewHelper(this);
        }
    }
}
