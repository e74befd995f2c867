/*
 * One class takes on one of several roles, chosen by the constructor. The int in type records the
 * role, and two untyped slots, primary and secondary, hold that role's objects. Each method casts
 * those slots to what it expects. The roles are: view-holder animation records with a sparse
 * offset map, a slot-per-position int array with full-span items, child bounds checks, window
 * insets on a bottom sheet view, billing event logging over a transport, location-update callback
 * registration, failing pending task listeners, and restoring and saving registry state. A method
 * called on an instance built for another role fails with ClassCastException. The billing log
 * methods share the settings block in primary, and some of them replace it so that later events
 * carry the change.
 */
package unnamed;

/**
 * The library-only parts of WidgetUtils: the compiler merged RecyclerView (ViewInfoStore, ChildHelper, ViewBoundsCheck), Play Billing logging, datatransport, Play services and saved-state code into the launcher's
 * class. They stay out of the build, unchanged: the launcher uses the real libraries, and nothing in
 * the launcher calls these parts.
 */
class WidgetUtilsLibraryParts {
}
/**
 * Which of these interfaces actually work depends on what the chosen constructor put into primary
 * and secondary, not on the declared types.
 */
public final class WidgetUtils implements InsetsListener, CompletionCallback, BiConsumerCallback, EventCallback
{
    /**
     * Only the constructors and toString read this tag here. Every other method relies on the
     * contents of the two slots instead.
     */
    int type;
    /**
     * primary and secondary hold role-specific objects. Each constructor sets what goes where, and
     * each method casts them back.
     */
    Object primary;
    Object secondary;

    /**
     * Type 9 gets two synchronized weak-key maps, so entries can go once their keys are no longer
     * reachable. Every other type gets the view-info map plus the sparse offset map.
     */
    public WidgetUtils(int type)
    {
        this.type = type;
        switch (type)
        {
            case 9:
                this.primary = Collections.synchronizedMap(new WeakHashMap<>());
                this.secondary = Collections.synchronizedMap(new WeakHashMap<>());
                break;
            default:
                // ArrayMap(0) starts empty. It maps view holders to ViewInfoRecord entries, which
                // setPostCallback, takeFlaggedCallback, clearPreFlag and removeEntry read and
                // change.
                this.primary = new ArrayMap(0);
                // removeEntry scans this map for a holder and marks its slot deleted.
                this.secondary = new LongSparseMapCompat();
        }

    }

    /**
     * Both fields stay null. The int-array methods handle a null primary, and ensureCapacity
     * allocates it on demand.
     */
    public WidgetUtils(int type, boolean flag)
    {
        this.type = type;
    }

    /**
     * This role is for registry state: performRestore and saveState both cast primary back to this
     * controller.
     */
    public WidgetUtils(SavedStateRegistryController controller)
    {
        this.type = 0;
        this.primary = controller;
        this.secondary = new SortedBundle(29, controller);
    }

    /**
     * This role is for bounds checks: the controller gives parent and child edges, and the state
     * object in secondary is reused for every check by findFirstMatchingView and isViewMatching.
     */
    public WidgetUtils(InsetsCompat controller)
    {
        this.type = 3;
        this.primary = controller;
        ViewHolderBaseState yt = new ViewHolderBaseState();
        // The flags start at 0, and each check overwrites them before calling passes().
        yt.flags = 0;
        this.secondary = yt;
    }

    /**
     * The arguments are stored crosswise: arg1 goes to secondary and arg0 to primary.
     */
    public WidgetUtils(ApiConnection arg1, CallbackParams arg0, int arg2)
    {
        super();
        this.type = 10;
        this.secondary = arg1;
        this.primary = arg0;
    }

    /**
     * If any step of transport setup throws, including an unsupported encoding, uc.flag is set and
     * uc.value is not assigned. The log methods catch Throwable, so sending then only logs a
     * warning.
     */
    public WidgetUtils(Context context, SettingsBlock settings)
    {
        this.type = 14;
        TextDirectionHeuristic2 uc = new TextDirectionHeuristic2();
        try
        {
            TransportFactory.initialize(context);
            BackendDependencies c = TransportFactory.getInstance().newFactory(BackendDestination.INSTANCE);
            Encoding payload = new Encoding("proto");
            MessageFactory transformer = new MessageFactory();
            // The proto encoding must be in the factory's supported set. Otherwise the exception
            // below is caught and the holder is marked with flag.
            Set set = (Set) c.supportedEncodings;
            if (!set.contains(payload))
            {
                throw new IllegalArgumentException(String.format("%s is not supported byt this factory. Supported encodings are: %s.",
                        payload, set));
            }
            // On success uc.value holds the transport that send uses for every log call.
            uc.value = new BackendDependencies((TransportTarget) c.target, payload, transformer, (TransportFactory) c.runtime);
        }
        catch (Throwable exc2) {
            uc.flag = true;
        }
        // Every log method casts secondary back to this holder, and primary is the settings block
        // that most events start from.
        this.secondary = uc;
        this.primary = settings;
    }

