/*
 * Gives a pager page, and optionally a separate target view, a 3D look while it scrolls, using one
 * of three effects chosen by transformType. The constructor turns the screen density into a
 * factor, raised by 1.5 on tablets, and every camera distance scales with that factor. moveTo
 * takes a progress where 0 leaves the page unrotated and ±1 shifts it by a full page. It hides
 * pages outside that range and sets pivot, rotation, scale and, when asked, translation on the
 * rest. When transformTarget is set, the same motion is copied onto the inherited target view,
 * with pivots shifted by getCenteredTop or getCenteredLeft and by offset depending on
 * dismissEnabled.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import org.n277.lynxlauncher.R;

public final class PageTransformer3D extends SwipeDismissHelper {

    /**
     * Display density, multiplied by 1.5 on tablets; every camera distance in moveTo is a multiple
     * of it.
     */
    public final float density;
    public final int transformType;

    /**
     * Each branch of the switch computes the same factor, so transformType only matters in moveTo.
     * Example: density 2.0 with R.bool.isTablet true gives 3.0.
     */
    public PageTransformer3D(int transformType, Context context, boolean verticalPagerView) {
        super(verticalPagerView);

        this.transformType = transformType;

        switch (transformType) {
            case 0:
            default:
                float factor = context.getResources().getDisplayMetrics().density;
                if (context.getResources().getBoolean(R.bool.isTablet)) factor *= 1.5f;
                this.density = factor;
                break;
            case 1:
                factor = context.getResources().getDisplayMetrics().density;
                if (context.getResources().getBoolean(R.bool.isTablet)) factor *= 1.5f;
                density = factor;
                break;
            case 2:
                factor = context.getResources().getDisplayMetrics().density;
                if (context.getResources().getBoolean(R.bool.isTablet)) factor *= 1.5f;
                density = factor;
                break;
        }
    }

    @Override
    public final void moveTo(View view, float progress, boolean translate, boolean transformTarget, boolean manual) {
        // Runs before the visibility check, so it also reaches pages that end up hidden.
        applyBackgroundAlpha(view, progress);
        // True for horizontal paging; only the default effect reads it.
        boolean isIntelliX = !vertical;
        final float distance;
        switch (transformType) {
            case 0:
                // Shrink strength at mid-swipe is 0.17 for vertical and 0.13 for horizontal
                // paging. With a factor of 3.0, the horizontal camera distance is 9600.
                float rotation_factor = vertical ? 0.17f : 0.13f;
                distance = (vertical ? 2600 : 3200) * density;
                view.setCameraDistance(distance);

                // In this effect a page at exactly ±1 is already hidden; the default effect only
                // hides pages beyond ±1.
                if (progress <= -1.0f || progress >= 1.0f) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);

                    final float scale;

                    // scale = 1 - strength * sin(|progress| * π), which is 1 at 0 and at ±1 and
                    // smallest at ±0.5. Example: horizontal paging at progress -0.5 gives 1 - 0.13
                    // * 1 = 0.87. Pages on the negative side pivot on their right or bottom edge,
                    // pages on the positive side on their left or top edge.
                    if (progress <= 0.0F) {
                        scale = 1.0F - rotation_factor * (float) Math.sin((-progress) * Math.PI);

                        if (vertical) {
                            view.setPivotY(view.getHeight());
                        } else {
                            view.setPivotX(view.getWidth());
                        }
                    } else {
                        scale = 1.0F - rotation_factor * (float) Math.sin(progress * Math.PI);

                        if (vertical) {
                            view.setPivotY(0.0f);
                        } else {
                            view.setPivotX(0.0f);
                        }
                    }

                    view.setScaleX(scale);
                    view.setScaleY(scale);

                    // Rotation is 35 degrees per unit of progress, so a horizontal page at
                    // progress 0.5 turns -17.5 degrees around Y. Only vertical paging fades the
                    // page.
                    if (vertical) {
                        view.setPivotX(((float) view.getWidth()) / 2.0f);
                        view.setRotationX(progress * 35.0f);
                        // Shifts by height or width times progress, e.g. width 1080 at progress
                        // -0.25 gives -270 px; when translate is false, any earlier translation is
                        // left in place.
                        if (translate) {
                            view.setTranslationY((float) view.getHeight() * progress);
                        }
                        applyFadeAlpha(view, progress);
                    } else {
                        view.setPivotY(((float) view.getHeight()) / 2.0f);
                        view.setRotationY((-progress) * 35.0f);
                        if (translate) {
                            view.setTranslationX((float) view.getWidth() * progress);
                        }
                    }

                    // The target's pivot is the page's pivot moved by getCenteredTop() or
                    // getCenteredLeft(view). Vertically, with dismissEnabled the base is the page
                    // height on the negative side and 0 on the positive side; without it the base
                    // is offset or minus the page height.
                    if (transformTarget) {
                        if (progress <= 0.0F) {
                            if (vertical) {
                                if (dismissEnabled) {
                                    target.setPivotY(view.getHeight() - this.getCenteredTop());
                                } else {
                                    target.setPivotY(offset - this.getCenteredTop());
                                }
                            } else {
                                target.setPivotX(view.getWidth() - getCenteredLeft(view));
                            }
                        } else {
                            if (vertical) {
                                if (dismissEnabled) {
                                    target.setPivotY(0 - this.getCenteredTop());
                                } else {
                                    target.setPivotY(0 - view.getHeight() - this.getCenteredTop());
                                }
                            } else {
                                target.setPivotX(0 - getCenteredLeft(view));
                            }
                        }

                        target.setCameraDistance(distance);
                        target.setVisibility(View.VISIBLE);

                        // The target always takes the page's scale, rotation and translation,
                        // whatever the translate flag says.
                        target.setScaleX(scale);
                        target.setScaleY(scale);
                        if (vertical) {
                            target.setPivotX(view.getWidth() * 0.5f);
                            target.setRotationX(progress * 35.0f);
                            target.setTranslationY((float) view.getHeight() * progress);
                            applyFadeAlpha(target, progress);
                        } else {
                            // Horizontal pivot Y is half the page height with dismissEnabled,
                            // otherwise offset minus half the height minus getCenteredTop().
                            if (dismissEnabled) {
                                target.setPivotY(view.getHeight() * 0.5f);
                            } else {
                                target.setPivotY(-view.getHeight() * 0.5f + offset - this.getCenteredTop());
                            }
                            target.setRotationY(-35.0f * progress);
                            target.setTranslationX((float) view.getWidth() * progress);
                        }
                    }
                }
                break;
            case 1:
                // Turns the page by up to 89 degrees, linear in |progress| (horizontal progress
                // 0.5 gives 44.5 degrees), around its right or bottom edge on the negative side
                // and its left or top edge on the positive side. Vertical paging uses 4500 instead
                // of 3200 times density as camera distance.
                distance = (vertical ? 4500 : 3200) * density;
                view.setCameraDistance(distance);

                if (progress <= -1.0f || progress >= 1.0f) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);
                    // Alpha is reset to fully opaque here; in vertical paging, applyFadeAlpha then
                    // replaces it.
                    view.setAlpha(1.0F);

                    if (progress <= 0.0F) {
                        if (vertical) {
                            view.setPivotX(view.getWidth() * 0.5f);
                            view.setPivotY(view.getHeight());
                            view.setRotationX(Math.abs(progress) * 89.0F);
                            if (translate) {
                                view.setTranslationY((float) view.getHeight() * progress);
                            }
                            applyFadeAlpha(view, progress);
                        } else {
                            view.setPivotX(view.getWidth());
                            view.setPivotY(view.getHeight() * 0.5f);
                            view.setRotationY(Math.abs(progress) * -89.0F);
                            if (translate) {
                                view.setTranslationX((float) view.getWidth() * progress);
                            }
                        }
                    } else {
                        if (vertical) {
                            view.setPivotX(view.getWidth() * 0.5f);
                            view.setPivotY(0.0F);
                            view.setRotationX(Math.abs(progress) * -89.0F);
                            if (translate) {
                                view.setTranslationY((float) view.getHeight() * progress);
                            }
                            applyFadeAlpha(view, progress);
                        } else {
                            view.setPivotX(0.0F);
                            view.setPivotY(view.getHeight() * 0.5f);
                            view.setRotationY(Math.abs(progress) * 89.0F);
                            if (translate) {
                                view.setTranslationX((float) view.getWidth() * progress);
                            }
                        }
                    }

                    // The target copies the page's rotation sign, scale-free motion and
                    // translation, and its Z translation is reset to 0.
                    if (transformTarget && !(progress < -1.0F) && !(progress > 1.0F)) {
                        target.setCameraDistance(distance);
                        target.setVisibility(View.VISIBLE);

                        if (progress <= 0.0F) {
                            if (vertical) {
                                // Vertical pivot Y base: the page height with dismissEnabled,
                                // otherwise offset; getCenteredTop() is subtracted in both cases.
                                if (dismissEnabled) {
                                    target.setPivotY(view.getHeight() - getCenteredTop());
                                } else {
                                    target.setPivotY(offset - this.getCenteredTop());
                                }

                                target.setPivotX(target.getWidth() * 0.5f);
                                target.setTranslationY((float) view.getHeight() * progress);
                                target.setTranslationZ(0.0F);
                                target.setRotationX(Math.abs(progress) * 89.0F);
                                applyFadeAlpha(target, progress);
                            } else {
                                // Horizontal pivot Y is half the height with dismissEnabled,
                                // otherwise offset minus half the height; unlike the first effect,
                                // getCenteredTop() is not subtracted here.
                                if (dismissEnabled) {
                                    target.setPivotY(view.getHeight() * 0.5f);
                                } else {
                                    target.setPivotY(-view.getHeight() * 0.5f + offset);
                                }

                                target.setPivotX(view.getWidth() - this.getCenteredLeft(view));
                                target.setTranslationX((float) view.getWidth() * progress);
                                target.setTranslationZ(0.0F);
                                target.setRotationY(Math.abs(progress) * -89.0F);
                            }
                        } else {
                            if (vertical) {
                                if (dismissEnabled) {
                                    target.setPivotY(0 - this.getCenteredTop());
                                } else {
                                    target.setPivotY(-view.getHeight() + offset - this.getCenteredTop());
                                }

                                target.setPivotX(target.getWidth() * 0.5f);
                                target.setTranslationY((float) view.getHeight() * progress);
                                target.setTranslationZ(0.0F);
                                target.setRotationX(Math.abs(progress) * -89.0F);
                                applyFadeAlpha(target, progress);
                            } else {

                                target.setPivotX(0 - this.getCenteredLeft(view));
                                if (dismissEnabled) {
                                    target.setPivotY(view.getHeight() * 0.5f);
                                } else {
                                    target.setPivotY(-view.getHeight() * 0.5f + offset);
                                }
                                target.setTranslationX((float) view.getWidth() * progress);
                                target.setTranslationZ(0.0F);
                                target.setRotationY(Math.abs(progress) * 89.0F);
                            }
                        }
                    }
                }
                break;
            default:
                // Shortest camera distance of the three effects, 1500 times density.
                distance = 1500f * density;
                view.setCameraDistance(distance);

                // Strict bounds, so a page at exactly ±1 stays visible in this effect.
                if (progress < -1.0f || progress > 1.0f) {
                    view.setVisibility(View.INVISIBLE);
                } else {
                    view.setVisibility(View.VISIBLE);

                    // rotation = -30 * progress; width shrinks by sin of 1.5 times the angle and
                    // height by 0.6 times sin of the angle. Example: progress 0.5 gives rotation
                    // -15, scaleX = 1 - sin(22.5°) ≈ 0.617 and scaleY = 1 - 0.6 * sin(15°) ≈
                    // 0.845; at progress 1 they reach ≈ 0.293 and 0.7.
                    float rotation = -30.0f * progress;
                    float scaleX = 1 - (float) Math.sin(Math.toRadians(Math.abs(rotation * 1.5)));
                    float scaleY = 1 - (float) Math.sin(Math.toRadians(Math.abs(rotation))) * 0.6f;

                    if (isIntelliX) {
                        // Pivot on the right edge for negative progress and on the left edge
                        // otherwise, at integer half height.
                        view.setPivotX(progress < 0 ? view.getWidth() : 0);
                        view.setPivotY(view.getHeight() >> 1);
                        view.setRotationY(rotation);

                        if (translate) {
                            view.setTranslationX((float) view.getWidth() * progress);
                        } else {
                            // Unlike the other effects, translation is reset to 0 when translate
                            // is false.
                            view.setTranslationX(0f);
                        }
                    } else {
                        view.setPivotY(progress < 0 ? view.getHeight() : 0);
                        view.setPivotX(view.getWidth() >> 1);
                        // The X rotation uses the negated angle, and the scales are swapped below
                        // so the stronger shrink lies along the paging axis.
                        view.setRotationX(-rotation);

                        if (translate) {
                            view.setTranslationY((float) view.getHeight() * progress);
                        } else {
                            view.setTranslationY(0f);
                        }

                        applyFadeAlpha(view, progress);

                        // Vertical pages swap the horizontal and vertical scale
                        float swap = scaleX;
                        scaleX = scaleY;
                        scaleY = swap;
                    }
                    view.setScaleX(scaleX);
                    view.setScaleY(scaleY);

                    // The target copies the final, possibly swapped, scales and the page's
                    // rotation, and its translation is always applied.
                    if (transformTarget) {
                        target.setCameraDistance(distance);
                        target.setVisibility(View.VISIBLE);

                        target.setScaleX(scaleX);
                        target.setScaleY(scaleY);
                        if (isIntelliX) {
                            // Horizontal target pivot X is the page's pivot edge minus
                            // getCenteredLeft(view).
                            target.setPivotX((progress < 0 ? view.getWidth() : 0) - this.getCenteredLeft(view));
                            if (dismissEnabled) {
                                target.setPivotY(view.getHeight() * 0.5f);
                            } else {
                                target.setPivotY(-view.getHeight() * 0.5f + offset);
                            }
                            target.setRotationY(rotation);
                            target.setTranslationX((float) view.getWidth() * progress);
                        } else {
                            target.setPivotX(target.getWidth() * 0.5f);
                            if (dismissEnabled) {
                                // Vertical base pivot Y is the height or 0 with dismissEnabled,
                                // and offset or minus the height without it; getCenteredTop() is
                                // then subtracted.
                                target.setPivotY(progress < 0 ? view.getHeight() - this.getCenteredTop() : 0 - this.getCenteredTop());
                            } else {
                                target.setPivotY((progress < 0 ? offset : -view.getHeight()) - this.getCenteredTop());
                            }

                            applyFadeAlpha(target, progress);

                            target.setRotationX(-rotation);
                            target.setTranslationY((float) view.getHeight() * progress);
                        }
                    }
                }
                break;
        }

    }
}
