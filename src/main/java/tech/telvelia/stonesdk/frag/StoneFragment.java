/*
 * Base fragment whose loadDataStart hook does nothing unless a subclass overrides it.
 */
package tech.telvelia.stonesdk.frag;

import android.support.v4.app.Fragment;

/** Base fragment of the SDK; subclasses reload their data from the start in loadDataStart(). */
public class StoneFragment extends Fragment {

    public void loadDataStart() {
    }
}