    /**
     * Each log method builds one ActionSettingsMessage from a settings block plus one payload.
     * ensureMutable must run before the payload is set. Any failure, including in send, is logged
     * and swallowed.
     */
    public void logClientInfo(DefaultMessage info) {
        try {
            // Each call builds a fresh message, so no two events share builder state.
            final MessageBuilder builder = ActionSettingsMessage.newBuilder();
            builder.setSettings((SettingsBlock) primary);
            builder.ensureMutable();
            // The payload is written into the builder's message object held in builder.primary,
            // before build freezes it.
            ActionSettingsMessage.setDefaultMessage((ActionSettingsMessage) builder.primary, info);
            final ActionSettingsMessage account = (ActionSettingsMessage) builder.build();
            ((TextDirectionHeuristic2)this.secondary).send(account);
        }
        catch (Throwable e) {
            Log2.warn("BillingLogger", "Unable to log.", e);
        }
    }

    /**
     * The steps match logClientInfo, using an item payload. A null payload is not filtered out
     * here, unlike in logAppEvent.
     */
    public void logFeatureEvent(ItemPayload payload) {
        try {
            final TextDirectionHeuristic2 uc = (TextDirectionHeuristic2)this.secondary;
            final MessageBuilder builder = ActionSettingsMessage.newBuilder();
            builder.setSettings((SettingsBlock) this.primary);
            builder.ensureMutable();
            ActionSettingsMessage.setItemPayload((ActionSettingsMessage) builder.primary, payload);
            uc.send((ActionSettingsMessage) builder.build());
        }
        catch (Throwable e) {
            Log2.warn("BillingLogger", "Unable to log.", e);
        }
    }

    /**
     * A null payload is ignored and nothing is sent.
     */
    public void logAppEvent(GroupPayload payload) {
        if (payload == null) return;
        try {
            MessageBuilder builder = ActionSettingsMessage.newBuilder();
            builder.setSettings((SettingsBlock) this.primary);
            builder.ensureMutable();
            ActionSettingsMessage.setGroupPayload(
                    (ActionSettingsMessage) builder.primary, payload);
            ((TextDirectionHeuristic2)this.secondary).
                    send((ActionSettingsMessage) builder.build());
        }
        catch (Throwable e) {
            Log2.warn("BillingLogger", "Unable to log.", e);
        }
    }

    /**
     * Sends with the given settings, not this.primary. A null action sends nothing.
     */
    public void logSimpleEvent(ActionPayload action, SettingsBlock settings)
    {
        if (action == null) {
            return;
        }
        try {
            final MessageBuilder builder = ActionSettingsMessage.newBuilder();
            builder.setSettings(settings);
            builder.ensureMutable();
            ActionSettingsMessage.setActionPayload(
                    (ActionSettingsMessage) builder.primary, action);
            ActionSettingsMessage event = (ActionSettingsMessage) builder.build();
            ((TextDirectionHeuristic2)this.secondary).send(event);
        } catch (final Throwable e) {
            Log2.warn("BillingLogger", "Unable to log.", e);
        }
    }

    /**
     * Like logSimpleEvent, this uses the caller's settings rather than this.primary, but it does
     * not filter a null screen payload.
     */
    public void logDetailEvent(ScreenPayload screen, SettingsBlock settings) {
        try {
            MessageBuilder builder = ActionSettingsMessage.newBuilder();
            builder.setSettings(settings);
            builder.ensureMutable();
            ActionSettingsMessage.setScreenPayload(
                    (ActionSettingsMessage) builder.primary, screen);
            ((TextDirectionHeuristic2)this.secondary).
                    send((ActionSettingsMessage) builder.build());
        }
        catch (Throwable e) {
            Log2.warn("BillingLogger", "Unable to log.", e);
        }

    }

