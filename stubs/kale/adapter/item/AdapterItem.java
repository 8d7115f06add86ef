// Stand-in for kale CommonAdapter's AdapterItem (not served by Maven): only the members this app calls.
package kale.adapter.item;

import android.support.annotation.LayoutRes;
import android.view.View;

/**
 * One row kind of a CommonRcvAdapter: its layout, its views, and the data bound to them.
 */
public interface AdapterItem<T> {

    @LayoutRes
    int getLayoutResId();

    /** Called once with the inflated layout. */
    void bindViews(View root);

    /** Called once after bindViews. */
    void setViews();

    /** Called on every bind. */
    void handleData(T t, int position);
}
