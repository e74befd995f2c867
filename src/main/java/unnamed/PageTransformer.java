/*
 * Positions, scales, fades and rotates a page view, and when asked the inherited target view, from
 * a swipe offset, choosing one of five effects by animationType. moveTo does the work. onViewFloat
 * sends type 2 straight to moveTo with every flag off and leaves other types to
 * SwipeDismissHelper. Offsets strictly between -1 and 1 count as on screen, and four of the five
 * effects hide the view outside that range. The vertical, target, dismissEnabled and offset fields
 * come from the superclass.
 */
package unnamed;

import android.view.View;

public final class PageTransformer extends SwipeDismissHelper {
	/**
	 * Chooses the effect in moveTo: 0, 1, 2 or 3, with any other value giving the rotating
	 * default.
	 */
	public final int animationType;

	public PageTransformer(int type, boolean vertical) {
		super(vertical);
		this.animationType = type;
	}

	@Override
	public void onViewFloat(View view, float offset) {
		switch (animationType) {
		case 2: {
			// Type 2 ignores sync here, so the page gets no translation along the swipe axis: only
			// background alpha, visibility, zeroing of the cross axis and, when vertical, the fade
			// are applied.
			moveTo(view, offset, false, false, false);
			break;
		}

		default:
			super.onViewFloat(view, offset);
			break;
		}
	}