    /**
     * The stored settings are used unchanged. logSimpleEvent already catches its own failures, so
     * this catch only sees a failure from casting primary.
     */
    public void logAction(ActionPayload payload) {
        try {
            logSimpleEvent(payload, (SettingsBlock) this.primary);
        }
        catch (Throwable e) {
            Log2.warn("BillingLogger", "Unable to log.", e);
        }
    }

    /**
     * The new code is written back into this.primary, so every later event carries it. The time
     * goes only into this one event's copy, and a time of 0 means none is set.
     */
    public void logActionWithCode(ActionPayload payload, int code, long time) {
        try {
            ProtoBuilder builder = (SettingsBlockBuilder) ((SettingsBlock) this.primary).toBuilder();
            builder.ensureMutable();
            SettingsBlock.setCode((SettingsBlock) builder.primary, code);
            SettingsBlock settings = (SettingsBlock) builder.build();
            this.primary = settings;
            // Worked case: with time 0 the event carries only the new code. With time 5000, a
            // second copy sets time 5000 for this event, while this.primary keeps whatever time it
            // already had.
            if (time != 0L) {
                ProtoBuilder timeBuilder = (SettingsBlockBuilder) settings.toBuilder();
                timeBuilder.ensureMutable();
                SettingsBlock.setTime((SettingsBlock) timeBuilder.primary, time);
                settings = (SettingsBlock) timeBuilder.build();
            }
            logSimpleEvent(payload, settings);
        }
        catch (Throwable e) {
            Log2.warn("BillingLogger", "Unable to log.", e);
        }
    }

    /**
     * The payload is copied with the flag set in its details. If that copy fails, nothing is sent
     * and the stored settings stay as they were.
     */
    public void logActionWithFlag(ActionPayload payload, long time, boolean flag) {
        ActionPayload updated;
        try {
            ProtoBuilder builder = (ActionPayloadBuilder) payload.toBuilder();
            // The flag lives in the nested details message, so the details are rebuilt on their
            // own and then set back into a copy of the payload.
            ProtoBuilder details = (DetailsBuilder) payload.getDetails().toBuilder();
            details.ensureMutable();
            ActionDetails.setFlag((ActionDetails) details.primary, flag);
            builder.ensureMutable();
            ActionPayload.setDetails((ActionPayload) builder.primary, (ActionDetails) details.build());
            updated = (ActionPayload) builder.build();
        }
        catch (Throwable e) {
            Log2.warn("BillingLogger", "Unable to log.", e);
            return;
        }
        // Unlike logActionWithCode, this method reads this.primary but never replaces it.
        SettingsBlock settings = (SettingsBlock) this.primary;
        try {
            // A zero time sends the stored block as it is. A nonzero time only affects the copy
            // used for this event.
            if (time != 0L) {
                ProtoBuilder builder = (SettingsBlockBuilder) settings.toBuilder();
                builder.ensureMutable();
                SettingsBlock.setTime((SettingsBlock) builder.primary, time);
                settings = (SettingsBlock) builder.build();
            }
            logSimpleEvent(updated, settings);
        }
        catch (Throwable e) {
            Log2.warn("BillingLogger", "Unable to log.", e);
        }
    }

    /**
     * The code is stored in this.primary before the payload is rebuilt. If the rebuild then fails,
     * the new code stays in place even though nothing is sent.
     */
    public void logActionWithCodeAndFlag(ActionPayload payload, int code, long time, boolean flag) {
        ActionPayload updated;
        try {
            ProtoBuilder settingsBuilder = (SettingsBlockBuilder) ((SettingsBlock) this.primary).toBuilder();
            settingsBuilder.ensureMutable();
            SettingsBlock.setCode((SettingsBlock) settingsBuilder.primary, code);
            this.primary = (SettingsBlock) settingsBuilder.build();
            ProtoBuilder builder = (ActionPayloadBuilder) payload.toBuilder();
            ProtoBuilder details = (DetailsBuilder) payload.getDetails().toBuilder();
            details.ensureMutable();
            ActionDetails.setFlag((ActionDetails) details.primary, flag);
            builder.ensureMutable();
            ActionPayload.setDetails((ActionPayload) builder.primary, (ActionDetails) details.build());
            updated = (ActionPayload) builder.build();
        }
        catch (Throwable e) {
            Log2.warn("BillingLogger", "Unable to log.", e);
            return;
        }
        // This reads back the block just stored with the new code, so the event carries that code.
        SettingsBlock settings = (SettingsBlock) this.primary;
        try {
            if (time != 0L) {
                ProtoBuilder builder = (SettingsBlockBuilder) settings.toBuilder();
                builder.ensureMutable();
                SettingsBlock.setTime((SettingsBlock) builder.primary, time);
                settings = (SettingsBlock) builder.build();
            }
            logSimpleEvent(updated, settings);
        }
        catch (Throwable e) {
            Log2.warn("BillingLogger", "Unable to log.", e);
        }
    }

