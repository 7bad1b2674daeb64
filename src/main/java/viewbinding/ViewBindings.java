/*
 * Provides a static helper that finds a view by id among a container's descendants, never matching
 * the container itself.
 */
package viewbinding;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;

public class ViewBindings {

    private ViewBindings() {}

    @Nullable
    @SuppressWarnings("TypeParameterUnusedInFormals")
    public static <T extends View> T findChildViewById(View view, @IdRes int id) {
        // A view that is not a ViewGroup has no children, so null is returned even if the view
        // itself carries the id.
        if (!(view instanceof ViewGroup)) {
            return null;
        }
        ViewGroup containerView = (ViewGroup) view;
        int childCount = containerView.getChildCount();
        for(int i = 0; i < childCount; i++) {
            View v = containerView.getChildAt(i);
            // Each child's findViewById searches that child and its subtree. Children are tried in
            // index order, and the first match wins.
            T foundView = v.findViewById(id);
            if(foundView != null) {
                return foundView;
            }
        }
        return null;
    }
}
