package unnamed;

/**
 * The library-only parts of TaskRunner2: the compiler merged the jobs of appcompat, Material,
 * dynamicanimation, emoji2, lifecycle and RecyclerView into the launcher's class, each as one kind.
 * Only those libraries create these kinds, so they stay out of the build, unchanged: the launcher
 * uses the real libraries. Kinds 14, 16, 27 and 28 are jobs of another version of the launcher, which no
 * class of this version creates.
 */
class TaskRunner2LibraryParts {
    public final void run() {
        switch (this.kind) {
            // case 1
                ((MenuController) this.target).refresh();
                return;
            // case 2
                ((PopupController) this.target).refresh();
                return;
            // case 5
                // Advances all running spring animations by one frame
                FrameScheduler scheduler = (FrameScheduler) ((FrameScheduler) this.target).dispatcher.owner;
                // One timestamp is taken for the whole frame so every spring advances by the same
                // step.
                long uptimeMillis = SystemClock.uptimeMillis();
                ArrayList arrayList = scheduler.callbacks;
                long currentTime = SystemClock.uptimeMillis();
                for (int index = 0; index < arrayList.size(); index++) {
                    SpringMotion motion = (SpringMotion) arrayList.get(index);
                    if (motion != null) {
                        DataUpdateEvent delayedStarts = scheduler.delayedStartTimes;
                        Long l = (Long) delayedStarts.get(motion);
                        // A spring with a start time still in the future is skipped this frame and
                        // keeps its entry.
                        if (l == null || l < currentTime) {
                            if (l != null) {
                                delayedStarts.remove(motion);
                            }
                            long lastFrameTime = motion.lastFrameTime;
                            // A zero last frame time marks the first frame: only the start value
                            // is applied, with no time step.
                            if (lastFrameTime == 0) {
                                motion.lastFrameTime = uptimeMillis;
                                motion.applyValue(motion.value);
                            } else {
                                motion.lastFrameTime = uptimeMillis;
                                float durationScale = SpringMotion.getScheduler().durationScale;
                                // A duration scale of 0 (animations off) gives a huge step so the
                                // spring settles at once; with scale 0.5 a 16 ms gap counts as 32
                                // ms.
                                long deltaTime = durationScale == 0.0f ? Integer.MAX_VALUE : (long) ((uptimeMillis - lastFrameTime) / durationScale);
                                boolean endRequested = motion.endRequested;
                                float pendingPosition = motion.pendingPosition;
                                int finished;
                                // An end request jumps straight to the final position with zero
                                // velocity and ends the spring this frame.
                                if (endRequested) {
                                    // Float.MAX_VALUE marks that no new target position is
                                    // pending.
                                    if (pendingPosition != Float.MAX_VALUE) {
                                        motion.spring.finalPosition = pendingPosition;
                                        motion.pendingPosition = Float.MAX_VALUE;
                                    }
                                    motion.value = (float) motion.spring.finalPosition;
                                    motion.velocity = 0.0f;
                                    motion.endRequested = false;
                                    finished = 1;
                                } else {
                                    // A pending target is applied halfway through the step: half
                                    // the time toward the old target, then half toward the new
                                    // one, e.g. 16 ms becomes two 8 ms steps.
                                    if (pendingPosition != Float.MAX_VALUE) {
                                        SpringModel spring = motion.spring;
                                        float value = motion.value;
                                        float velocity = motion.velocity;
                                        long halfDelta = deltaTime / 2;
                                        MotionState state = spring.updateValues(value, velocity, halfDelta);
                                        SpringModel updatedSpring = motion.spring;
                                        updatedSpring.finalPosition = motion.pendingPosition;
                                        motion.pendingPosition = Float.MAX_VALUE;
                                        MotionState nextState = updatedSpring.updateValues(state.value, state.velocity, halfDelta);
                                        motion.value = nextState.value;
                                        motion.velocity = nextState.velocity;
                                    } else {
                                        MotionState state = motion.spring.updateValues(motion.value, motion.velocity, deltaTime);
                                        motion.value = state.value;
                                        motion.velocity = state.velocity;
                                    }
                                    float max = Math.max(motion.value, -3.4028235E38f);
                                    motion.value = max;
                                    motion.value = Math.min(max, Float.MAX_VALUE);
                                    float currentVelocity = motion.velocity;
                                    SpringModel model = motion.spring;
                                    // The spring counts as settled only when both speed and
                                    // distance to target are under their thresholds; it then snaps
                                    // exactly onto the target.
                                    if (Math.abs(currentVelocity) < model.velocityThreshold && Math.abs(motion.value - ((float) model.finalPosition)) < model.valueThreshold) {
                                        motion.value = (float) motion.spring.finalPosition;
                                        motion.velocity = 0.0f;
                                        finished = 1;
                                    } else {
                                        finished = 0;
                                    }
                                }
                                motion.value = Math.max(motion.value, -3.4028235E38f);
                                motion.value = Math.min(motion.value, Float.MAX_VALUE);
                                motion.applyValue(motion.value);
                                if (finished != 0) {
                                    ArrayList endListeners = motion.endListeners;
                                    motion.running = false;
                                    FrameScheduler current = SpringMotion.getScheduler();
                                    current.delayedStartTimes.remove(motion);
                                    // Finished springs are nulled rather than removed so the index
                                    // loop over this same list stays valid; the list is compacted
                                    // after the loop.
                                    ArrayList activeCallbacks = current.callbacks;
                                    int indexOf = activeCallbacks.indexOf(motion);
                                    if (indexOf >= 0) {
                                        activeCallbacks.set(indexOf, null);
                                        current.listDirty = true;
                                    }
                                    motion.lastFrameTime = 0L;
                                    // Any non-null end listener raises an error and stops the
                                    // frame here, before compaction and the next frame callback.
                                    for (int k = 0; k < endListeners.size(); k++) {
                                        if (endListeners.get(k) != null) {
                                            ErrorHelper.raise();
                                            return;
                                        }
                                    }
                                    for (int k = endListeners.size() - 1; k >= 0; k--) {
                                        if (endListeners.get(k) == null) {
                                            endListeners.remove(k);
                                        }
                                    }
                                }
                            }
                        } else {
                            continue;
                        }
                    }
                }
                // Nulls left by finished springs are removed only once, after every spring has
                // run.
                if (scheduler.listDirty) {
                    for (int k = arrayList.size() - 1; k >= 0; k--) {
                        if (arrayList.get(k) == null) {
                            arrayList.remove(k);
                        }
                    }
                    // On API 33+ the duration scale listener is dropped once no springs remain.
                    if (arrayList.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                        ValueHolder listenerHolder = scheduler.scaleListenerHolder;
                        ValueAnimator.unregisterDurationScaleChangeListener((ScaleChangeListener) listenerHolder.first);
                        listenerHolder.first = null;
                    }
                    scheduler.listDirty = false;
                }
                // A new frame callback is posted only while springs are still running, so the loop
                // stops by itself when all have ended.
                if (arrayList.size() > 0) {
                    ((Choreographer) scheduler.frameProvider.first).postFrameCallback(new FrameRunnableCallback(scheduler.frameRunnable));
                    return;
                }
                return;
            // case 6
                ((ToolbarHost) this.target).delegate.refresh();
                return;
            // case 7
                ((CarouselLayoutManager) this.target).w0();
                return;
            // case 8
                ((TransitionHost) this.target).applyState(true);
                return;
            // case 10
                PendingAction pendingAction = (PendingAction) this.target;
                // The action is run once and then cleared, so a repeat run of this task does
                // nothing.
                Runnable runnable = pendingAction.action;
                if (runnable != null) {
                    runnable.run();
                    pendingAction.action = null;
                    return;
                }
                return;
            // case 11
                DeferredTask.runPending((DeferredTask) this.target);
                return;
            // case 17
                DropdownController dropdown = (DropdownController) this.target;
                boolean isPopupShowing = dropdown.textView.isPopupShowing();
                dropdown.setExpanded(isPopupShowing);
                // The expanded state follows whether the popup is really showing.
                dropdown.popupShowing = isPopupShowing;
                return;
            // case 19
                SuggestionAdapter adapter = (SuggestionAdapter) this.target;
                ArrayList items = adapter.items;
                items.clear();
                items.addAll(adapter.source.getItems());
                adapter.sortItems(items);
                adapter.notifyChanged();
                return;
            // case 20
                loadEmojiFonts();
                return;
            // case 23
                LauncherRecyclerView launcherRecyclerView = (LauncherRecyclerView) this.target;
                // Cleared before laying out so a layout request made during it can post again.
                launcherRecyclerView.layoutPending = false;
                launcherRecyclerView.layout(launcherRecyclerView.getLeft(), launcherRecyclerView.getTop(), launcherRecyclerView.getRight(), launcherRecyclerView.getBottom());
                launcherRecyclerView.onLayout(false, launcherRecyclerView.getLeft(), launcherRecyclerView.getTop(), launcherRecyclerView.getRight(), launcherRecyclerView.getBottom());
                return;
            // case 25
                int[] stateSet = MaterialButton.G;
                ((MaterialButton) this.target).e();
                return;
            // case 26
                AppLifecycleOwner lifecycleOwner = (AppLifecycleOwner) this.target;
                LifecycleTracker registry = lifecycleOwner.registry;
                // Pause is sent only when nothing is resumed, and stop only after a pause was sent
                // while nothing is started.
                if (lifecycleOwner.resumedCount == 0) {
                    lifecycleOwner.pauseSent = true;
                    registry.dispatchEvent(LifecycleEvent.ON_PAUSE);
                }
                if (lifecycleOwner.startedCount == 0 && lifecycleOwner.pauseSent) {
                    registry.dispatchEvent(LifecycleEvent.ON_STOP);
                    lifecycleOwner.stopSent = true;
                    return;
                }
                return;
    /**
     * Loads the emoji font and its metadata, then reports to the callback; the callback is read
     * under the lock each time since it may be cleared meanwhile.
     */
    private final void loadEmojiFonts() {
        FontMetadataLoader loader = (FontMetadataLoader) this.target;
        synchronized (loader.lock) {
            // A null callback means loading was dropped, so nothing is fetched.
            if (loader.loaderCallback == null) {
                return;
            }
        }
        try {
            FontResult font = loader.retrieveFontInfo();
            int resultCode = font.resultCode;
            if (resultCode == 2) {
                synchronized (loader.lock) {
                }
            }
            // Any result code other than 0 is turned into an exception and reported as a load
            // failure.
            if (resultCode != 0) {
                throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
            }
            SearchCache searchCache;
            try {
                Method traceMethod = TraceHelper.traceMethod;
                Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                Context context = loader.context;
                FontResult[] fonts = {font};
                Typeface typeface = TypefaceHelper.impl.createFromFonts(context, fonts, 0);
                MappedByteBuffer buffer = ResultChecks.mapFont(loader.context, font.uri);
                // The font file and typeface are both needed; either missing counts as a failure.
                if (buffer == null || typeface == null) {
                    throw new RuntimeException("Unable to open file.");
                }
                try {
                    Trace.beginSection("EmojiCompat.MetadataRepo.create");
                    searchCache = new SearchCache(typeface, ResultChecks.readMetadata(buffer));
                } catch (Throwable th) {
                    Method endMethod = TraceHelper.traceMethod;
                    Trace.endSection();
                    throw th;
                }
                Trace.endSection();
            } catch (Throwable th) {
                Method traceMethod = TraceHelper.traceMethod;
                Trace.endSection();
                throw th;
            }
            Trace.endSection();
            synchronized (loader.lock) {
                SecurityUtils securityUtils = loader.loaderCallback;
                if (securityUtils != null) {
                    securityUtils.onMetadataLoaded(searchCache);
                }
            }
            // Cleanup runs after both success and failure.
            loader.cleanUp();
            return;
        } catch (Throwable th2) {
            synchronized (loader.lock) {
                SecurityUtils securityUtils2 = loader.loaderCallback;
                if (securityUtils2 != null) {
                    securityUtils2.onLoadFailed(th2);
                }
            }
            loader.cleanUp();
            return;
        }
    }
            // case 16
                DragAreaSwitch dragAreaSwitch = (DragAreaSwitch) this.target;
                int currentScreen = dragAreaSwitch.currentScreen;
                DragAreaSwitch.ScreenChangeListener listener = dragAreaSwitch.listener;
                // Flips between screen 16 and screen 1, and the label shows the screen to switch
                // to.
                if (currentScreen == 16) {
                    if (listener != null) {
                        ((CoordinateLayout) listener).showScreen(1, true, false);
                    }
                    dragAreaSwitch.setText(R.string.desktop);
                } else {
                    if (listener != null) {
                        ((CoordinateLayout) listener).showScreen(16, true, false);
                    }
                    dragAreaSwitch.setText(R.string.settings_home);
                }
                // Cleared last so a new switch is accepted only after this one is done.
                dragAreaSwitch.switching = false;
                return;
            // case 27
                ((RefreshTarget) this.target).refresh();
                return;
            // case 28
                ScreenLayout screenLayout = (ScreenLayout) this.target;
                screenLayout.overlay.setVisibility(8);
                screenLayout.startIndicator.setVisibility(8);
                screenLayout.endIndicator.setVisibility(8);
                screenLayout.bottomIndicator.setVisibility(8);
                return;
            // case 14
                DateAndTimeView.updateTime((DateAndTimeView) this.target);
                return;
}