    /**
     * Removes the Pair2 held in primary from the second map of the WidgetUtils held in secondary.
     * A later notifyPending on that instance therefore no longer fails that key.
     */
    @Override
    public void unregister(CallbackTarget target)
    {
        ((Map)((WidgetUtils)this.secondary).secondary).remove(((Pair2) this.primary));
    }

    /**
     * Both maps are copied while their own lock is held, so the loops below run without holding
     * either lock. Values are Boolean; unless force is set, entries whose value is false are
     * skipped.
     */
    public void notifyPending(boolean force, Status status)
    {
        HashMap map;
        synchronized ((Map) this.primary) {
            map = new HashMap<>((Map) this.primary);
        }
        HashMap map1;
        synchronized ((Map) this.secondary) {
            map1 = new HashMap<>((Map) this.secondary);
        }
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            if (!force && !(Boolean) entry.getValue()) {
                continue;
            }
            ThrowHelper.fail();
            return;
        }
        // Each qualifying key in the second map is failed with a StatusException carrying the
        // given status.
        for (Map.Entry entry : (Set<Map.Entry>) map1.entrySet()) {
            // The same Boolean filter as the first loop applies: with force false, only entries
            // mapped to true are failed.
            if (!force && !(Boolean) entry.getValue()) {
                continue;
            }
            ((Pair2) entry.getKey()).setFailure(new StatusException(status));
        }
    }

    @Override
    public void accept(Object api, Object callback)
    {
        // callback is the listener handed to the service call, and api is the connected client
        // whose holder map and service are used.
        final Pair2 calloutListener = (Pair2)callback;
        final LocationApiClient ez = (LocationApiClient)api;
        final TaskCompletionSource rq = (TaskCompletionSource) this.primary;
        final LocationRequest wq = (LocationRequest) this.secondary;

        // Calling getClass() throws NullPointerException at once when api is null, before any
        // other state is touched.
        ez.getClass();
        // The callback params carry the key that identifies this listener in the client's holder
        // map.
        CallbackParams rb = rq.getCallbackParams();
        CallbackKey callbackKey = (CallbackKey) rb.key;
        // A missing key fails here with NullPointerException, before the holder lock is taken.
        Objects.requireNonNull(callbackKey);
        boolean z = false;
        final Task[] features = ez.getAvailableFeatures();
        if (features != null) {
            Task m = null;
            // m is reset to null after every miss, so it is non-null after the loop only when an
            // entry with the feature name was found.
            for (int i=0; i<features.length; i++) {
                m = features[i];
                if ("location_updates_with_callback".equals(m.name)) {
                    break;
                }
                m = null;
            }
            // Worked case: an entry named location_updates_with_callback at version 1 or higher
            // sets z and selects the callback path. Version 0, or no such entry, selects the
            // request-wrapper path.
            if (m != null && m.getVersion() >= 1L) {
                z = true;
            }
        }

        // The map is locked across the lookup, the replacement and the service transaction, so two
        // registrations for one key cannot interleave.
        synchronized (ez.holders) {
            LocationCallbackHolder previous = (LocationCallbackHolder) ez.holders.get(callbackKey);
            LocationCallbackHolder c;
            // Without the feature, an existing holder for the same key is updated in place and
            // reused. Otherwise a new holder is created and replaces any entry under that key.
            if (previous != null && !z) {
                previous.update(rb);
                c = previous;
                previous = null;
            }
            else
            {
                c = new LocationCallbackHolder(rq);
                ez.holders.put(callbackKey, c);
            }
            // On this path the registration carries both the replaced holder (null if none) and
            // the new one.
            if (z)
            {
                // the callback-based call also hands over the holder it replaces
                final ServiceBinderProxy t = (LocationServiceProxy) ez.getService();
                // The tag is "listenerType@identityHash", so two listeners of one type still get
                // different tags.
                final int identityHashCode = System.identityHashCode(callbackKey.listener);
                final String ap = callbackKey.listenerType;
                // On the callback path, the registration carries the replaced holder and the new
                // one. The result binder wraps the listener.
                final CallbackRegistration u2 = new CallbackRegistration(
                        2, previous, c, null, new StringBuilder(ap).append("@").append(identityHashCode).toString());
                final ResultBinder resultBinder = new ResultBinder(
                        null, calloutListener);
                final Parcel obtain = t.obtainData();
                ParcelUtils.writeTyped(obtain, u2);
                ParcelUtils.writeTyped(obtain, wq);
                obtain.writeStrongBinder(resultBinder);
                // The parcel is written as registration, then request, then binder, and the
                // receiving side reads in that same order.
                t.transact(obtain, 88);
            }
            else
            {
                final ServiceBinderProxy un = (LocationServiceProxy) ez.getService();
                LocationRequestWrapper wq3 = new LocationRequestWrapper(wq, null, false, false, false, false, Long.MAX_VALUE);
                final OffsetDimension tw = new OffsetDimension(calloutListener, c);
                final int identityHashCode = System.identityHashCode(callbackKey.listener);
                final String b = callbackKey.listenerType;
                // On this path the request travels inside the wrapper, and the listener and holder
                // travel together in tw.
                final LocationUpdateData ss = new LocationUpdateData(1, wq3, null, c, null, tw, new StringBuilder(b).append("@").append(identityHashCode).toString());
                final Parcel obtain = un.obtainData();
                ParcelUtils.writeTyped(obtain, ss);
                // Only the update data is written to the parcel, because the request is already
                // inside it.
                un.transact(obtain, 59);
            }
        }
    }

    /**
     * Gets a pooled record when the holder has none, then sets bit 8, the same bit
     * takeFlaggedCallback(holder, 8) reads back.
     */
    public void setPostCallback(ViewHolderBase viewholder, ItemAnimationInfo callback)
    {
        ArrayMap holder = ((ArrayMap) this.primary);
        ViewInfoRecord tu = (ViewInfoRecord) holder.get(viewholder);
        if (tu == null) {
            // Records that takeFlaggedCallback and removeEntry release go back to the pool this
            // draws from, already cleared.
            tu = ViewInfoRecord.obtain();
            holder.put(viewholder, tu);
        }
        tu.postInfo = callback;
        tu.flags |= 8;
    }

    /**
     * Keeps the array size but marks every slot -1 and drops the full-span list.
     */
    public void reset()
    {
        if (((int[])this.primary) != null) {
            Arrays.fill(((int[])this.primary), -1);
        }
        // With the list dropped, the shift methods return after the array work and touch no
        // full-span items.
        this.secondary = null;
    }

    /**
     * flags must be exactly 4 (pre, returns preInfo) or 8 (post, returns postInfo). The bit is
     * cleared and its info returned. Null is returned when there is no record or the bit is not
     * set.
     */
    public ItemAnimationInfo takeFlaggedCallback(ViewHolderBase viewholder, int flags)
    {
        ArrayMap holder = ((ArrayMap) this.primary);
        int index = holder.indexOfKey(viewholder);
        if (index >= 0)
        {
            ViewInfoRecord info = (ViewInfoRecord) holder.valueAt(index);
            if (info != null&&((info.flags & flags) != 0))
            {
                // Worked case: a record with flags 12, called with 8, drops to 4, returns postInfo
                // and stays in the map. A later call with 4 drops it to 0 and returns the record
                // to the pool.
                info.flags &= ~flags;
                final ItemAnimationInfo callback;
                if (flags == 4) {
                    callback = info.preInfo;
                }
                else
                {
                    if (flags != 8) {
                        ThrowHelper.failArgument("Must provide flag PRE or POST");
                        return null;
                    }
                    callback = info.postInfo;
                }
                // 12 is 4|8. Once neither bit is left, the record is removed, cleared and returned
                // to the pool, whatever other bits it held.
                if ((info.flags & 12) == 0) {
                    // The record is removed by index, reusing the lookup from above instead of a
                    // second key search.
                    holder.removeAt(index);
                    info.flags = 0;
                    info.preInfo = null;
                    info.postInfo = null;
                    ViewInfoRecord.pool.release(info);
                }
                return callback;
            }
        }

        return null;
    }

    /**
     * Slots default to -1. The first allocation holds max(n, 10) + 1 slots, so n = 3 gives 11.
     * After that the length doubles until it exceeds n: with length 11 and n = 30 it becomes 22,
     * then 44.
     */
    public void ensureCapacity(int n) {
        int[] oldTarget = ((int[])this.primary);
        if (oldTarget == null) {
            this.primary = new int[Math.max(n, 10)+1];
            Arrays.fill(((int[])this.primary), -1);
        } else if (n >= oldTarget.length) {
            int i = oldTarget.length;
            while (i <= n) {
                i *= 2;
            }
            this.primary = new int[i];
            // Old entries keep their positions, and only the newly added tail is filled with -1.
            System.arraycopy(oldTarget, 0, ((int[])this.primary), 0, oldTarget.length);
            int[] thing = ((int[])this.primary);
            Arrays.fill(thing, oldTarget.length, thing.length, -1);
        }
    }

    @Override
    public WindowInsetsCompat applyWindowInsets(View arg12, WindowInsetsCompat arg13) {
        // primary carries the behavior in value plus a flag. secondary carries the view's initial
        // padding as first (start side), second (end side) and third (bottom).
        final TextDirectionHeuristic2 initialPadding = (TextDirectionHeuristic2) this.primary;
        final IntTriple initialSpace = ((IntTriple)this.secondary);
        WindowInsetsImpl bzCompat = ((WindowInsetsCompat)arg13).impl;
        Insets insets = bzCompat.getInsets(7);
        Insets padding = bzCompat.getInsets(32);
        BottomSheetBehavior bhv = (BottomSheetBehavior) initialPadding.value;
        // The top inset is written to the behavior on every pass, whatever the other flags say.
        bhv.w  = insets.top;
        // Layout direction 1 is right-to-left, which swaps which initial side padding goes to the
        // left and right edges.
        boolean isrlt = arg12.getLayoutDirection() == 1;
        int bottomPadding = arg12.getPaddingBottom();
        int leftPadding = arg12.getPaddingLeft();
        int rightPadding = arg12.getPaddingRight();

        boolean update = false;

        if (bhv.o) {
            bhv.v = arg13.getSystemWindowInsetBottom();
            // Worked case: a system bottom inset of 48 with an initial bottom padding of 16 gives
            // bottom padding 64, and 48 is also kept in bhv.v.
            bottomPadding = bhv.v+initialSpace.third;
        }

        if (bhv.p) {
            int safe = 0;
            if (isrlt) safe = initialSpace.second;
            else safe = initialSpace.first;
            // Worked case: left-to-right, left inset 24 and first 8 give left padding 32.
            // Right-to-left would add second instead.
            leftPadding = insets.left + safe;
        }

        if (bhv.q) {
            int safe = 0;
            if (!isrlt) safe = initialSpace.second;
            else safe = initialSpace.first;
            // Right padding mirrors the left: second is added in left-to-right and first in
            // right-to-left.
            rightPadding = insets.right + safe;
        }

        // Margins are assigned only when they differ, and setLayoutParams runs only after such a
        // change, so unchanged insets cause no new layout request.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) arg12.getLayoutParams();
        if (bhv.s && lp.leftMargin != insets.left) {
            lp.leftMargin = insets.left;
            update = true;
        }

        if (bhv.t && lp.rightMargin != insets.right) {
            lp.rightMargin = insets.right;
            update = true;
        }

        if (bhv.u && lp.topMargin != insets.top) {
            lp.topMargin = insets.top;
            update = true;
        }

        if (update) {
            arg12.setLayoutParams(lp);
        }

        // Top padding always stays as it was, and any side whose flag is off keeps its current
        // padding.
        arg12.setPadding(leftPadding, arg12.getPaddingTop(), rightPadding, bottomPadding);

        boolean v22 = initialPadding.flag;
        if ((v22)) {
            // padding.bottom is stored only when the flag in primary is set.
            bhv.m = padding.bottom;
        }
        if (bhv.o || v22) {
            bhv.I();
        }
        // The insets are returned unconsumed, so child views still receive them.
        return arg13;
    }

    /**
     * Walks child indexes from "from" toward "to", with "to" excluded. A child passing the mindist
     * flags is returned at once. Otherwise the last child passing the preferability flags is
     * returned, or null. A zero flag set skips its test. The shared state object is overwritten
     * for each child.
     */
    public View findFirstMatchingView(int from, int to, int mindist, int preferability) {
        ViewHolderBaseState state = (ViewHolderBaseState) this.secondary;
        InsetsCompat ll = (InsetsCompat) this.primary;
        int boundsStart = ll.getParentStart();
        int boundsEnd = ll.getParentEnd();
        // Worked case: from 5 to -1 visits 5, 4, 3, 2, 1, 0, and from 0 to 5 visits 0 through 4.
        int inc = to > from ? 1 : -1;
        View preferable = null;
        for (int i = from; i != to; i += inc) {
            View v = ll.layoutManager.getChildAt(i);
            int start = ll.getChildStart(v);
            int end = ll.getChildEnd(v);
            // The parent bounds are read once before the loop but rewritten for each child,
            // because the state object is shared.
            state.parentStart = boundsStart;
            state.parentEnd = boundsEnd;
            state.childStart = start;
            state.childEnd = end;
            if (mindist != 0) {
                // Zeroing flags first stops one test's bits from carrying into the next.
                state.flags = 0;
                state.flags |= mindist;
                if (state.passes()) {
                    return v;
                }
            }
            if (preferability != 0) {
                state.flags = 0;
                state.flags |= preferability;
                if (state.passes()) {
                    // A later passing child overwrites an earlier one, so the last preferable
                    // child in walk order wins.
                    preferable = v;
                }
            }
        }
        return preferable;
    }

    /**
     * Checks one child against the parent bounds with a fixed flag set. It writes into the same
     * shared state object that findFirstMatchingView uses.
     */
    public boolean isViewMatching(View v)
    {
        ViewHolderBaseState state = ((ViewHolderBaseState)this.secondary);
        InsetsCompat ll = ((InsetsCompat)this.primary);
        int boundsStart = ll.getParentStart();
        int boundsEnd = ll.getParentEnd();
        int start = ll.getChildStart(v);
        int end = ll.getChildEnd(v);
        state.parentStart = boundsStart;
        state.parentEnd = boundsEnd;
        state.childStart = start;
        state.childEnd = end;
        state.flags = 0;
        state.flags |= 24579;
        return state.passes();
    }

    /**
     * Moves entries from start onward right by count and fills the opened gap with -1. Full-span
     * items at or after start move by count. Nothing happens when there is no array or start lies
     * past its end.
     */
    public void shiftRangeForInsert(int start, int count) {
        if (((int[])this.primary) == null) return;
        if (start >= ((int[])this.primary).length) return;
        int endPosition = start + count;
        // ensureCapacity may replace primary with a larger array, so every use below reads the
        // field again rather than a saved reference.
        ensureCapacity(endPosition);
        // Worked case: length 8, start 2, count 3 copies entries 2 to 4 into 5 to 7, overwriting
        // what was there. Slots 2 to 4 are then set to -1.
        System.arraycopy(((int[])this.primary), start, ((int[])this.primary), endPosition, ((int[])this.primary).length - start-count);
        Arrays.fill(((int[])this.primary), start, start + count, -1);
        if (((ArrayList)this.secondary) == null) return;
        int listSize = (((ArrayList)this.secondary)).size();
        for (int i = listSize-1; i >= 0; i--) {
            FullSpanItem fsi = (FullSpanItem) ((ArrayList)this.secondary).get(i);
            // Items before start keep their positions, and those at or after start move up by
            // count.
            if (fsi.position >= start) {
                fsi.position += count;
            }
        }
    }

    /**
     * Moves entries after the removed range left by count and fills the freed tail with -1.
     * Full-span items inside the range are dropped and later ones move down. The loop runs
     * backwards so that removing by index skips nothing.
     */
    public void shiftRangeForRemove(int start, int count) {
        if (((int[])this.primary) == null) return;
        if (start >= ((int[])this.primary).length) return;
        int endPosition = start + count;
        ensureCapacity(endPosition);
        // Worked case: length 8, start 2, count 3 copies entries 5 to 7 into 2 to 4, and slots 5
        // to 7 are then set to -1.
        System.arraycopy(((int[])this.primary), endPosition, ((int[])this.primary), start, ((int[])this.primary).length - start-count);
        Arrays.fill(((int[])this.primary), ((int[])this.primary).length - count, ((int[])this.primary).length, -1);
        if (((ArrayList)this.secondary) == null) return;
        int listSize = (((ArrayList)this.secondary)).size();
        for (int i = listSize-1; i >= 0; i--) {
            FullSpanItem fsi = (FullSpanItem) ((ArrayList)this.secondary).get(i);
            // Worked case: with start 2 and count 3, an item at 3 is removed, one at 6 moves to 3,
            // and one at 1 is unchanged.
            if (fsi.position >= start) {
                if (fsi.position < endPosition) {
                    ((ArrayList)this.secondary).remove(i);
                } else {
                    fsi.position -= count;
                }
            }
        }
    }

    /**
     * Clears only bit 1. The record stays in the map even if no bits remain.
     */
    public void clearPreFlag(ViewHolderBase viewholder)
    {
        ViewInfoRecord ptr = (ViewInfoRecord) ((ArrayMap) this.primary).get(viewholder);
        if (ptr == null) return;
        ptr.flags &= ~1;
    }

    /**
     * Only the last matching slot, searching from the end, is marked DELETED. The garbage flag is
     * set so the map compacts later instead of shifting now.
     */
    public void removeEntry(ViewHolderBase viewholder) {
        LongSparseMapCompat offsets = ((LongSparseMapCompat)this.secondary);
        for (int i = offsets.size()-1; i >= 0; i--)
        {
            // The comparison is by identity, so only that exact holder object matches, not an
            // equal one.
            if (viewholder != offsets.valueAt(i)) {
                continue;
            }
            Object[] values = offsets.values;
            // A slot that is already deleted is left as is and does not set the garbage flag
            // again.
            if (values[i] != ListUtils.DELETED) {
                values[i] = ListUtils.DELETED;
                offsets.garbage = true;
            }
            break;
        }

        // The record is cleared before it goes back to the pool, so a reused record starts with no
        // flags or infos.
        ViewInfoRecord ptr = (ViewInfoRecord) ((ArrayMap) this.primary).remove(viewholder);
        if (ptr != null) {
            ptr.flags = 0;
            ptr.preInfo = null;
            ptr.postInfo = null;
            ViewInfoRecord.pool.release(ptr);
        }
    }

    /**
     * Attaches the controller if needed. The call must happen before the owner reaches STARTED and
     * may succeed only once; a second call fails. A bundle without the registry key still marks
     * the controller restored, with null state.
     */
    public void performRestore(Bundle savedState)
    {
        SavedStateRegistryController c = (SavedStateRegistryController)this.primary;
        final LifecycleOwner provider = c.owner;
        if (!c.attached) {
            // Attaching comes first, so a restore on a fresh controller still has its attach step
            // done before any state is set.
            c.performAttach();
        }
        // Any lifecycle state ordered at or after STARTED throws, so a restore can only run while
        // the owner is in an earlier state.
        if (provider.getLifecycle().state.compareTo(LifecycleState.STARTED) >= 0) {
            String message = "performRestore cannot be called when owner is " + provider.getLifecycle().state;
            throw new IllegalStateException(message.toString());
        }
        if (!c.restored) {
            Bundle bundle2;
            if (savedState != null && savedState.containsKey("androidx.lifecycle.BundlableSavedStateRegistry.key")) {
                bundle2 = ResultChecks.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key",
                        savedState);
            }
            else
                bundle2 = null;
            c.restoredState = bundle2;
            // restored is set even when bundle2 is null, so a second call takes the failing path
            // below.
            c.restored = true;
            return;
        }
        ThrowHelper.failState("SavedStateRegistry was already restored.");
    }

    /**
     * Any restored state not yet consumed is copied first. Current provider output then overwrites
     * matching keys. Providers are called while c.lock is held, and nothing is written when the
     * result is empty.
     */
    public void saveState(Bundle outBundle)
    {
        SavedStateRegistryController c = (SavedStateRegistryController)this.primary;
        // The buffer starts empty and collects both restored and current state.
        final Bundle buffer = BundleUtils.bundleOf(new ValuePair[0]);
        Bundle currentState = c.restoredState;
        if (currentState != null) {
            // Restored entries that no provider overwrites are carried into the next save
            // unchanged.
            buffer.putAll(currentState);
        }

        synchronized (c.lock) {
            for (final Map.Entry entry : c.providers.entrySet()) {
                // Each provider's bundle is stored under that provider's own key, replacing any
                // restored entry with that key.
                buffer.putBundle((String) entry.getKey(),
                        ((StateProvider)entry.getValue()).saveState());
            }
        }

        if (!buffer.isEmpty()) {
            // All state is nested under one registry key, which is the same key performRestore
            // looks up.
            outBundle.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", buffer);
        }
    }

    @Override
    public String toString()
    {
        switch (type)
        {
            case 7:
                // Type 7 prints primary as the lower Insets and secondary as the upper, and every
                // other type falls back to Object's default text.
                return "Bounds{lower=" + (Insets) primary + " upper=" + (Insets) secondary + "}";
            default:
                return super.toString();
        }
    }
}
