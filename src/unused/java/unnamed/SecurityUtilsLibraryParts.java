/*
 * Static helpers that turn animator XML into Animator objects, search hash-sorted parallel arrays,
 * write chain and widget relations into a LinearSystem, attach saved-state handles to a lifecycle
 * owner, complete a task from a Status, set tooltips and load a protobuf extension registry.
 * Animator inflation is one recursive path: createAnimatorFromXml walks the parser and hands each
 * animator element to parseValueAnimator, which builds values through createPropertyValuesHolder.
 * propertyValuesHolder elements and their keyframes are attached to the animator parsed just
 * before them. Every step reads the same XmlPullParser, so the parser's position decides whose
 * attributes are read. applyChainConstraints stores its chain walk in each ChainHead, and later
 * calls reuse it.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;
import android.view.InflateException;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.google.android.gms.common.api.Status;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.ServiceConfigurationError;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.n277.lynxlauncher.R;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
/**
 * Static members of the merged SecurityUtils that only library code used and that do not compile
 * against the real libraries, cut unchanged out of the build: the AnimatorInflaterCompat copy
 * (createAnimatorFromXml, parseValueAnimator, createPropertyValuesHolder), ConstraintLayout's Chain
 * and Optimizer (applyChainConstraints, applyWidgetConstraints), SimpleArrayMap.indexOf
 * (indexOfHash), lifecycle's saved-state support (getSavedStateHandles, extractSavedState,
 * enableSavedStateHandles), Play services' TaskUtil (setResultOrException), appcompat's
 * TooltipCompat (setTooltipText), protobuf's ExtensionRegistryLite loader (loadExtensionRegistry)
 * and MESSAGE_FACTORY, and the abstract applyTransform of Material's motion helpers.
 */
public abstract class SecurityUtilsLibraryParts {
    /**
     * Created once by the static initializer when the class loads, and shared by every reader as a
     * single instance.
     */
    public static final MessageFactory MESSAGE_FACTORY;

    static {
        MESSAGE_FACTORY = new MessageFactory();
    }

    /**
     * valueType uses the animator XML codes: 0 float, 1 int, 2 path, 3 color, 4 undefined. For 4,
     * the type comes from the values: any color literal selects color, and otherwise float.
     */
    public static PropertyValuesHolder createPropertyValuesHolder(TypedArray paramTypedArray, int paramInt1, int paramInt2, int paramInt3, String paramString) {
        // paramInt2 and paramInt3 are the TypedArray indices of the start and end values.
        // peekValue gives null for an entry that is not defined, and the type then stays 0, so
        // none of the later type tests match it.
        TypedValue fromValue = paramTypedArray.peekValue(paramInt2);
        boolean hasFrom = fromValue != null;
        int fromType = hasFrom ? fromValue.type : 0;
        TypedValue toValue = paramTypedArray.peekValue(paramInt3);
        boolean hasTo = toValue != null;
        int toType = hasTo ? toValue.type : 0;
        // Example: valueType 4 with a start value typed as a color becomes 3, and with two plain
        // numbers it becomes 0. From here on the value is 0, 1, 2 or 3.
        if (paramInt1 == 4) {
            if (hasFrom && isColorType(fromType) || hasTo && isColorType(toType)) {
                paramInt1 = 3;
            } else {
                paramInt1 = 0;
            }
        }
        // Only float takes the float branch. Int (1) and color (3) are both read as ints, and
        // color gets the gamma evaluator afterwards.
        boolean isFloat = paramInt1 == 0;
        PropertyValuesHolder holder = null;
        // Path data: a single parsed path animates to or from that path, and two paths must have
        // morphable node lists or inflation fails. If neither path parses, the result is null.
        if (paramInt1 == 2) {
            String fromPath = paramTypedArray.getString(paramInt2);
            String toPath = paramTypedArray.getString(paramInt3);
            PathNode[] fromNodes = ObjectUtils.parsePathData(fromPath);
            PathNode[] toNodes = ObjectUtils.parsePathData(toPath);
            if (fromNodes != null || toNodes != null) {
                if (fromNodes != null) {
                    PathDataEvaluator evaluator = new PathDataEvaluator(0);
                    if (toNodes != null) {
                        if (!ObjectUtils.canMorph(fromNodes, toNodes)) {
                            throw new InflateException(" Can't morph from " + fromPath + " to " + toPath);
                        }
                        return PropertyValuesHolder.ofObject(paramString, evaluator, fromNodes, toNodes);
                    }
                    return PropertyValuesHolder.ofObject(paramString, evaluator, new Object[]{fromNodes});
                }
                if (toNodes != null) {
                    return PropertyValuesHolder.ofObject(paramString, new PathDataEvaluator(0), new Object[]{toNodes});
                }
            }
            // A null result is left to the caller. parseValueAnimator, for one, then sets no
            // values on its animator.
            return null;
        }
        // Only color needs a custom evaluator. For float and int the evaluator stays null and the
        // holder keeps the default one.
        GammaArgbEvaluator argbEvaluator;
        if (paramInt1 == 3) {
            argbEvaluator = GammaArgbEvaluator.INSTANCE;
        } else {
            argbEvaluator = null;
        }
        // With neither value present, the float branch still returns a holder with a single 0.0
        // value, while the int branch returns null.
        if (isFloat) {
            if (hasFrom) {
                float from;
                // TypedValue type 5 is TYPE_DIMENSION and is read as pixels through getDimension.
                // Any other type is read as a plain number.
                if (fromType == 5) {
                    from = paramTypedArray.getDimension(paramInt2, 0.0F);
                } else {
                    from = paramTypedArray.getFloat(paramInt2, 0.0F);
                }
                holder = hasTo
                        ? PropertyValuesHolder.ofFloat(paramString, from,
                        toType == 5 ? paramTypedArray.getDimension(paramInt3, 0.0F) : paramTypedArray.getFloat(paramInt3, 0.0F))
                        : PropertyValuesHolder.ofFloat(paramString, from);
            } else {
                // With only an end value, that value alone goes to ofFloat. When neither value
                // exists, toType is 0, so the getFloat default of 0.0 becomes the single value.
                holder = PropertyValuesHolder.ofFloat(paramString,
                        toType == 5 ? paramTypedArray.getDimension(paramInt3, 0.0F) : paramTypedArray.getFloat(paramInt3, 0.0F));
            }
        } else if (hasFrom) {
            // This branch serves both int (1) and color (3). Values whose type isColorType accepts
            // are read with getColor, so a color reference yields its ARGB int rather than a
            // resource id.
            int from;
            if (fromType == 5) {
                // Dimensions are truncated to whole pixels here, so 12.7 px becomes 12.
                from = (int) paramTypedArray.getDimension(paramInt2, 0.0F);
            } else if (isColorType(fromType)) {
                from = paramTypedArray.getColor(paramInt2, 0);
            } else {
                from = paramTypedArray.getInt(paramInt2, 0);
            }
            if (hasTo) {
                // Each end is converted on its own, so the two may differ in kind. Example: a
                // dimension start of 12.7 px becomes 12, and a plain integer end of 40 stays 40.
                holder = PropertyValuesHolder.ofInt(paramString, from,
                        toType == 5 ? (int) paramTypedArray.getDimension(paramInt3, 0.0F)
                        : isColorType(toType) ? paramTypedArray.getColor(paramInt3, 0) : paramTypedArray.getInt(paramInt3, 0));
            } else {
                holder = PropertyValuesHolder.ofInt(paramString, from);
            }
        } else if (hasTo) {
            holder = PropertyValuesHolder.ofInt(paramString,
                    toType == 5 ? (int) paramTypedArray.getDimension(paramInt3, 0.0F)
                    : isColorType(toType) ? paramTypedArray.getColor(paramInt3, 0) : paramTypedArray.getInt(paramInt3, 0));
        }
        // Color holders interpolate with GammaArgbEvaluator, because the default integer evaluator
        // would blend the packed channels as one number.
        if (holder != null && argbEvaluator != null) {
            holder.setEvaluator(argbEvaluator);
        }
        return holder;
    }

    /**
     * The fixed key makes every call for the same owner return the same view model. Owners without
     * extras get the empty extras.
     */
    public static final SavedStateHandlesViewModel getSavedStateHandles(DataProvider owner) {
        // A new factory and a new SearchCache are built on every call. Only the owner's store and
        // the fixed key decide which view model comes back.
        SettingsAction factory = new SettingsAction(21);
        CreationExtras extras;
        // Any DataProvider that does not implement ExtrasOwner falls back to
        // EmptyCreationExtras.b.
        if (owner instanceof ExtrasOwner) {
            extras = ((ExtrasOwner) owner).getExtras();
        } else {
            extras = EmptyCreationExtras.b;
        }
        Store store = owner.getDataSource();
        // The cast assumes the store holds a SavedStateHandlesViewModel under this key. An object
        // of another type stored there throws ClassCastException.
        return (SavedStateHandlesViewModel) new SearchCache(store, factory, extras).get(modelKey.getKey(SavedStateHandlesViewModel.class), "androidx.lifecycle.internal.SavedStateHandlesVM");
    }

