package support;

import android.app.Activity;
import android.app.Fragment;

import com.ss.union.game.sdk.common.dialog.MainDialog;

import java.util.List;

/**
 * The pages shown in the SDK's dialogs over an activity.
 */
public final class Dialogs {

    private Dialogs() {
    }

    /**
     * The top page of the last shown dialog whose top page is of this type, or null.
     */
    public static <T extends Fragment> T shown(Activity activity, Class<T> type) {
        List<Fragment> fragments = activity.getFragmentManager().getFragments();
        // The search runs from the last fragment back, so the most recently added dialog wins. A
        // dialog whose top page has no view yet is passed over.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof MainDialog) {
                List<Fragment> pages = ((MainDialog) fragments.get(i)).getFragments();
                Fragment top = pages.isEmpty() ? null : pages.get(pages.size() - 1);
                // isInstance(null) is false, so a dialog with an empty page stack is skipped here.
                if (type.isInstance(top) && top.getView() != null) {
                    return type.cast(top);
                }
            }
        }
        return null;
    }
}
