/*
 * Ties a presenter's lifetime to an activity: subclasses supply it through createPresenter, it is
 * attached to this view before the base onCreate runs, and it is detached before the base
 * onDestroy runs.
 */
package com.obtetro.coloringbynumber.base;

import android.os.Bundle;

import androidx.annotation.Nullable;

import base.BasePresenter;
import base.BaseView;

import com.obtetro.coloringbynumber.activity.BaseActivity;

public abstract class BaseMvpActivity<T extends BasePresenter> extends BaseActivity implements BaseView {

    public T presenter;

    public abstract T createPresenter();

    /**
     * A null presenter from createPresenter is allowed; attach and detach are then skipped.
     */
    private void initPresenter() {
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        initPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