    /**
     * Looks up obj in parallel arrays sorted by hash. It returns the key's index, or, when the key
     * is absent, the bitwise complement of an insertion point. Callers test for < 0 and recover
     * the slot with ~.
     */
    public static final int indexOfHash(HashArray e, Object obj, int n) {
        // The logical size, not the array length, bounds the search, so slots at or past size are
        // never examined.
        int size = e.size;
        // An empty array returns -1, which is ~0: insert at the front.
        if (size == 0) {
            return -1;
        }
        int index;
        try {
            // An out-of-range read during the search means the arrays shrank while it ran, and
            // this is reported as a concurrent modification.
            index = ResultChecks.binarySearch(size, n, e.hashes);
        } catch (IndexOutOfBoundsException localIndexOutOfBoundsException) {
            throw new ConcurrentModificationException();
        }
        // A negative index is already the complemented insertion point from the binary search and
        // is returned unchanged.
        if (index < 0 || ObjectUtils.equalsSafe(obj, e.keys[index])) {
            return index;
        }
        int end;
        // Keys with equal hashes are stored next to each other. The search scans forward past the
        // probe first, then backward.
        for (end = index + 1; end < size && e.hashes[end] == n; end++) {
            if (ObjectUtils.equalsSafe(obj, e.keys[end])) {
                return end;
            }
        }
        // Starting at index - 1 skips the probe slot, which has already been compared.
        index--;
        for (; index >= 0 && e.hashes[index] == n; index--) {
            if (ObjectUtils.equalsSafe(obj, e.keys[index])) {
                return index;
            }
        }
        // When no colliding key matches, the insertion point is just after the run of equal
        // hashes. Example: hashes [3,5,5,5,9], searching hash 5 with no equal key, gives end 4 and
        // returns ~4, which is -5.
        return ~end;
    }

    /**
     * Fills the given ObjectAnimator, or a new ValueAnimator when paramObjectAnimator is null,
     * from animator XML. Each attribute is read from the TypedArray only when the raw XML names
     * it, so a missing attribute gets the default below instead of any styled value.
     */
    public static ValueAnimator parseValueAnimator(Context paramContext, Resources paramResources, Resources.Theme paramTheme, AttributeSet paramAttributeSet, ObjectAnimator paramObjectAnimator, XmlPullParser paramXmlPullParser) {
        // Both attribute arrays are obtained from the same AttributeSet. pathArray is treated as
        // optional below and is used only when it is not null.
        TypedArray animatorArray = ListUtils.obtainStyledAttributes(paramResources, paramTheme, paramAttributeSet, AnimatorAttrs.ANIMATOR_ATTRS);
        TypedArray pathArray = ListUtils.obtainStyledAttributes(paramResources, paramTheme, paramAttributeSet, AnimatorAttrs.PATH_ATTRS);
        ValueAnimator animator;
        if (paramObjectAnimator == null) {
            animator = new ValueAnimator();
        } else {
            animator = paramObjectAnimator;
        }
        // Defaults are a 300 ms duration, no start delay, no repeats, and repeat mode 1
        // (ValueAnimator.RESTART).
        long duration = ListUtils.hasAttribute(paramXmlPullParser, "duration") ? animatorArray.getInt(1, 300) : 300;
        // The attribute names checked beside each read pair animatorArray indices 1, 2, 3, 4 and 7
        // with duration, startOffset, repeatCount, repeatMode and valueType.
        long startDelay = paramXmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", "startOffset") != null
                ? animatorArray.getInt(2, 0) : 0;
        int valueType;
        if (paramXmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", "valueType") != null) {
            // An explicit valueType attribute still falls back to 4 when the array holds no
            // integer at index 7.
            valueType = animatorArray.getInt(7, 4);
        } else {
            valueType = 4;
        }
        // Values are set only when both valueFrom and valueTo are present. A single endpoint
        // leaves the animator without values at this point.
        if (paramXmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", "valueFrom") != null
                && paramXmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", "valueTo") != null) {
            // The type-4 inference is done here with indices 5 and 6 as valueFrom and valueTo, so
            // the call below never receives 4.
            if (valueType == 4) {
                TypedValue fromValue = animatorArray.peekValue(5);
                boolean hasFrom = fromValue != null;
                int fromType = hasFrom ? fromValue.type : 0;
                TypedValue toValue = animatorArray.peekValue(6);
                boolean hasTo = toValue != null;
                int toType = hasTo ? toValue.type : 0;
                if (hasFrom && isColorType(fromType) || hasTo && isColorType(toType)) {
                    valueType = 3;
                } else {
                    valueType = 0;
                }
            }
            // The holder gets an empty property name. An ObjectAnimator's property name or
            // path-driven holders are set further down.
            PropertyValuesHolder holder = createPropertyValuesHolder(animatorArray, valueType, 5, 6, "");
            if (holder != null) {
                animator.setValues(holder);
            }
        }
        // Duration and start delay are applied even when no values were set, so an animator
        // without values still carries its timing.
        animator.setDuration(duration);
        animator.setStartDelay(startDelay);
        animator.setRepeatCount(paramXmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", "repeatCount")
                != null ? animatorArray.getInt(3, 0) : 0);
        // Example: an absent repeatMode gives 1, restart. A present one read from index 4 may be
        // 2, which ValueAnimator treats as reverse.
        animator.setRepeatMode(paramXmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", "repeatMode")
                != null ? animatorArray.getInt(4, 1) : 1);
        // The cast means this block needs an ObjectAnimator whenever the path attribute array was
        // obtained.
        if (pathArray != null) {
            ObjectAnimator objectAnimator = (ObjectAnimator) animator;
            // The names passed with each read pair pathArray indices 0 to 3 with propertyName,
            // pathData, propertyXName and propertyYName.
            String pathData = ListUtils.getStringAttribute(pathArray, paramXmlPullParser, "pathData", 1);
            if (pathData != null) {
                String xName = ListUtils.getStringAttribute(pathArray, paramXmlPullParser, "propertyXName", 2);
                String yName = ListUtils.getStringAttribute(pathArray, paramXmlPullParser, "propertyYName", 3);
                // pathData drives x, y or both, so at least one of the two property names is
                // required.
                if (xName == null && yName == null) {
                    throw new InflateException(pathArray.getPositionDescription()
                            + " propertyXName or propertyYName is needed for PathData");
                }
                Path path = new Path();
                // Parsing and drawing are separate steps. A failure while adding the nodes to path
                // is rethrown with the path text in the message, wrapping the original exception.
                PathNode[] nodes = ObjectUtils.parsePathData(pathData);
                try {
                    ObjectUtils.addPathNodes(nodes, path);
                } catch (RuntimeException localRuntimeException) {
                    throw new RuntimeException("Error in parsing ".concat(pathData), localRuntimeException);
                }
                // forceClosed false measures each contour as drawn, with no closing segment added,
                // so open paths keep their real length.
                PathMeasure measure = new PathMeasure(path, false);
                // contourStarts holds cumulative lengths: entry k is where contour k begins along
                // the whole path, and the last entry is the total length. Example: contours of
                // length 10 and 20 give [0, 10, 30].
                ArrayList<Float> contourStarts = new ArrayList<>();
                contourStarts.add(Float.valueOf(0.0F));
                float totalLength = 0.0F;
                // The do-while measures the first contour before nextContour is called. A path
                // with one contour of length 25 gives [0, 25].
                do {
                    totalLength += measure.getLength();
                    contourStarts.add(Float.valueOf(totalLength));
                } while (measure.nextContour());
                // A second PathMeasure is needed because the first has already been moved past
                // every contour while the lengths were summed.
                PathMeasure sampleMeasure = new PathMeasure(path, false);
                // One sample every 0.5 px, capped at 100 samples. Example: a 30 px path gives 61
                // samples 0.5 apart, and a 200 px path gives 100 samples about 2.02 apart.
                int count = Math.min(100, (int) (totalLength / 0.5F) + 1);
                float[] xValues = new float[count];
                float[] yValues = new float[count];
                float[] position = new float[2];
                // count is always at least 1. A zero-length path gives count 1 and step 0/0, which
                // is NaN, so only the one sample at distance 0 is taken.
                float step = totalLength / (count - 1);
                float distance = 0.0F;
                int index = 0;
                int contour = 0;
                // Example: contours of 10 and 20 px give 61 samples with a step of 0.5. Once
                // distance passes 10, sampling switches to the second contour and reads at
                // distance - 10.
                while (index < count) {
                    // getPosTan takes a distance within the current contour, so the contour's
                    // start is subtracted from the running distance.
                    sampleMeasure.getPosTan(distance - contourStarts.get(contour), position, null);
                    xValues[index] = position[0];
                    yValues[index] = position[1];
                    int nextContour = contour + 1;
                    distance += step;
                    // Moves to the next contour once the running distance passes that contour's
                    // start.
                    if (nextContour < contourStarts.size() && distance > contourStarts.get(nextContour)) {
                        sampleMeasure.nextContour();
                        contour = nextContour;
                    }
                    index++;
                }
                PropertyValuesHolder yHolder = null;
                PropertyValuesHolder xHolder;
                if (xName != null) {
                    xHolder = PropertyValuesHolder.ofFloat(xName, xValues);
                } else {
                    xHolder = null;
                }
                if (yName != null) {
                    yHolder = PropertyValuesHolder.ofFloat(yName, yValues);
                }
                // With only one property name, only that axis is animated, and the other sample
                // array goes unused.
                if (xHolder == null) {
                    objectAnimator.setValues(yHolder);
                } else if (yHolder == null) {
                    objectAnimator.setValues(xHolder);
                } else {
                    objectAnimator.setValues(xHolder, yHolder);
                }
            } else {
                // Without pathData, the animator animates the named property with whatever values
                // were set earlier.
                objectAnimator.setPropertyName(ListUtils.getStringAttribute(pathArray, paramXmlPullParser, "propertyName", 0));
            }
        }
        int resourceId;
        if (paramXmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", "interpolator") != null) {
            // Index 0 of animatorArray holds the interpolator reference. It is read only when the
            // parser shows an interpolator attribute.
            resourceId = animatorArray.getResourceId(0, 0);
        } else {
            resourceId = 0;
        }
        // Only a positive resource id loads an interpolator; 0 keeps the animator's default.
        if (resourceId > 0) {
            animator.setInterpolator(AnimationUtils.loadInterpolator(paramContext, resourceId));
        }
        // Both arrays are recycled only after every read from them is done.
        animatorArray.recycle();
        if (pathArray != null) {
            pathArray.recycle();
        }
        return animator;
    }

