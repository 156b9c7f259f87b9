// Stands in for android.support.v4.app.Fragment (com.android.support:support-v4), built on the
// framework's android.app.Fragment: each fragment runs in its activity through a framework
// fragment (Host) that hands it the lifecycle calls.
package android.support.v4.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    private static final String CLASS = "support:class", ARGUMENTS = "support:arguments";

    Host host = new Host();

    public Fragment() {
        host.fragment = this;
        Bundle state = new Bundle();
        state.putString(CLASS, getClass().getName());
        host.setArguments(state);
    }

    public void setArguments(Bundle args) {
        host.getArguments().putBundle(ARGUMENTS, args);
    }

    public final Bundle getArguments() {
        return host.getArguments().getBundle(ARGUMENTS);
    }

    public final FragmentActivity getActivity() {
        return (FragmentActivity) host.getActivity();
    }

    /**
     * Wraps the framework manager in a new object on each call, so two calls give different
     * instances; the support library returns the same manager each time.
     */
    public final FragmentManager getFragmentManager() {
        return host.getFragmentManager() == null ? null : new FragmentManager(host.getFragmentManager());
    }

    public final Resources getResources() {
        return host.getResources();
    }

    public final String getString(int resId) {
        return host.getString(resId);
    }

    public void startActivity(Intent intent) {
        host.startActivity(intent);
    }

    public void startActivityForResult(Intent intent, int requestCode) {
        host.startActivityForResult(intent, requestCode);
    }

    public final void requestPermissions(String[] permissions, int requestCode) {
        host.requestPermissions(permissions, requestCode);
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDetach() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * The framework fragment a support fragment runs in. When the activity is recreated, the
     * framework makes a new Host, which makes a new fragment of the class its arguments name.
     */
    public static class Host extends android.app.Fragment {
        Fragment fragment;

        /**
         * Only attach, create, createView, resume, pause, detach and the activity and permission
         * results reach the support fragment; its onStart, onStop, onViewCreated and onDestroy,
         * which the support library calls, do not exist here.
         */
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (fragment == null) {
                try {
                    fragment = (Fragment) Class.forName(getArguments().getString(CLASS)).newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                fragment.host = this;
            }
            fragment.onAttach(context);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            fragment.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return fragment.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onResume() {
            super.onResume();
            fragment.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            fragment.onPause();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            fragment.onDetach();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
