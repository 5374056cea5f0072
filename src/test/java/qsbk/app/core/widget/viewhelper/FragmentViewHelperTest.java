/*
 * Checks that a ViewHelper taken from a fragment acts on the fragment's current view. The fragment
 * is replaced with a back-stack entry, which destroys its view; popping the entry creates a new
 * view, and setText must reach the new TextView rather than the destroyed one. TextFragment
 * supplies one TextView with id text1.
 */
package qsbk.app.core.widget.viewhelper;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A fragment's view helper after the fragment's view is destroyed on the back stack and made again. */
@RunWith(RobolectricTestRunner.class)
public class FragmentViewHelperTest {

    public static class TextFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView text = new TextView(requireContext());
            text.setId(android.R.id.text1);
            return text;
        }
    }

    @Test
    public void setterReachesTheRecreatedView() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        TextFragment fragment = new TextFragment();
        // commitNow ensures the fragment's view exists before ViewHelper.of and the first setText.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewHelper helper = ViewHelper.of(fragment);
        helper.setText(android.R.id.text1, "first");

        // The plain Fragment replaces TextFragment; adding the transaction to the back stack keeps
        // TextFragment alive while its view is destroyed.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new Fragment())
                .addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        // Popping restores TextFragment and calls onCreateView again, which makes a new TextView.
        activity.getSupportFragmentManager().popBackStackImmediate();
        helper.setText(android.R.id.text1, "second");

        // requireView returns the recreated view, so the check fails if the helper still pointed
        // at the first TextView.
        assertEquals("second", ((TextView) fragment.requireView().findViewById(android.R.id.text1)).getText().toString());
    }
}
