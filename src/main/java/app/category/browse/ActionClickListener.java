/*
 * Closes the owning browse fragment and then runs the action of one browse item. Both references
 * are set once, at construction.
 */
package app.category.browse;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * The item whose action runs after the fragment is dismissed.
     */
    public final BrowseFragment.BrowseItem callbacks;
    public final BrowseFragment owner;

    /**
     * The owner's dismiss() always runs before the item's action.
     */
    @Override
    public final void onClick(View view) {
        this.owner.dismiss();
        this.callbacks.action.invoke();
    }

    public ActionClickListener(BrowseFragment browseFragment, BrowseFragment.BrowseItem browseItem) {
        this.owner = browseFragment;
        this.callbacks = browseItem;
    }
}
