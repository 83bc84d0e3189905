/*
 * Builds the whole bottom sheet in code, with no layout file: optional title and description
 * lines, then one tappable text row for each item added beforehand. Callers set title and
 * description, call addItem for each choice, then call show. onCreateView reads all three when the
 * sheet first builds its view, so items added after that don't appear until the view is built
 * again. Each row's click goes through ActionClickListener, which gets the fragment and that row's
 * item.
 */
package app.category.browse;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Bottom-sheet chooser: a title, a description and one row per added item. A tapped row closes
 * the sheet and then runs the item's action (see ActionClickListener).
 */
public final class BrowseFragment extends BottomSheetDialogFragment {
    /**
     * String resource ids of the header lines. 0 leaves the line out.
     */
    public int title;
    public int description;

    /**
     * Held only in this instance; onCreateView turns it into rows in insertion order.
     */
    private final ArrayList<BrowseItem> items = new ArrayList<>();

    public final void addItem(int icon, String label, String hint, Function0<Unit> action) {
        this.items.add(new BrowseItem(icon, label, hint, action));
    }

    public final void show(FragmentActivity activity) {
        // The tag under which the fragment manager records the sheet.
        this.show(activity.getSupportFragmentManager(), "BrowseFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels for the screen density, e.g. 32 px at density 2. It pads the
        // sheet, spaces the description from the rows and the icon from its text, and is halved
        // for each row's top and bottom.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        layout.setPadding(padding, padding, padding, padding);
        if (this.title != 0) {
            TextView titleView = new TextView(inflater.getContext());
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleView.setText(this.title);
            layout.addView(titleView);
        }
        if (this.description != 0) {
            TextView descriptionView = new TextView(inflater.getContext());
            descriptionView.setText(this.description);
            descriptionView.setPadding(0, 0, 0, padding);
            layout.addView(descriptionView);
        }
        // One row per item: icon on the start side, label over hint.
        for (BrowseItem item : this.items) {
            TextView row = new TextView(inflater.getContext());
            // Label and hint go on two lines of one TextView; a null hint shows as the text
            // "null", because string concatenation renders null that way.
            row.setText(item.label + "\n" + item.hint);
            // A relative start drawable puts the icon on the left in left-to-right locales and on
            // the right otherwise; the 0s mean no drawable on the other sides.
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, 0, 0, 0);
            row.setCompoundDrawablePadding(padding);
            row.setPadding(0, padding / 2, 0, padding / 2);
            row.setOnClickListener(new ActionClickListener(this, item));
            layout.addView(row);
        }
        return layout;
    }

    /**
     * One choice of the sheet: drawable resource id, label, hint and the action run on a tap.
     */
    public static final class BrowseItem {
        public final int icon;
        public final String label;
        public final String hint;
        public final Function0<Unit> action;

        public BrowseItem(int icon, String label, String hint, Function0<Unit> action) {
            this.icon = icon;
            this.label = label;
            this.hint = hint;
            this.action = action;
        }
    }
}
