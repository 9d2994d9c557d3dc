/*
 * Shared fragment base that inflates the layout named by getLayoutId and exposes empty hooks for
 * subclasses to override. It wires an optional presenter to the fragment when the fragment
 * implements BaseView. The presenter is attached in onCreateView and detached only in onDestroy,
 * matching the kept root view rather than the view lifecycle.
 */
package base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * Base page. The root view is inflated once and kept for the fragment's life; the first time, the
 * presenter is created and attached, then initViews, initView, setupRecyclerView and loadData run
 * in that order. refreshData and reloadData run only where a page calls them.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment {

    public View rootView;
    /**
     * context and mContext hold the same Context, set in onAttach and so null before the fragment
     * is attached.
     */
    public Context context;
    public Context mContext;
    public P presenter;

    public abstract int getLayoutId();

    public P createPresenter() {
        return null;
    }

    public void initViews() {
    }

    public void initView() {
    }

    public void setupRecyclerView() {
    }

    public void loadData() {
    }

    public void refreshData() {
    }

    public void reloadData() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.mContext = context;
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A returning view may still sit in its old container; it is removed first because a view
        // that has a parent cannot be added to another one.
        if (rootView != null) {
            if (rootView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
            return rootView;
        }
        rootView = inflater.inflate(getLayoutId(), container, false);
        presenter = createPresenter();
        // A fragment that does not implement BaseView gets a presenter with no view, so getView on
        // that presenter returns null.
        if (presenter != null && this instanceof BaseView) {
            presenter.attachView((BaseView) this);
        }
        initViews();
        initView();
        setupRecyclerView();
        loadData();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Detaching here and not in onDestroyView keeps the presenter usable while the kept root
        // view is off screen.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