    /**
     * Adds solver constraints for each chain of container in one orientation: orientation 0 uses
     * the anchor pair at offset 0, and otherwise offset 2. A null widgets list processes every
     * chain; otherwise only chains whose first widget is in it.
     */
    public static void applyChainConstraints(ConstraintWidgetContainer container, LinearSystem system, ArrayList widgets, int orientation) {
        // offset selects the anchor pair in each widget's Q array. Entries offset and offset + 1
        // serve as the begin and end anchors in every step that writes relations.
        int offset;
        ChainHead[] chains;
        int chainCount;
        // Orientation 0 reads the container's z0 count and C0 array, and any other value reads A0
        // and B0. The array must hold at least chainCount entries.
        if (orientation == 0) {
            chainCount = container.z0;
            chains = container.C0;
            offset = 0;
        } else {
            chainCount = container.A0;
            chains = container.B0;
            offset = 2;
        }
        for (int chainIndex = 0; chainIndex < chainCount; chainIndex++) {
            ChainHead chain = chains[chainIndex];
            boolean defined = chain.q;
            ConstraintWidget first = chain.a;
            ConstraintAnchor[] firstAnchors = first.Q;
            // This collection pass runs once per chain. The flag set after it makes later calls
            // skip straight to adding constraints.
            if (!defined) {
                // walk the chain once to collect its visible and match-constraint widgets
                int chainOrientation = chain.l;
                // anchorIndex comes from the chain's own l, times two, so the collection walk
                // picks its anchor pair from l rather than from the orientation argument.
                int anchorIndex = chainOrientation * 2;
                ConstraintWidget widget = first;
                ConstraintWidget previous = widget;
                boolean done = false;
                // Each step counts the widget in chain.i and clears its m0 and l0 entries for this
                // orientation. Widgets whose g0 is not 8 are recorded, the first in chain.b and
                // the latest in chain.d.
                while (!done) {
                    chain.i++;
                    ConstraintWidget[] nextWidgets = widget.m0;
                    ConstraintAnchor[] anchors = widget.Q;
                    nextWidgets[chainOrientation] = null;
                    widget.l0[chainOrientation] = null;
                    if (widget.g0 != 8) {
                        widget.j(chainOrientation);
                        anchors[anchorIndex].e();
                        int endIndex = anchorIndex + 1;
                        anchors[endIndex].e();
                        anchors[anchorIndex].e();
                        anchors[endIndex].e();
                        if (chain.b == null) {
                            chain.b = widget;
                        }
                        chain.d = widget;
                        // Only widgets with behavior 3 and a t value of 0, 2 or 3 are counted in
                        // chain.j, and only positive k0 weights add to chain.k. For t values 0 and
                        // 3, a negative weight sets chain.n, any other weight sets chain.o, and
                        // the widget joins the list in chain.h.
                        int behavior = widget.p0[chainOrientation];
                        if (behavior == 3) {
                            int matchDefault = widget.t[chainOrientation];
                            if (matchDefault == 0 || matchDefault == 3 || matchDefault == 2) {
                                chain.j++;
                                float weight = widget.k0[chainOrientation];
                                if (weight > 0.0F) {
                                    chain.k += weight;
                                }
                                if (widget.g0 != 8 && behavior == 3 && (matchDefault == 0 || matchDefault == 3)) {
                                    if (weight < 0.0F) {
                                        chain.n = true;
                                    } else {
                                        chain.o = true;
                                    }
                                    ArrayList weighted = chain.h;
                                    if (weighted == null) {
                                        weighted = new ArrayList<>();
                                        chain.h = weighted;
                                    }
                                    weighted.add(widget);
                                }
                                // chain.f keeps the first counted widget. Each later one is linked
                                // from the one before through l0, forming a list through l0 that
                                // ends at chain.g.
                                if (chain.f == null) {
                                    chain.f = widget;
                                }
                                ConstraintWidget lastMatch = chain.g;
                                if (lastMatch != null) {
                                    lastMatch.l0[chainOrientation] = widget;
                                }
                                chain.g = widget;
                            }
                            if (chainOrientation == 0) {
                                if (widget.r == 0 && widget.u == 0) {
                                    int maxWidth = widget.v;
                                }
                            } else if (widget.s == 0 && widget.x == 0) {
                                int maxHeight = widget.y;
                            }
                        }
                    }
                    // The previous widget is linked forward through m0, so after the walk m0
                    // connects consecutive widgets in chain order.
                    if (previous != widget) {
                        previous.m0[chainOrientation] = widget;
                    }
                    // The walk follows a neighbor only when the link holds both ways: this
                    // widget's end anchor targets it, and its begin anchor targets back. A
                    // one-sided link ends the chain.
                    ConstraintAnchor target = anchors[anchorIndex + 1].f;
                    ConstraintWidget next;
                    if (target != null) {
                        next = target.d;
                        ConstraintAnchor backTarget = next.Q[anchorIndex].f;
                        if (backTarget == null || backTarget.d != widget) {
                            next = null;
                        }
                    } else {
                        next = null;
                    }
                    // At the end of the chain, next is set to the widget itself. widget then still
                    // holds the last widget after the loop, and chain.c receives it.
                    if (next == null) {
                        next = widget;
                        done = true;
                    }
                    previous = widget;
                    widget = next;
                }
                ConstraintWidget firstVisible = chain.b;
                if (firstVisible != null) {
                    firstVisible.Q[anchorIndex].e();
                }
                ConstraintWidget lastVisible = chain.d;
                if (lastVisible != null) {
                    ConstraintAnchor[] lastAnchors = lastVisible.Q;
                    anchorIndex++;
                    lastAnchors[anchorIndex].e();
                }
                chain.c = widget;
                // When the chain's l is 0 and m is set, e becomes the last widget, and otherwise
                // the first. head later takes its style and bias fields from e.
                if (chainOrientation == 0 && chain.m) {
                    chain.e = widget;
                } else {
                    chain.e = first;
                }
                // chain.p is true only when the walk saw both a negative weight and a non-negative
                // one among the t 0 or 3 widgets.
                chain.p = chain.o && chain.n;
            }
            chain.q = true;
            // The filter checks contains on the first widget only, so a chain is processed or
            // skipped as a whole.
            if (widgets == null || widgets.contains(first)) {
                ConstraintWidget last = chain.c;
                ConstraintWidget firstVisible = chain.b;
                ConstraintWidget lastVisible = chain.d;
                ConstraintWidget head = chain.e;
                float totalWeight = chain.k;
                int[] containerBehaviors = container.p0;
                ConstraintAnchor[] containerAnchors = container.Q;
                // wrapContent is true when the container's p0 entry for this orientation is 2. It
                // adds relations to the container's own anchors in the loop and after it.
                boolean wrapContent = containerBehaviors[orientation] == 2;
                ConstraintWidget widget;
                boolean isChainSpreadInside;
                boolean isChainSpread;
                boolean isChainPacked;
                if (orientation == 0) {
                    // head's i0 or j0 picks the style: 0 spread, 1 spread inside, 2 packed. Any
                    // other value sets no flag, and of the style-dependent steps only the
                    // single-visible-widget centering can still run.
                    int style = head.i0;
                    isChainSpread = style == 0;
                    isChainSpreadInside = style == 1;
                    isChainPacked = style == 2;
                    widget = first;
                } else {
                    int style = head.j0;
                    isChainSpread = style == 0;
                    isChainSpreadInside = style == 1;
                    isChainPacked = style == 2;
                    widget = first;
                }
                boolean done = false;
                while (!done) {
                    ConstraintAnchor[] anchors = widget.Q;
                    int[] behaviors = widget.p0;
                    ConstraintAnchor begin = anchors[offset];
                    // The strength starts at 1 for packed chains and 4 otherwise. Packed widgets
                    // other than first and firstVisible use 8. A widget with behavior 3 and t 0 in
                    // a non-packed chain uses 5 once it has a begin target.
                    int strength = isChainPacked ? 1 : 4;
                    int margin = begin.e();
                    boolean matchConstraint = behaviors[orientation] == 3 && widget.t[orientation] == 0;
                    ConstraintAnchor beginTarget = begin.f;
                    // Example: begin.e() of 8 and a target e() of 4 give margin 12 for any widget
                    // except first, which keeps 8.
                    if (beginTarget != null && widget != first) {
                        margin = beginTarget.e() + margin;
                    }
                    if (isChainPacked && widget != first && widget != firstVisible) {
                        strength = 8;
                    }
                    ConstraintAnchor target = begin.f;
                    if (target != null) {
                        SolverVariable beginVariable = begin.i;
                        SolverVariable targetVariable = target.i;
                        // The first visible widget uses strength 6 in system.f, and every other
                        // widget uses 8.
                        if (widget == firstVisible) {
                            system.f(beginVariable, targetVariable, margin, 6);
                        } else {
                            system.f(beginVariable, targetVariable, margin, 8);
                        }
                        if (matchConstraint && !isChainPacked) {
                            strength = 5;
                        }
                        // The equality uses 5 for the first visible widget of a packed chain whose
                        // S entry for this orientation is set, and the strength chosen above in
                        // every other case.
                        int equalityStrength = widget == firstVisible && isChainPacked && widget.S[orientation] ? 5 : strength;
                        system.e(begin.i, begin.f.i, margin, equalityStrength);
                    }
                    // Under wrapContent, every widget relates its begin to the container's begin
                    // at 8. A widget with behavior 3 whose g0 is not 8 also relates its own end
                    // and begin at 5.
                    if (wrapContent) {
                        if (widget.g0 != 8 && behaviors[orientation] == 3) {
                            system.f(anchors[offset + 1].i, anchors[offset].i, 0, 5);
                        }
                        system.f(anchors[offset].i, containerAnchors[offset].i, 0, 8);
                    }
                    // This is the same two-way link test as in the collection walk, so both passes
                    // visit the same widgets in the same order.
                    ConstraintAnchor endTarget = anchors[offset + 1].f;
                    ConstraintWidget next;
                    if (endTarget != null) {
                        next = endTarget.d;
                        ConstraintAnchor backTarget = next.Q[offset].f;
                        if (backTarget == null || backTarget.d != widget) {
                            next = null;
                        }
                    } else {
                        next = null;
                    }
                    if (next != null) {
                        widget = next;
                    } else {
                        done = true;
                    }
                }
                // The end side is constrained only when the last widget's end anchor has a target.
                // A match-constraint last visible widget whose end targets the container gets an
                // equality with the negated value at 5 in non-packed chains; a packed chain gets
                // one at 4.
                if (lastVisible != null) {
                    ConstraintAnchor[] lastAnchors = last.Q;
                    int endIndex = offset + 1;
                    if (lastAnchors[endIndex].f != null) {
                        ConstraintAnchor end = lastVisible.Q[endIndex];
                        ConstraintAnchor endTarget;
                        if (lastVisible.p0[orientation] == 3 && lastVisible.t[orientation] == 0 && !isChainPacked
                                && (endTarget = end.f).d == container) {
                            system.e(end.i, endTarget.i, -end.e(), 5);
                        } else if (isChainPacked) {
                            ConstraintAnchor packedTarget = end.f;
                            if (packedTarget.d == container) {
                                system.e(end.i, packedTarget.i, -end.e(), 4);
                            }
                        }
                        // This relation is written at strength 6 in every style whenever the last
                        // widget's end has a target.
                        system.g(end.i, last.Q[endIndex].f.i, -end.e(), 6);
                    }
                }
                // Under wrapContent, the container's end is related to the last widget's end, with
                // that anchor's value, at strength 8.
                if (wrapContent) {
                    int endIndex = offset + 1;
                    SolverVariable containerEnd = containerAnchors[endIndex].i;
                    ConstraintAnchor lastEnd = last.Q[endIndex];
                    system.f(containerEnd, lastEnd.i, lastEnd.e(), 8);
                }
                ArrayList weighted = chain.h;
                // Weights are paired only when at least two widgets were collected. Each
                // consecutive pair of nonzero-weight widgets adds one row.
                if (weighted != null) {
                    int size = weighted.size();
                    if (size > 1) {
                        // When negative weights were seen but chain.p is false, totalWeight
                        // becomes the count in chain.j and each negative weight counts as 1.
                        // Example: three widgets of weight -1 with j of 3 are each weighted 1 out
                        // of 3.
                        if (chain.n && !chain.p) {
                            totalWeight = chain.j;
                        }
                        ConstraintWidget lastWeighted = null;
                        float lastWeight = 0.0F;
                        for (int weightedIndex = 0; weightedIndex < size; weightedIndex++) {
                            ConstraintWidget match = (ConstraintWidget) weighted.get(weightedIndex);
                            float[] weights = match.k0;
                            ConstraintAnchor[] matchAnchors = match.Q;
                            float weight = weights[orientation];
                            if (weight < 0.0F) {
                                // When chain.p is set, a negative-weight widget gets a strength-4
                                // relation between its end and begin instead and is left out of
                                // the pairing.
                                if (chain.p) {
                                    system.e(matchAnchors[offset + 1].i, matchAnchors[offset].i, 0, 4);
                                    continue;
                                }
                                weight = 1.0F;
                            }
                            int sign = weight > 0.0F ? 1 : weight == 0.0F ? 0 : -1;
                            // Negative weights were either skipped or replaced by 1 above, so sign
                            // is 1 or 0 here. Weight 0 gets a strength-8 relation between the
                            // widget's own end and begin and does not become the previous widget.
                            if (sign == 0) {
                                system.e(matchAnchors[offset + 1].i, matchAnchors[offset].i, 0, 8);
                            } else {
                                if (lastWeighted != null) {
                                    ConstraintAnchor[] lastAnchors = lastWeighted.Q;
                                    SolverVariable lastBegin = lastAnchors[offset].i;
                                    int endIndex = offset + 1;
                                    SolverVariable lastEnd = lastAnchors[endIndex].i;
                                    SolverVariable matchBegin = matchAnchors[offset].i;
                                    SolverVariable matchEnd = matchAnchors[endIndex].i;
                                    ArrayRow row = system.l();
                                    row.b = 0.0F;
                                    // Equal weights, or a totalWeight of 0, produce the plain 1,
                                    // -1, 1, -1 row that ties the two widgets' spans together.
                                    if (totalWeight != 0.0F && lastWeight != weight) {
                                        ArrayRowVariables variables = row.d;
                                        if (lastWeight == 0.0F) {
                                            variables.g(lastBegin, 1.0F);
                                            row.d.g(lastEnd, -1.0F);
                                        } else if (sign == 0) {
                                            variables.g(matchBegin, 1.0F);
                                            row.d.g(matchEnd, -1.0F);
                                        } else {
                                            // Example: previous weight 2, this weight 1 and total
                                            // 3 give (2/3)/(1/3) = 2 as the row coefficient.
                                            float ratio = lastWeight / totalWeight / (weight / totalWeight);
                                            variables.g(lastBegin, 1.0F);
                                            row.d.g(lastEnd, -1.0F);
                                            row.d.g(matchEnd, ratio);
                                            row.d.g(matchBegin, -ratio);
                                        }
                                    } else {
                                        row.d.g(lastBegin, 1.0F);
                                        row.d.g(lastEnd, -1.0F);
                                        row.d.g(matchEnd, 1.0F);
                                        row.d.g(matchBegin, -1.0F);
                                    }
                                    system.c(row);
                                }
                                lastWeight = weight;
                                lastWeighted = match;
                            }
                        }
                    }
                }
                // The label lets the spread loop leave the whole block with break centering. That
                // also skips the spread-inside part, which never applies to a spread chain, since
                // the style values exclude each other.
                centering:
                {
                    // A chain with one visible widget, or a packed chain, is centered as a group.
                    // The first visible begin and the final end are related with head's d0 or e0
                    // at strength 7, but only when both outer targets exist.
                    if (firstVisible != null && (firstVisible == lastVisible || isChainPacked)) {
                        ConstraintAnchor begin = firstAnchors[offset];
                        ConstraintAnchor[] lastAnchors = last.Q;
                        int endIndex = offset + 1;
                        ConstraintAnchor end = lastAnchors[endIndex];
                        ConstraintAnchor beginTarget = begin.f;
                        SolverVariable beginTargetVariable;
                        if (beginTarget != null) {
                            beginTargetVariable = beginTarget.i;
                        } else {
                            beginTargetVariable = null;
                        }
                        ConstraintAnchor endTarget = end.f;
                        SolverVariable endTargetVariable;
                        if (endTarget != null) {
                            endTargetVariable = endTarget.i;
                        } else {
                            endTargetVariable = null;
                        }
                        ConstraintAnchor firstBegin = firstVisible.Q[offset];
                        if (lastVisible != null) {
                            // end moves from the last widget to the last visible one when there is
                            // one, so trailing widgets after it supply no value here.
                            end = lastVisible.Q[endIndex];
                        }
                        if (beginTargetVariable != null && endTargetVariable != null) {
                            float bias = orientation == 0 ? head.d0 : head.e0;
                            int beginMargin = firstBegin.e();
                            int endMargin = end.e();
                            system.b(firstBegin.i, beginTargetVariable, beginMargin, bias, endTargetVariable, end.i, endMargin, 7);
                        }
                    } else {
                        if (isChainSpread && firstVisible != null) {
                            // allMatch is true when every widget counted in i was also counted in
                            // j. It raises the centering strength from 5 to 8.
                            int matchCount = chain.j;
                            boolean allMatch = matchCount > 0 && chain.i == matchCount;
                            ConstraintWidget current = firstVisible;
                            ConstraintWidget previousVisible = current;
                            while (true) {
                                ConstraintAnchor[] previousAnchors = previousVisible.Q;
                                if (current == null) {
                                    break centering;
                                }
                                ConstraintAnchor[] currentAnchors = current.Q;
                                ConstraintWidget nextWidget;
                                // The loop follows m0 past widgets whose g0 is 8, so nextWidget is
                                // the next one that counts, or null.
                                for (nextWidget = current.m0[orientation]; nextWidget != null && nextWidget.g0 == 8; nextWidget = nextWidget.m0[orientation]) {
                                }
                                if (nextWidget != null || current == lastVisible) {
                                    ConstraintAnchor begin = currentAnchors[offset];
                                    SolverVariable beginVariable = begin.i;
                                    ConstraintAnchor beginTarget = begin.f;
                                    SolverVariable beginTargetVariable;
                                    if (beginTarget != null) {
                                        beginTargetVariable = beginTarget.i;
                                    } else {
                                        beginTargetVariable = null;
                                    }
                                    // Past the first widget, the begin target is the previous
                                    // counted widget's end, so neighbors are spaced from each
                                    // other rather than from their own anchor targets.
                                    if (previousVisible != current) {
                                        beginTargetVariable = previousAnchors[offset + 1].i;
                                    } else if (current == firstVisible) {
                                        ConstraintAnchor firstTarget = firstAnchors[offset].f;
                                        if (firstTarget != null) {
                                            beginTargetVariable = firstTarget.i;
                                        } else {
                                            beginTargetVariable = null;
                                        }
                                    }
                                    int beginMargin = begin.e();
                                    int endIndex = offset + 1;
                                    int endMargin = currentAnchors[endIndex].e();
                                    ConstraintAnchor nextBegin;
                                    SolverVariable nextBeginVariable;
                                    if (nextWidget != null) {
                                        nextBegin = nextWidget.Q[offset];
                                        nextBeginVariable = nextBegin.i;
                                    } else {
                                        // The last widget has no successor, so it centers against
                                        // the target of the last widget's end anchor.
                                        nextBegin = last.Q[endIndex].f;
                                        if (nextBegin != null) {
                                            nextBeginVariable = nextBegin.i;
                                        } else {
                                            nextBeginVariable = null;
                                        }
                                    }
                                    SolverVariable endVariable = currentAnchors[endIndex].i;
                                    if (nextBegin != null) {
                                        endMargin += nextBegin.e();
                                    }
                                    // Example: a previous end value of 4 and a begin value of 8
                                    // give 12. The first visible widget uses its own begin value
                                    // alone, and the last visible its own end value.
                                    int totalBeginMargin = previousAnchors[endIndex].e() + beginMargin;
                                    if (beginVariable != null && beginTargetVariable != null && nextBeginVariable != null && endVariable != null) {
                                        if (current == firstVisible) {
                                            totalBeginMargin = firstVisible.Q[offset].e();
                                        }
                                        if (current == lastVisible) {
                                            endMargin = lastVisible.Q[endIndex].e();
                                        }
                                        // 0.5 places each widget midway between its neighbours.
                                        system.b(beginVariable, beginTargetVariable, totalBeginMargin, 0.5F, nextBeginVariable, endVariable, endMargin, allMatch ? 8 : 5);
                                    }
                                }
                                // previousVisible moves only to widgets whose g0 is not 8.
                                if (current.g0 != 8) {
                                    previousVisible = current;
                                }
                                current = nextWidget;
                            }
                        }
                        // In spread inside, only widgets strictly between the first and last
                        // visible ones are centered between their neighbors. The two ends are tied
                        // to the outer targets after the loop.
                        if (isChainSpreadInside && firstVisible != null) {
                            int matchCount = chain.j;
                            boolean allMatch = matchCount > 0 && chain.i == matchCount;
                            ConstraintWidget previousVisible = firstVisible;
                            ConstraintWidget current = previousVisible;
                            while (true) {
                                ConstraintAnchor[] previousAnchors = previousVisible.Q;
                                if (current == null) {
                                    break;
                                }
                                ConstraintAnchor[] currentAnchors = current.Q;
                                ConstraintWidget nextWidget;
                                for (nextWidget = current.m0[orientation]; nextWidget != null && nextWidget.g0 == 8; nextWidget = nextWidget.m0[orientation]) {
                                }
                                // When the next widget is the last visible one, nextWidget is
                                // cleared. This widget then centers against lastVisible's begin
                                // and its own end, and the loop ends after it.
                                if (current != firstVisible && current != lastVisible && nextWidget != null) {
                                    if (nextWidget == lastVisible) {
                                        nextWidget = null;
                                    }
                                    ConstraintAnchor begin = currentAnchors[offset];
                                    SolverVariable beginVariable = begin.i;
                                    int endIndex = offset + 1;
                                    SolverVariable beginTargetVariable = previousAnchors[endIndex].i;
                                    int beginMargin = begin.e();
                                    int endMargin = currentAnchors[endIndex].e();
                                    ConstraintAnchor nextBegin;
                                    SolverVariable nextBeginVariable;
                                    SolverVariable endVariable;
                                    if (nextWidget != null) {
                                        nextBegin = nextWidget.Q[offset];
                                        nextBeginVariable = nextBegin.i;
                                        ConstraintAnchor nextTarget = nextBegin.f;
                                        if (nextTarget != null) {
                                            endVariable = nextTarget.i;
                                        } else {
                                            endVariable = null;
                                        }
                                    } else {
                                        nextBegin = lastVisible.Q[offset];
                                        if (nextBegin != null) {
                                            nextBeginVariable = nextBegin.i;
                                        } else {
                                            nextBeginVariable = null;
                                        }
                                        endVariable = currentAnchors[endIndex].i;
                                    }
                                    if (nextBegin != null) {
                                        endMargin += nextBegin.e();
                                    }
                                    int totalBeginMargin = previousAnchors[endIndex].e() + beginMargin;
                                    // pairStrength is 8 when every counted widget is a match
                                    // widget, else 4.
                                    int pairStrength = allMatch ? 8 : 4;
                                    if (beginVariable != null && beginTargetVariable != null && nextBeginVariable != null && endVariable != null) {
                                        system.b(beginVariable, beginTargetVariable, totalBeginMargin, 0.5F, nextBeginVariable, endVariable, endMargin, pairStrength);
                                    }
                                }
                                if (current.g0 != 8) {
                                    previousVisible = current;
                                }
                                current = nextWidget;
                            }
                            ConstraintAnchor firstBegin = firstVisible.Q[offset];
                            ConstraintAnchor firstTarget = firstAnchors[offset].f;
                            ConstraintAnchor[] lastAnchors = lastVisible.Q;
                            int endIndex = offset + 1;
                            ConstraintAnchor lastEnd = lastAnchors[endIndex];
                            ConstraintAnchor lastTarget = last.Q[endIndex].f;
                            // The first visible begin gets a strength-5 relation to the chain's
                            // begin target. If it is also the last visible widget, it is centered
                            // at 0.5 between both outer targets instead.
                            if (firstTarget != null) {
                                if (firstVisible != lastVisible) {
                                    system.e(firstBegin.i, firstTarget.i, firstBegin.e(), 5);
                                } else if (lastTarget != null) {
                                    system.b(firstBegin.i, firstTarget.i, firstBegin.e(), 0.5F, lastEnd.i, lastTarget.i, lastEnd.e(), 5);
                                }
                            }
                            if (lastTarget != null && firstVisible != lastVisible) {
                                system.e(lastEnd.i, lastTarget.i, -lastEnd.e(), 5);
                            }
                        }
                    }
                }
                // For spread and spread inside with at least two visible widgets, the visible span
                // is centered at 0.5 between the chain's outer targets at strength 5.
                if ((isChainSpread || isChainSpreadInside) && firstVisible != null && firstVisible != lastVisible) {
                    ConstraintAnchor[] firstVisibleAnchors = firstVisible.Q;
                    ConstraintAnchor begin = firstVisibleAnchors[offset];
                    if (lastVisible == null) {
                        lastVisible = firstVisible;
                    }
                    ConstraintAnchor[] lastAnchors = lastVisible.Q;
                    int endIndex = offset + 1;
                    ConstraintAnchor end = lastAnchors[endIndex];
                    ConstraintAnchor beginTarget = begin.f;
                    SolverVariable beginTargetVariable;
                    if (beginTarget != null) {
                        beginTargetVariable = beginTarget.i;
                    } else {
                        beginTargetVariable = null;
                    }
                    ConstraintAnchor endTarget = end.f;
                    SolverVariable endTargetVariable;
                    if (endTarget != null) {
                        endTargetVariable = endTarget.i;
                    } else {
                        endTargetVariable = null;
                    }
                    // When widgets follow the last visible one, the end target comes from the
                    // final widget's end anchor. It may be null there, and then nothing is
                    // written.
                    if (last != lastVisible) {
                        ConstraintAnchor lastTarget = last.Q[endIndex].f;
                        SolverVariable lastTargetVariable = null;
                        if (lastTarget != null) {
                            lastTargetVariable = lastTarget.i;
                        }
                        endTargetVariable = lastTargetVariable;
                    }
                    // firstVisible and lastVisible differ on entry to this block, so this test
                    // holds only after lastVisible was null and was replaced by firstVisible.
                    if (firstVisible == lastVisible) {
                        end = firstVisibleAnchors[endIndex];
                    }
                    if (beginTargetVariable != null && endTargetVariable != null) {
                        int beginMargin = begin.e();
                        int endMargin = lastAnchors[endIndex].e();
                        system.b(begin.i, beginTargetVariable, beginMargin, 0.5F, endTargetVariable, end.i, endMargin, 5);
                    }
                }
            }
        }
    }

