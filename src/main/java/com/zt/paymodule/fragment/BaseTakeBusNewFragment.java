/*
 * Abstract base for card tab pages that inflates one layout per view lifetime, gets a presenter
 * from the subclass and runs lazy loading. onCreateView builds the view, handler and presenter,
 * then checks visibility. setUserVisibleHint checks again and refreshes once the view exists.
 * updateLazyState calls lazyLoad on the first visible pass and onInvisible when a loaded page is
 * hidden. onDestroyView resets both flags, so the next view lifetime loads again.
 */
package com.zt.paymodule.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zt.paymodule.R;
import com.zt.paymodule.activity.TakeBusNewActivity.CardTabPage;
import com.zt.paymodule.coupon.TakeBusCardView;
import com.zt.publicmodule.core.widget.BaseFragment;

public abstract class BaseTakeBusNewFragment<T extends TakeBusCardView> extends BaseFragment implements CardTabPage {
    protected View rootView;
    /**
     * Null between onDestroyView and the next onCreateView, so callers must check it.
     */
    protected T presenter;
    protected boolean viewCreated = false;
    private int position;
    private String cardType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_take_bus, null);
            // A new handler is made with each view; getHandler returns null before the first
            // onCreateView.
            handler = new Handler();
            presenter = createPresenter();
            // Must be set before updateLazyState, which returns early while this is false.
            viewCreated = true;
            updateLazyState();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
        // Reset so lazyLoad runs again once a new view becomes visible.
        dataLoaded = false;
        // onDestroyView clears rootView along with the presenter, so onCreateView recreates both
        // when the view returns.
        presenter.release();
        presenter = null;
        rootView = null;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists this does nothing, and onCreateView repeats the check later.
        updateLazyState();
        if (viewCreated) {
            refresh();
        }
    }

    protected abstract T createPresenter();

    protected boolean dataLoaded = false;

    /**
     * 更新懒加载的状态
     */
    private void updateLazyState() {
        if (!viewCreated) {
            return;
        }
        if (getUserVisibleHint()) {
            // Visible with dataLoaded false calls lazyLoad and sets the flag; hiding calls
            // onInvisible but keeps it true, so showing again does not reload.
            if (!dataLoaded) {
                lazyLoad();
            }
            dataLoaded = true;
        } else {
            if (dataLoaded) {
                onInvisible();
            }
        }
    }

    protected void onInvisible() {

    }

    public abstract void lazyLoad();

    @Override
    public void refresh() {
        // A mode of -1 with no detail shown is the only case that posts work to the UI thread. The
        // timer may call this before the page's view, and so its presenter, exists.
        if (presenter != null && presenter.getMode() == -1 && !presenter.isDetailShown() && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    private Handler handler;

    public void onRefresh() {

    }

    public abstract void refreshData();

    public Handler getHandler() {
        return handler;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    @Override
    public String getCardType() {
        return cardType;
    }
}
