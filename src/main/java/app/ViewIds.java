/*
 * Gives the wall row's generated view ids fixed Java names, so code that reads a row can use these
 * instead of R.
 */
package app;

import com.evverex.she.hire.tbf.R;

/**
 * View ids of the wall row layout that AdvAdapter reads under these names.
 */
public final class ViewIds {
    public static final int language = R.id.language;
    public static final int location = R.id.location;
    public static final int open = R.id.open;
    public static final int openClick = R.id.openClick;
}