    /**
     * Looks up the value kept under the saved-state view model tag in e.impl's values map, holding
     * that holder's lock for the read. A value of another type makes the HandleController cast
     * throw ClassCastException.
     */
    public static final void extractSavedState(ViewModelOwner e, ProfileUtils ux, LifecycleTracker lifecycleRegistry) {
        ViewModelStoreHolder viewModelStore = e.impl;
        AutoCloseable autoCloseable;
        synchronized (viewModelStore.lock) {
            autoCloseable = (AutoCloseable) viewModelStore.values.get("androidx.lifecycle.savedstate.vm.tag");
        }
        HandleController controller = (HandleController) autoCloseable;
    }

    /**
     * Each axis is fixed to constant edge positions only when the container's behavior on it is
     * not 2 and the widget's is 4. Otherwise that axis is left to other constraints.
     */
    public static void applyWidgetConstraints(ConstraintWidgetContainer c, LinearSystem g, ConstraintWidget d) {
        int left, right, top, bottom;
        // o and p are reset to -1 first and set to 2 only for an axis that gets fixed below.
        d.o = -1;
        ConstraintAnchor leftAnchor = d.I;
        ConstraintAnchor topAnchor = d.J;
        ConstraintAnchor rightAnchor = d.K;
        ConstraintAnchor bottomAnchor = d.L;
        ConstraintAnchor baselineAnchor = d.M;
        int[] dimensionBehavior = d.p0;
        d.p = -1;

        int[] containerBehavior = c.p0;
        if (containerBehavior[0] != 2 && dimensionBehavior[0] == 4) {
            // Example: a container q() of 400, a left g of 16 and a right g of 24 give left 16 and
            // right 376, so Y is 16 and U is 360.
            left = leftAnchor.g;
            right = c.q() - rightAnchor.g;
            leftAnchor.i = g.k(leftAnchor);
            rightAnchor.i = g.k(rightAnchor);
            g.d(leftAnchor.i, left);
            g.d(rightAnchor.i, right);
            d.o = 2;
            d.Y = left;
            int width = right - left;
            d.U = width;
            // U never ends below b0. Example: a computed width of 40 with b0 of 48 stores 48.
            if (width < d.b0) {
                d.U = d.b0;
            }
        }
        if (containerBehavior[1] != 2 && dimensionBehavior[1] == 4) {
            top = topAnchor.g;
            bottom = c.k() - bottomAnchor.g;
            topAnchor.i = g.k(topAnchor);
            bottomAnchor.i = g.k(bottomAnchor);
            g.d(topAnchor.i, top);
            g.d(bottomAnchor.i, bottom);
            // The baseline is fixed only when a0 is positive or g0 is 8, at a0 past top. Example:
            // top 10 and a0 14 fix it at 24.
            if (d.a0 > 0 || d.g0 == 8) {
                baselineAnchor.i = g.k(baselineAnchor);
                g.d(baselineAnchor.i, d.a0 + top);
            }
            d.p = 2;
            d.Z = top;
            int height = bottom - top;
            d.V = height;
            if (height < d.c0) {
                d.V = d.c0;
            }
        }
    }

