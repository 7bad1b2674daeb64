package popup;

/**
 * Size of the popup picker window, worked out by the picker screen from the display before its content is set.
 */
public final class PopupDimensions {
    public static int orientation;
    public static int width;
    public static int height;

    private PopupDimensions() {
    }
}
