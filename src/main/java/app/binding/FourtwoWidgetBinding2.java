/*
 * Binds the fourtwo_hor_app_widget layout to typed fields: inflate builds the view tree and passes
 * its root to bind, which looks up eighteen child views by id, in a fixed order. The root itself
 * is kept twice, as rootView and as fourtwoWidget. Every field is final and set once in the
 * private constructor, which only bind calls, so a binding exists only if all eighteen lookups
 * succeeded. If any lookup fails, bind throws a NullPointerException that names the first missing
 * view instead of returning a binding with missing fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import kr.or.dordevik.R;

public final class FourtwoWidgetBinding2 implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView asthmaStateIcon;

    @NonNull
    public final TextView asthmaStateText;

    @NonNull
    public final ImageView cityIcon;

    @NonNull
    public final TextView cityText;

    @NonNull
    public final ImageView coldStateIcon;

    @NonNull
    public final TextView coldStateText;

    @NonNull
    public final ImageView dermatitisStateIcon;

    @NonNull
    public final TextView dermatitisStateText;

    @NonNull
    public final ImageView eyeStateIcon;

    @NonNull
    public final TextView eyeStateText;

    @NonNull
    public final ImageView foodStateIcon;

    @NonNull
    public final TextView foodStateText;

    /**
     * Holds the same object as rootView: bind fills it from a cast of the root, not from a lookup.
     */
    @NonNull
    public final LinearLayout fourtwoWidget;

    @NonNull
    public final TextView message1Text;

    @NonNull
    public final TextView message2Text;

    @NonNull
    public final TextView message3Text;

    @NonNull
    public final TextView message4Text;

    @NonNull
    public final TextView messageText;

    @NonNull
    public final TextView todayText;

    /**
     * bind passes the arguments by position, and many share the type TextView or ImageView. A
     * swapped argument would compile and silently bind the wrong view to a field.
     */
    private FourtwoWidgetBinding2(@NonNull LinearLayout rootView, @NonNull ImageView asthmaStateIcon,
            @NonNull TextView asthmaStateText, @NonNull ImageView cityIcon,
            @NonNull TextView cityText, @NonNull ImageView coldStateIcon,
            @NonNull TextView coldStateText, @NonNull ImageView dermatitisStateIcon,
            @NonNull TextView dermatitisStateText, @NonNull ImageView eyeStateIcon,
            @NonNull TextView eyeStateText, @NonNull ImageView foodStateIcon,
            @NonNull TextView foodStateText, @NonNull LinearLayout fourtwoWidget,
            @NonNull TextView message1Text, @NonNull TextView message2Text,
            @NonNull TextView message3Text, @NonNull TextView message4Text,
            @NonNull TextView messageText, @NonNull TextView todayText) {
        this.rootView = rootView;
        this.asthmaStateIcon = asthmaStateIcon;
        this.asthmaStateText = asthmaStateText;
        this.cityIcon = cityIcon;
        this.cityText = cityText;
        this.coldStateIcon = coldStateIcon;
        this.coldStateText = coldStateText;
        this.dermatitisStateIcon = dermatitisStateIcon;
        this.dermatitisStateText = dermatitisStateText;
        this.eyeStateIcon = eyeStateIcon;
        this.eyeStateText = eyeStateText;
        this.foodStateIcon = foodStateIcon;
        this.foodStateText = foodStateText;
        this.fourtwoWidget = fourtwoWidget;
        this.message1Text = message1Text;
        this.message2Text = message2Text;
        this.message3Text = message3Text;
        this.message4Text = message4Text;
        this.messageText = messageText;
        this.todayText = todayText;
    }

    /**
     * Returns the LinearLayout that inflate produced or bind was given; fourtwoWidget refers to
     * this same object.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FourtwoWidgetBinding2 inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FourtwoWidgetBinding2 inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach set to false, so it supplies layout parameters only.
        // The addView below does the attaching, so attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.fourtwo_hor_app_widget, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each required child in the order written and stops at the first null. For example,
     * if city_text is missing, the three lookups before it succeed and id is left at
     * R.id.city_text. The thrown message then ends with that view's resource name, in the form
     * package:id/city_text.
     */
    @NonNull
    public static FourtwoWidgetBinding2 bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        // id is declared before the labeled block because the code after the block reads it. Every
        // break follows an assignment to id, which Java's definite-assignment rule requires.
        missingId: {
            id = R.id.asthma_state_icon;
            ImageView asthmaStateIcon = ViewBindings.findChildViewById(rootView, id);
            if (asthmaStateIcon == null) {
                break missingId;
            }

            id = R.id.asthma_state_text;
            TextView asthmaStateText = ViewBindings.findChildViewById(rootView, id);
            if (asthmaStateText == null) {
                break missingId;
            }

            id = R.id.city_icon;
            ImageView cityIcon = ViewBindings.findChildViewById(rootView, id);
            if (cityIcon == null) {
                break missingId;
            }

            id = R.id.city_text;
            TextView cityText = ViewBindings.findChildViewById(rootView, id);
            if (cityText == null) {
                break missingId;
            }

            id = R.id.cold_state_icon;
            ImageView coldStateIcon = ViewBindings.findChildViewById(rootView, id);
            if (coldStateIcon == null) {
                break missingId;
            }

            id = R.id.cold_state_text;
            TextView coldStateText = ViewBindings.findChildViewById(rootView, id);
            if (coldStateText == null) {
                break missingId;
            }

            id = R.id.dermatitis_state_icon;
            ImageView dermatitisStateIcon = ViewBindings.findChildViewById(rootView, id);
            if (dermatitisStateIcon == null) {
                break missingId;
            }

            id = R.id.dermatitis_state_text;
            TextView dermatitisStateText = ViewBindings.findChildViewById(rootView, id);
            if (dermatitisStateText == null) {
                break missingId;
            }

            id = R.id.eye_state_icon;
            ImageView eyeStateIcon = ViewBindings.findChildViewById(rootView, id);
            if (eyeStateIcon == null) {
                break missingId;
            }

            id = R.id.eye_state_text;
            TextView eyeStateText = ViewBindings.findChildViewById(rootView, id);
            if (eyeStateText == null) {
                break missingId;
            }

            id = R.id.food_state_icon;
            ImageView foodStateIcon = ViewBindings.findChildViewById(rootView, id);
            if (foodStateIcon == null) {
                break missingId;
            }

            id = R.id.food_state_text;
            TextView foodStateText = ViewBindings.findChildViewById(rootView, id);
            if (foodStateText == null) {
                break missingId;
            }

            // The root is not looked up, since findChildViewById searches only below the given
            // view. It is cast instead, at this point in the order, so a root that is not a
            // LinearLayout throws ClassCastException before the message lookups run. A
            // ClassCastException here takes the place of any missing-view error for those later
            // ids.
            LinearLayout fourtwoWidget = (LinearLayout) rootView;

            id = R.id.message1_text;
            TextView message1Text = ViewBindings.findChildViewById(rootView, id);
            if (message1Text == null) {
                break missingId;
            }

            id = R.id.message2_text;
            TextView message2Text = ViewBindings.findChildViewById(rootView, id);
            if (message2Text == null) {
                break missingId;
            }

            id = R.id.message3_text;
            TextView message3Text = ViewBindings.findChildViewById(rootView, id);
            if (message3Text == null) {
                break missingId;
            }

            id = R.id.message4_text;
            TextView message4Text = ViewBindings.findChildViewById(rootView, id);
            if (message4Text == null) {
                break missingId;
            }

            id = R.id.message_text;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = R.id.today_text;
            TextView todayText = ViewBindings.findChildViewById(rootView, id);
            if (todayText == null) {
                break missingId;
            }

            // Reached only when all eighteen lookups returned non-null. The root is cast again
            // here and yields the same object as fourtwoWidget.
            return new FourtwoWidgetBinding2((LinearLayout) rootView, asthmaStateIcon,
                    asthmaStateText, cityIcon, cityText, coldStateIcon, coldStateText,
                    dermatitisStateIcon, dermatitisStateText, eyeStateIcon, eyeStateText,
                    foodStateIcon, foodStateText, fourtwoWidget, message1Text, message2Text,
                    message3Text, message4Text, messageText, todayText);
        }
        // getResourceName turns the numeric id into the package:type/entry name used in the
        // message, which reads better than a raw integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
