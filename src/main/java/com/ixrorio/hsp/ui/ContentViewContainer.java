package com.ixrorio.hsp.ui;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * An HSP view, shown full-screen over the activity by HSPUiLauncher.
 */
public class ContentViewContainer extends FrameLayout {
    private final HSPUiUri mUri;
    private String mReturnViewAction;

    public ContentViewContainer(HSPUiUri viewURI) {
        super(ResourceUtil.getActivity());
        mUri = viewURI;
        setClickable(true);
    }

    HSPUiUri getUri() {
        return mUri;
    }

    public void setView(View view) {
        removeAllViews();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onRotate(int rotation) {
    }

    /**
     * Called when this view closes or another view covers it.
     */
    protected void onPause() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void closeAllView() {
        HSPUiLauncher.getInstance().closeAllView();
    }

    /**
     * @return the action of the view that last closed over this one
     */
    public String getReturnViewAction() {
        return mReturnViewAction;
    }

    void setReturnViewAction(String action) {
        mReturnViewAction = action;
    }
}
