/*
 * Declares start, end, cancel, repeat and update callbacks plus listener registration, each taking
 * a TransitionTarget except the first two.
 */
package unnamed;

public interface AnimationListener {

    void onAnimationStart2();

    void onAnimationEnd2();

    void onAnimationCancel(TransitionTarget transition);

    void onAnimationRepeat(TransitionTarget transition);

    void onAnimationUpdate(TransitionTarget transition);

    void removeListener(TransitionTarget transition);

    void addListener(TransitionTarget transition);
}