	/**
	 * preserve also drives the inherited target, transpose (type 3 only) negates the offset, and
	 * sync turns the page's own translation on or off, in the direction each case shows. The
	 * parameter offset shadows the inherited field, so the field is always written this.offset.
	 */
	@Override
	public final void moveTo(View view, float offset, boolean sync, boolean preserve, boolean transpose) {
		switch (animationType) {
		case 0: {
			// Only type 0 drops NaN and infinite offsets, and it does so before any property is
			// set.
			if (Float.isNaN(offset) || offset == Float.NEGATIVE_INFINITY || offset == Float.POSITIVE_INFINITY)
				break;

			applyBackgroundAlpha(view, offset);

			// An offset of exactly ±1 already counts as fully off screen.
			if (offset <= -1.0f || offset >= 1.0f)
				view.setVisibility(View.INVISIBLE);
			else if (offset <= 0.0f) {
				// Leaving side, offset in (-1, 0]: the page keeps full size. Vertical slides by
				// offset × height and fades; horizontal stays opaque and slides only when sync is
				// set.
				view.setVisibility(View.VISIBLE);

				view.setScaleX(1.0f);
				view.setScaleY(1.0f);

				if (vertical) {
					view.setTranslationY(offset * view.getHeight());

					applyFadeAlpha(view, offset);
				} else {
					if (sync) {
						view.setTranslationX(offset * view.getWidth());
					}

					view.setAlpha(1.0f);
				}

				if (preserve) {
					applyFadeOverlay(view, offset, 1.0f);
				}
			} else {
				view.setVisibility(View.VISIBLE);

				view.setAlpha(1.0f - offset);

				// Scale drops from 1 at offset 0 toward 0.75 near 1; e.g. offset 0.4 gives alpha
				// 0.6 and scale 0.75 + 0.25 × 0.6 = 0.9.
				float value = 0.75f + 0.25f * (1.0f - Math.abs(offset));

				view.setScaleX(value);
				view.setScaleY(value);

				view.setPivotX(view.getWidth() * 0.5f);
				view.setPivotY(view.getHeight() * 0.5f);

				// Without sync the entering page shifts by −offset × its size, the opposite sign
				// of the leaving side's shift.
				if (!sync) {
					if (vertical) {
						view.setTranslationY(-offset * view.getHeight());
					} else {
						view.setTranslationX(-offset * view.getWidth());
					}
				}

				if (preserve) {
					applyFadeOverlay(view, offset, value);
				}
			}

			break;
		}

		// Type 1 squashes the page along the swipe axis: scale 1 + offset when leaving and 1 −
		// offset when entering. The pivot sits at the top or left when leaving and at the bottom
		// or right when entering, e.g. offset −0.25 gives scale 0.75 anchored at the top or left.
		case 1: {
			applyBackgroundAlpha(view, offset);

			if (offset <= -1.0f || offset >= 1.0f)
				view.setVisibility(View.INVISIBLE);
			else {
				if (offset <= 0.0f) {
					view.setVisibility(View.VISIBLE);

					if (vertical) {
						view.setPivotY(0.0f);
						view.setScaleY(1.0f + offset);
					} else {
						view.setPivotX(0.0f);
						view.setScaleX(1.0f + offset);
					}
				} else {
					view.setVisibility(View.VISIBLE);

					if (vertical) {
						view.setPivotY(view.getHeight());
						view.setScaleY(1.0f - offset);
					} else {
						view.setPivotX(view.getWidth());
						view.setScaleX(1.0f - offset);
					}
				}

				if (!sync) {
					if (vertical) {
						view.setTranslationY(-view.getHeight() * offset);
					} else {
						view.setTranslationX(-view.getWidth() * offset);
					}
				}

				// The target copies the page's scale. Its pivot is shifted by getCenteredTop() or
				// getCenteredLeft(view), and when vertical also depends on dismissEnabled and the
				// inherited this.offset.
				if (preserve) {
					target.setVisibility(View.VISIBLE);

					if (offset <= 0.0f) {
						if (vertical) {
							if (dismissEnabled) {
								target.setPivotY(-getCenteredTop());
							} else {
								target.setPivotY(-view.getHeight() + this.offset - getCenteredTop());
							}

							target.setScaleY(1.0f + offset);
						} else {
							target.setPivotX(-getCenteredLeft(view));
							target.setScaleX(1.0f + offset);
						}
					} else {
						if (vertical) {
							if (dismissEnabled) {
								target.setPivotY(view.getHeight() - getCenteredTop());
							} else {
								target.setPivotY(this.offset - getCenteredTop());
							}

							target.setScaleY(1.0f - offset);
						} else {
							target.setPivotX(view.getWidth() - getCenteredLeft(view));
							target.setScaleX(1.0f - offset);
						}
					}
				}
			}

			break;
		}

		// Type 2 only slides: the page, and with preserve the target, translate by offset × size
		// along the swipe axis while the other axis is zeroed; vertical also fades. The target
		// always slides, but the page slides only with sync.
		case 2: {
			applyBackgroundAlpha(view, offset);

			view.setVisibility(View.VISIBLE);

			if (preserve) {
				target.setVisibility(View.VISIBLE);

				if (vertical) {
					target.setTranslationX(0.0f);
					target.setTranslationY(offset * view.getHeight());

					applyFadeAlpha(target, offset);
				} else {
					target.setTranslationX(offset * view.getWidth());
					target.setTranslationY(0.0f);
				}
			}

			if (vertical) {
				view.setTranslationX(0.0f);

				if (sync) {
					view.setTranslationY(offset * view.getHeight());
				}

				applyFadeAlpha(view, offset);
			} else {
				if (sync) {
					view.setTranslationX(offset * view.getWidth());
				}

				view.setTranslationY(0.0f);
			}

			break;
		}

		// Type 3: a leaving page fades and drifts by 15% of its height, and an entering page fades
		// and shrinks toward 0.85 about its centre.
		case 3: {
			applyBackgroundAlpha(view, offset);

			// The sign flip comes after applyBackgroundAlpha has used the raw offset. It swaps the
			// leaving and entering roles, and the drift formula below is negated too.
			if (transpose) {
				offset = -offset;
			}

			if (offset <= -1.0f || offset >= 1.0f)
				view.setVisibility(View.INVISIBLE);
			else {
				if (offset <= 0.0f) {
					view.setVisibility(View.VISIBLE);

					view.setAlpha(1.0f + offset);

					view.setScaleX(1.0f);
					view.setScaleY(1.0f);

					if (!transpose) {
						view.setTranslationY(view.getHeight() * offset * 0.15f);
					} else {
						view.setTranslationY(-view.getHeight() * offset * 0.15f);
					}

					if (preserve) {
						applyFadeOverlayAlpha(view, offset, 1.0f, transpose);
					}
				} else {
					view.setVisibility(View.VISIBLE);

					view.setAlpha(1.0f - offset);

					// Scale goes from 1 at offset 0 toward 0.85 at 1; e.g. offset 0.5 gives 0.85 +
					// 0.15 × 0.5 = 0.925.
					float value = 0.85f + 0.14999998f * (1.0f - Math.abs(offset));

					view.setScaleX(value);
					view.setScaleY(value);

					view.setPivotX(view.getWidth() * 0.5f);
					view.setPivotY(view.getHeight() * 0.5f);

					if (preserve) {
						applyFadeOverlayAlpha(view, offset, value, transpose);
					}
				}
			}

			break;
		}

		// The default effect rotates the page by 15° per unit of offset about a bottom corner,
		// with a slight lift and shrink that peak mid-swipe. Here exactly ±1 stays visible.
		default: {
			applyBackgroundAlpha(view, offset);

			if (offset < -1.0f || offset > 1.0f)
				view.setVisibility(View.INVISIBLE);
			else {
				view.setVisibility(View.VISIBLE);

				float rotation = 15.0f * offset;

				// For negative offsets the pivot is the bottom-right corner, otherwise the
				// bottom-left, since pivotY is set to the height below.
				float pivotX = (offset < 0.0f ? view.getWidth() : 0.0f);

				// A sine dip with its lowest point 0.96 at |offset| 0.5; e.g. offset 0.3 gives 1 −
				// sin(0.3π) × 0.04 ≈ 0.968, so the page is lifted by about 3.2% of its height.
				float timeFactor = 1.0f - (float) Math.sin(Math.abs(offset) * Math.PI) * 0.04f;
				float scaleParam = 0.0666f;

				float value = Math.abs(offset);

				// Shrink is 0.2 × the distance to the nearest whole page, capped at 0.0666; e.g.
				// offset 0.3 or 0.7 gives 1 − 0.06 = 0.94, while 0.4 would give 0.08 and is capped
				// to 0.9334.
				float scaleFactor = 1.0f
						- Math.min(scaleParam, (value > 0.5f ? 1.0f - value : value) * 0.2f);

				view.setScaleX(scaleFactor);
				view.setScaleY(scaleFactor);

				view.setTranslationY(-(float) view.getHeight() * (1.0f - timeFactor));

				view.setPivotX(pivotX);
				view.setPivotY(view.getHeight());

				view.setRotation(rotation);

				if (sync) {
					view.setTranslationX(offset * view.getWidth());
				}

				if (preserve) {
					target.setVisibility(View.VISIBLE);

					target.setTranslationY(-view.getHeight() * (1.0f - timeFactor));
					target.setTranslationX(offset * view.getWidth());

					target.setScaleX(scaleFactor);
					target.setScaleY(scaleFactor);

					// Subtraction binds tighter than >>, so this adds half the width difference,
					// rounded down; e.g. widths 300 and 200 add 50.
					target.setPivotX(pivotX + (target.getWidth() - view.getWidth() >> 1));

					// The same precedence applies: this halves (this.offset − target height),
					// using the inherited field rather than the parameter.
					if (dismissEnabled) {
						target.setPivotY(view.getHeight() - (this.offset - target.getHeight() >> 1));
					} else {
						target.setPivotY(this.offset - (this.offset - target.getHeight() >> 1));
					}

					target.setRotation(rotation);
				}
			}

			break;
		}
		}
	}

