// Small stand-in for the support library's DefaultItemAnimator, written for this app (not the
// real library). RecyclerView here does not animate, so it carries nothing.
package android.support.v7.widget;

public class DefaultItemAnimator {
}
