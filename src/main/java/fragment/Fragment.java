/*
 * Creates AnimationInfo lazily; every later ensure call returns the same instance.
 */
package fragment;

/** A part of an activity's UI; its animation details are made on first use. */
public class Fragment {
    public AnimationInfo animationInfo;

    public AnimationInfo ensureAnimationInfo() {
        // While the field is null, the first caller creates it.
        if (animationInfo == null) {
            animationInfo = new AnimationInfo();
        }
        return animationInfo;
    }

    /** How the fragment enters and leaves. */
    public static final class AnimationInfo {
    }
}