	/**
	 * Applies type 0's treatment to the inherited target. For offset ≤ 0 it slides the target at
	 * full size (vertical also fades, horizontal stays opaque). For offset > 0 it fades with alpha
	 * 1 − offset and uses the given scale about the target's horizontal centre. middleView
	 * supplies the size used for slides and pivots.
	 */
	public void applyFadeOverlay(View middleView, float offset, float scale) {
		target.setVisibility(View.VISIBLE);

		if (offset <= 0.0f) {
			target.setScaleX(1.0f);
			target.setScaleY(1.0f);

			if (vertical) {
				target.setTranslationY(offset * middleView.getHeight());

				applyFadeAlpha(target, offset);
			} else {
				target.setAlpha(1.0f);

				target.setTranslationX(offset * middleView.getWidth());
			}
		} else {
			target.setAlpha(1.0f - offset);

			target.setTranslationX(0.0f);

			target.setScaleX(scale);
			target.setScaleY(scale);

			// Half the target width, rounded down by the shift.
			target.setPivotX(target.getWidth() >> 1);

			if (dismissEnabled) {
				target.setPivotY(middleView.getHeight() * 0.5f - getCenteredTop());
			} else {
				target.setPivotY(-middleView.getHeight() * 0.5f + this.offset - getCenteredTop());
			}
		}
	}

	/**
	 * Type 3's counterpart for the target. For offset ≤ 0 it fades with alpha 1 + offset and
	 * drifts by 0.666 × its own height, or by −0.15 × middleView's height when transpose is set.
	 * For offset > 0 it clears the translation and scales about its centre.
	 */
	public void applyFadeOverlayAlpha(View middleView, float offset, float scale, boolean transpose) {
		target.setVisibility(View.VISIBLE);

		if (offset <= 0.0f) {
			target.setAlpha(1.0f + offset);

			target.setScaleX(1.0f);
			target.setScaleY(1.0f);

			if (!transpose) {
				target.setTranslationY(offset * target.getHeight() * 0.666f);
			} else {
				target.setTranslationY(-middleView.getHeight() * offset * 0.15f);
			}
		} else {
			target.setAlpha(1.0f - offset);

			target.setTranslationX(0.0f);
			target.setTranslationY(0.0f);

			target.setScaleX(scale);
			target.setScaleY(scale);

			target.setPivotX(target.getWidth() >> 1);

			if (dismissEnabled) {
				target.setPivotY(middleView.getHeight() * 0.5f - getCenteredTop());
			} else {
				target.setPivotY(-middleView.getHeight() * 0.5f + this.offset - getCenteredTop());
			}
		}
	}
}
