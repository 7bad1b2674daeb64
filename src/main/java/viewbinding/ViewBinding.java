/*
 * Declares a type that exposes the root view of a bound layout, which is never null.
 */
package viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {

    @NonNull
    View getRoot();
}