    /**
     * Parses the children of the current element up to its end tag, or to the end of the document.
     * When paramAnimatorSet is given, the parsed children are added to it: played together for
     * ordering 0, and in sequence otherwise. Returns the last animator parsed at this level.
     */
    public static Animator createAnimatorFromXml(Context paramContext, Resources paramResources, Resources.Theme paramTheme, XmlPullParser paramXmlPullParser, AttributeSet paramAttributeSet, AnimatorSet paramAnimatorSet, int paramInt) throws IOException, XmlPullParserException {
        int depth = paramXmlPullParser.getDepth();
        Animator animator = null;
        ArrayList<Animator> childAnimators = null;
        while (true) {
            // Event 1 is END_DOCUMENT, 2 START_TAG and 3 END_TAG. Text and other events fall
            // through to the continue below.
            int next = paramXmlPullParser.next();
            boolean skipAdd = false;
            // The depth test stops at the closing tag of the element that was current on entry,
            // not at closing tags of nested children.
            if (next == 3 && paramXmlPullParser.getDepth() <= depth || next == 1) {
                // Children are collected first and handed to the set in one call when the
                // enclosing element closes, in document order.
                if (paramAnimatorSet != null && childAnimators != null) {
                    Animator[] animators = new Animator[childAnimators.size()];
                    Iterator<Animator> iterator = childAnimators.iterator();
                    int index = 0;
                    while (iterator.hasNext()) {
                        animators[index] = iterator.next();
                        index++;
                    }
                    if (paramInt == 0) {
                        paramAnimatorSet.playTogether(animators);
                        return animator;
                    }
                    paramAnimatorSet.playSequentially(animators);
                }
                // The result is null when the element had no child elements.
                return animator;
            }
            if (next != 2) {
                continue;
            }
            String name = paramXmlPullParser.getName();
            // objectAnimator fills a new ObjectAnimator in place, while an animator element lets
            // parseValueAnimator create a ValueAnimator.
            if (name.equals("objectAnimator")) {
                ObjectAnimator objectAnimator = new ObjectAnimator();
                parseValueAnimator(paramContext, paramResources, paramTheme, paramAttributeSet, objectAnimator, paramXmlPullParser);
                animator = objectAnimator;
            } else if (!name.equals("animator")) {
                if (name.equals("set")) {
                    AnimatorSet childSet = new AnimatorSet();
                    // The ordering value is read while the parser still sits on the set's start
                    // tag. It is evaluated as an argument before the recursive call moves the
                    // parser.
                    TypedArray setArray = ListUtils.obtainStyledAttributes(paramResources, paramTheme, paramAttributeSet, AnimatorAttrs.SET_ATTRS);
                    // The nested set parses its own children recursively and consumes the parser
                    // up to its own end tag before control returns here.
                    createAnimatorFromXml(paramContext, paramResources, paramTheme, paramXmlPullParser, paramAttributeSet, childSet,
                            paramXmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", "ordering") != null
                            ? setArray.getInt(0, 0) : 0);
                    animator = childSet;
                    setArray.recycle();
                } else {
                    // propertyValuesHolder elements attach their values to the animator parsed
                    // just before them. They are never added to the set as children.
                    if (!name.equals("propertyValuesHolder")) {
                        // Any other tag name stops inflation with that name in the message.
                        throw new RuntimeException("Unknown animator name: " + paramXmlPullParser.getName());
                    }
                    // holderAttributes wraps the parser itself, so it reads the attributes of
                    // whichever element the parser is on when obtainStyledAttributes runs.
                    AttributeSet holderAttributes = Xml.asAttributeSet(paramXmlPullParser);
                    ArrayList<PropertyValuesHolder> holderList = null;
                    // The loop starts on the current start tag and walks sibling elements until an
                    // END_TAG or END_DOCUMENT. A run of adjacent propertyValuesHolder elements is
                    // consumed here in one pass.
                    while (true) {
                        int eventType = paramXmlPullParser.getEventType();
                        if (eventType == 3 || eventType == 1) {
                            break;
                        }
                        if (eventType != 2) {
                            paramXmlPullParser.next();
                            continue;
                        }
                        // Only propertyValuesHolder start tags produce holders. Any other start
                        // tag is stepped over by the next() at the bottom of the loop.
                        if (paramXmlPullParser.getName().equals("propertyValuesHolder")) {
                            TypedArray holderArray = ListUtils.obtainStyledAttributes(paramResources, paramTheme, holderAttributes, AnimatorAttrs.PROPERTY_VALUES_ATTRS);
                            String propertyName = ListUtils.getStringAttribute(holderArray, paramXmlPullParser, "propertyName", 3);
                            int valueType;
                            if (paramXmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android", "valueType")
                                    != null) {
                                valueType = holderArray.getInt(2, 4);
                            } else {
                                valueType = 4;
                            }
                            int[] keyframeAttrs = AnimatorAttrs.KEYFRAME_ATTRS;
                            int keyframeType = valueType;
                            ArrayList<Keyframe> keyframes = null;
                            // This loop reads the holder's children up to the holder's end tag.
                            // The next() after each keyframe steps onto that keyframe's end tag,
                            // so it is not mistaken for the holder's end.
                            while (true) {
                                int nextEvent = paramXmlPullParser.next();
                                if (nextEvent == 3 || nextEvent == 1) {
                                    break;
                                }
                                if (paramXmlPullParser.getName().equals("keyframe")) {
                                    // When valueType is undefined, the first keyframe fixes the
                                    // type for the whole holder: a color value selects color (3),
                                    // and anything else selects float (0).
                                    if (keyframeType == 4) {
                                        // typeArray is a separate read used only to decide the
                                        // type, and it is recycled straight away.
                                        TypedArray typeArray = ListUtils.obtainStyledAttributes(paramResources, paramTheme, Xml.asAttributeSet(paramXmlPullParser), keyframeAttrs);
                                        TypedValue typeValue;
                                        if (!ListUtils.hasAttribute(paramXmlPullParser, "value")) {
                                            typeValue = null;
                                        } else {
                                            typeValue = typeArray.peekValue(0);
                                        }
                                        keyframeType = typeValue != null && isColorType(typeValue.type) ? 3 : 0;
                                        typeArray.recycle();
                                    }
                                    TypedArray keyframeArray = ListUtils.obtainStyledAttributes(paramResources, paramTheme, Xml.asAttributeSet(paramXmlPullParser), keyframeAttrs);
                                    // The attribute names checked beside each read pair
                                    // KEYFRAME_ATTRS index 0 with value, 1 with interpolator and 3
                                    // with fraction.
                                    boolean hasFraction = ListUtils.hasAttribute(paramXmlPullParser, "fraction");
                                    // -1 marks a missing fraction, which is filled in after all
                                    // keyframes are read.
                                    float fraction = -1.0F;
                                    if (hasFraction) {
                                        fraction = keyframeArray.getFloat(3, -1.0F);
                                    }
                                    TypedValue value;
                                    if (!ListUtils.hasAttribute(paramXmlPullParser, "value")) {
                                        value = null;
                                    } else {
                                        value = keyframeArray.peekValue(0);
                                    }
                                    boolean hasValue = value != null;
                                    int type;
                                    if (keyframeType == 4) {
                                        if (hasValue && isColorType(value.type)) {
                                            type = 3;
                                        } else {
                                            type = 0;
                                        }
                                    } else {
                                        type = keyframeType;
                                    }
                                    Keyframe keyframe;
                                    if (hasValue) {
                                        if (type != 0) {
                                            // Path type (2) yields no keyframe, and a null
                                            // keyframe is left out of the list below.
                                            if (type != 1 && type != 3) {
                                                keyframe = null;
                                            } else {
                                                keyframe = Keyframe.ofInt(fraction,
                                                        paramXmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android",
                                                        "value") != null ? keyframeArray.getInt(0, 0) : 0);
                                            }
                                        } else {
                                            keyframe = Keyframe.ofFloat(fraction,
                                                    paramXmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android",
                                                    "value") != null ? keyframeArray.getFloat(0, 0.0F) : 0.0F);
                                        }
                                    } else if (type == 0) {
                                        // A keyframe without a value is created with its fraction
                                        // alone, as a float or an int keyframe to match the type.
                                        keyframe = Keyframe.ofFloat(fraction);
                                    } else {
                                        keyframe = Keyframe.ofInt(fraction);
                                    }
                                    int resourceId;
                                    if (paramXmlPullParser.getAttributeValue("http://schemas.android.com/apk/res/android",
                                            "interpolator") != null) {
                                        resourceId = keyframeArray.getResourceId(1, 0);
                                    } else {
                                        resourceId = 0;
                                    }
                                    if (resourceId > 0) {
                                        keyframe.setInterpolator(AnimationUtils.loadInterpolator(paramContext, resourceId));
                                    }
                                    keyframeArray.recycle();
                                    if (keyframe != null) {
                                        if (keyframes == null) {
                                            keyframes = new ArrayList<>();
                                        }
                                        keyframes.add(keyframe);
                                    }
                                    paramXmlPullParser.next();
                                }
                            }
                            int size;
                            PropertyValuesHolder holder;
                            // size is kept in step with the list as keyframes are added at either
                            // end, so the array built below holds every frame.
                            if (keyframes != null && (size = keyframes.size()) > 0) {
                                Keyframe firstFrame = keyframes.get(0);
                                Keyframe lastFrame = keyframes.get(size - 1);
                                float lastFraction = lastFrame.getFraction();
                                Class<Integer> intType = int.class;
                                Class<Float> floatType = float.class;
                                // Makes sure the keyframes end at fraction 1. A missing last
                                // fraction becomes 1. A last fraction between 0 and 1 gets an
                                // extra keyframe of the same kind, with no value, appended at 1.
                                if (lastFraction < 1.0F) {
                                    if (lastFraction < 0.0F) {
                                        lastFrame.setFraction(1.0F);
                                    } else {
                                        keyframes.add(keyframes.size(),
                                                lastFrame.getType() == floatType ? Keyframe.ofFloat(1.0F)
                                                : lastFrame.getType() == intType ? Keyframe.ofInt(1.0F)
                                                : Keyframe.ofObject(1.0F));
                                        size++;
                                    }
                                }
                                // The first fraction is read after the end fix. A lone keyframe
                                // without a fraction becomes 1 above and then gets a keyframe with
                                // no value inserted at 0 here, giving two frames.
                                float firstFraction = firstFrame.getFraction();
                                // The same for the start at 0. A missing first fraction becomes 0,
                                // and a positive one gets a keyframe with no value inserted at 0.
                                if (firstFraction != 0.0F) {
                                    if (firstFraction < 0.0F) {
                                        firstFrame.setFraction(0.0F);
                                    } else {
                                        keyframes.add(0,
                                                firstFrame.getType() == floatType ? Keyframe.ofFloat(0.0F)
                                                : firstFrame.getType() == intType ? Keyframe.ofInt(0.0F)
                                                : Keyframe.ofObject(0.0F));
                                        size++;
                                    }
                                }
                                Keyframe[] frames = new Keyframe[size];
                                keyframes.toArray(frames);
                                // spread keyframes without a fraction evenly between their neighbours
                                for (int index = 0; index < size; index++) {
                                    Keyframe frame = frames[index];
                                    if (frame.getFraction() < 0.0F) {
                                        if (index == 0) {
                                            frame.setFraction(0.0F);
                                        } else {
                                            int lastIndex = size - 1;
                                            if (index == lastIndex) {
                                                frame.setFraction(1.0F);
                                            } else {
                                                int endIndex = index;
                                                // The scan stops before the last index, which always
                                                // has a fraction by now, so endIndex + 1 stays in
                                                // range.
                                                for (int j = index + 1; j < lastIndex && !(frames[j].getFraction() >= 0.0F); j++) {
                                                    endIndex = j;
                                                }
                                                // Example: fractions [0, -1, -1, 0.9] give endIndex
                                                // 2 and gap (0.9 - 0) / 3 = 0.3, so the missing
                                                // fractions become 0.3 and 0.6.
                                                float gap = (frames[endIndex + 1].getFraction()
                                                        - frames[index - 1].getFraction()) / (endIndex - index + 2);
                                                // Each filled fraction builds on the one before it,
                                                // so the run starts from the known fraction at index
                                                // - 1.
                                                for (int j = index; j <= endIndex; j++) {
                                                    frames[j].setFraction(frames[j - 1].getFraction() + gap);
                                                }
                                            }
                                        }
                                    }
                                }
                                holder = PropertyValuesHolder.ofKeyframe(propertyName, frames);
                                // Color keyframes need the gamma evaluator too; the default
                                // evaluator would blend packed ARGB ints as single numbers.
                                if (keyframeType == 3) {
                                    holder.setEvaluator(GammaArgbEvaluator.INSTANCE);
                                }
                            } else {
                                holder = null;
                            }
                            // With no keyframes, the holder falls back to the element's valueFrom
                            // and valueTo attributes (indices 0 and 1).
                            if (holder == null) {
                                // Here holderArray indices 0 and 1 are valueFrom and valueTo.
                                // valueType is passed unchanged, so 4 is resolved inside
                                // createPropertyValuesHolder.
                                holder = createPropertyValuesHolder(holderArray, valueType, 0, 1, propertyName);
                            }
                            if (holder != null) {
                                if (holderList == null) {
                                    holderList = new ArrayList<>();
                                }
                                holderList.add(holder);
                            }
                            // holderArray is recycled only after the fallback has read from it.
                            holderArray.recycle();
                        }
                        paramXmlPullParser.next();
                    }
                    PropertyValuesHolder[] holders;
                    if (holderList != null) {
                        int size = holderList.size();
                        holders = new PropertyValuesHolder[size];
                        for (int index = 0; index < size; index++) {
                            holders[index] = holderList.get(index);
                        }
                    } else {
                        holders = null;
                    }
                    // These holders replace any values the preceding animator already had. Without
                    // a preceding ValueAnimator they are dropped.
                    if (holders != null && animator instanceof ValueAnimator) {
                        ((ValueAnimator) animator).setValues(holders);
                    }
                    // skipAdd keeps a propertyValuesHolder element, whose holders went to the
                    // previous animator, out of childAnimators. Otherwise the previous animator
                    // would be added to the set a second time.
                    skipAdd = true;
                }
            } else {
                // Passing null makes parseValueAnimator create and return a fresh ValueAnimator.
                animator = parseValueAnimator(paramContext, paramResources, paramTheme, paramAttributeSet, null, paramXmlPullParser);
            }
            // Only calls given a set collect children. A call without one only returns the last
            // animator.
            if (paramAnimatorSet != null && !skipAdd) {
                if (childAnimators == null) {
                    childAnimators = new ArrayList<>();
                }
                childAnimators.add(animator);
            }
        }
    }

    /**
     * On failure the completion fields are written under task.lock. Listeners are flushed after
     * the lock is released, so callbacks run without holding it.
     */
    public static void setResultOrException(Status status, Object result, TaskSource source) {
        // A b of 0 or below completes the task through source.setResult. Anything above fails it
        // with an exception built from the status.
        if (status.b <= 0) {
            source.setResult(result);
            return;
        }
        // A ResolvableStatusException is chosen when the status has a non-null d, and a plain
        // StatusException otherwise.
        StatusException exception = status.d != null ? new ResolvableStatusException(status) : new StatusException(status);
        PendingTask task = source.task;
        synchronized (task.lock) {
            // The check and the three writes run in one hold of task.lock, so no other code
            // locking task.lock can complete the task between them.
            task.checkNotComplete();
            task.complete = true;
            task.exception = exception;
        }
        ((ListenerQueue) task.listeners).flush(task);
    }

    /**
     * From API 26 the platform tooltip is used. Before that, a pending tooltip for this view is
     * cancelled first. Empty text also hides a tooltip that is showing and removes the long-click
     * and hover handling.
     */
    public static void setTooltipText(View view, CharSequence text) {
        if (Build.VERSION.SDK_INT >= 26) {
            TooltipApi26.setTooltipText(view, text);
            return;
        }
        TooltipHandler pending = TooltipHandler.pendingHandler;
        // Only a pending tooltip anchored to this same view is cleared. One pending for another
        // view is kept.
        if (pending != null && pending.anchor == view) {
            TooltipHandler.setPendingHandler(null);
        }
        if (TextUtils.isEmpty(text)) {
            TooltipHandler active = TooltipHandler.activeHandler;
            if (active != null && active.anchor == view) {
                active.hide();
            }
            view.setOnLongClickListener(null);
            view.setLongClickable(false);
            view.setOnHoverListener(null);
            return;
        }
        new TooltipHandler(view, text);
    }

    /**
     * Must run while the lifecycle is INITIALIZED or CREATED; any later state fails the
     * requirement. Registration is skipped when a provider already exists under the same key, so
     * repeated calls register only once.
     */
    public static final void enableSavedStateHandles(StateOwner owner) {
        LifecycleState state = owner.getLifecycle().currentState;
        if (state != LifecycleState.INITIALIZED && state != LifecycleState.CREATED) {
            ThrowHelper.throwIllegalArgumentWithText("Failed requirement.");
            return;
        }
        StateRegistryImpl registry = (StateRegistryImpl) owner.getStateRegistry().impl;
        StateProvider provider;
        synchronized (registry.lock) {
            // The scan holds registry.lock while iterating the providers map. It ends at the first
            // matching key, or when the entries run out with provider still null.
            Iterator iterator = registry.providers.entrySet().iterator();
            do {
                boolean hasNext = iterator.hasNext();
                provider = null;
                if (!hasNext) {
                    break;
                }
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                StateProvider value = (StateProvider) entry.getValue();
                // This key must match the one registered below, or every call would register
                // again.
                if (ObjectUtils.equalsSafe(key, "androidx.lifecycle.internal.SavedStateHandlesProvider")) {
                    provider = value;
                }
            } while (provider == null);
        }
        if (provider == null) {
            // The new provider is built over the owner's state registry and the owner itself,
            // which must also be a DataProvider for the cast to pass.
            HandlesProvider handlesProvider = new HandlesProvider(owner.getStateRegistry(), (DataProvider) owner);
            owner.getStateRegistry().registerProvider("androidx.lifecycle.internal.SavedStateHandlesProvider", handlesProvider);
            owner.getLifecycle().addObserver(new IndexedObserver(4, handlesProvider));
        }
    }

    public static ExtensionRegistryLite loadExtensionRegistry() {
        // Loader classes are resolved through SecurityUtils' class loader.
        ClassLoader classLoader = SecurityUtils.class.getClassLoader();
        String className;
        if (!ExtensionRegistryLite.class.equals(ExtensionRegistryLite.class)) {
            if (!ExtensionRegistryLite.class.getPackage().equals(SecurityUtils.class.getPackage())) {
                ThrowHelper.throwIllegalArgumentWithText(ExtensionRegistryLite.class.getName());
                return null;
            }
            className = ExtensionRegistryLite.class.getPackage().getName() + ".BlazeGenerated" + ExtensionRegistryLite.class.getSimpleName() + "Loader";
        } else {
            className = "com.google.protobuf.BlazeGeneratedExtensionRegistryLiteLoader";
        }
        try {
            // Class.forName with initialize true runs the loader class's static initializer. A
            // missing class goes to the fallback below.
            Class<?> loaderClass = Class.forName(className, true, classLoader);
            try {
                // Any reflection failure of the no-argument constructor is wrapped in
                // IllegalStateException.
                StringHelper.checkCast(loaderClass.getConstructor().newInstance());
            } catch (NoSuchMethodException e) {
                throw new IllegalStateException(e);
            } catch (InstantiationException e) {
                throw new IllegalStateException(e);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                throw new IllegalStateException(e);
            }
        } catch (ClassNotFoundException e) {
            Iterator iterator;
            try {
                iterator = Arrays.asList(new SecurityUtils[0]).iterator();
            } catch (Throwable e1) {
                throw new ServiceConfigurationError(e1.getMessage(), e1);
            }
            ArrayList list = new ArrayList<>();
            while (iterator.hasNext()) {
                try {
                    if (iterator.next() != null) {
                        throw new ClassCastException();
                    }
                } catch (ServiceConfigurationError e1) {
                    // A ServiceConfigurationError for one entry is logged at SEVERE under the
                    // GeneratedExtensionRegistryLoader logger, and iteration moves on to the next
                    // entry.
                    Logger.getLogger(GeneratedExtensionRegistryLoader.class.getName())
                            .logp(Level.SEVERE, "com.google.protobuf.GeneratedExtensionRegistryLoader", "load",
                            "Unable to load ".concat(ExtensionRegistryLite.class.getSimpleName()), e1);
                    continue;
                }
                throw null;
            }
            // A single registry is returned as is; several are merged through
            // ExtensionRegistryLite.combine, which is looked up by reflection.
            if (list.size() == 1) {
                return (ExtensionRegistryLite) list.get(0);
            }
            if (list.size() == 0) {
                return null;
            }
            try {
                return (ExtensionRegistryLite) ExtensionRegistryLite.class.getMethod("combine", Collection.class).invoke(null, list);
            } catch (NoSuchMethodException e1) {
                throw new IllegalStateException(e1);
            } catch (IllegalAccessException e1) {
                throw new IllegalStateException(e1);
            } catch (InvocationTargetException e1) {
                throw new IllegalStateException(e1);
            }
        }
        throw null;
    }

    /**
     * Abstract, so each concrete subclass supplies its own handling of the page view and the two
     * float arguments.
     */
    public abstract void applyTransform(PageView localPageView, float paramFloat1, float paramFloat2);
}
