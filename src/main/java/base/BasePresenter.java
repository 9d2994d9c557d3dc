/*
 * Presenter base in which attachView replaces any earlier view reference and detachView clears it.
 * getView returns null after detach or once the view has been collected, so callers check it or
 * isViewAttached first.
 */
package base;

import java.lang.ref.WeakReference;

/**
 * Holds its view weakly, so a presenter outliving its screen doesn't keep it alive.
 */
public class BasePresenter<V extends BaseView> {

    public WeakReference<V> viewRef;

    public void attachView(V view) {
        viewRef = new WeakReference<>(view);
    }

    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public boolean isViewAttached() {
        return viewRef != null && viewRef.get() != null;
    }

    public V getView() {
        return viewRef == null ? null : viewRef.get();
    }
}
