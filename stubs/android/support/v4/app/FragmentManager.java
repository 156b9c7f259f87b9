// Stands in for android.support.v4.app.FragmentManager (com.android.support:support-v4), built on
// the framework's android.app.FragmentManager.
package android.support.v4.app;

public class FragmentManager {
    private final android.app.FragmentManager manager;

    FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public void popBackStack() {
        manager.popBackStack();
    }

    public int getBackStackEntryCount() {
        return manager.getBackStackEntryCount();
    }

    public void addOnBackStackChangedListener(OnBackStackChangedListener listener) {
        manager.addOnBackStackChangedListener(listener);
    }

    public void removeOnBackStackChangedListener(OnBackStackChangedListener listener) {
        manager.removeOnBackStackChangedListener(listener);
    }

    /**
     * Wraps the entry anew on each call, where the support library returns its own stored entry,
     * so entries cannot be compared by identity.
     */
    public BackStackEntry getBackStackEntryAt(int index) {
        final android.app.FragmentManager.BackStackEntry entry = manager.getBackStackEntryAt(index);
        return new BackStackEntry() {
            @Override
            public String getName() {
                return entry.getName();
            }

            @Override
            public CharSequence getBreadCrumbTitle() {
                return entry.getBreadCrumbTitle();
            }
        };
    }

    public interface OnBackStackChangedListener extends android.app.FragmentManager.OnBackStackChangedListener {
    }

    public interface BackStackEntry {
        String getName();

        CharSequence getBreadCrumbTitle();
    }
}
