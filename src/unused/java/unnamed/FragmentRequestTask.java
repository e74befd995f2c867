/*
 * Deferred action that registers an activity-result request for a fragment with the host
 * activity's result registry. It publishes the returned launcher through an AtomicReference. The
 * key comes from the fragment's id and a per-fragment counter.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class FragmentRequestTask extends PendingAction {
    public final SettingsFragment taskKey;
    public final CompatWrapper fragmentHolder;
    public final AtomicReference resultRef;
    public final ActivityResultContractAdapter requestCode;
    public final MediatorTask callback;

    public FragmentRequestTask(SettingsFragment taskKey, CompatWrapper fragmentHolder, AtomicReference resultRef, ActivityResultContractAdapter contract, MediatorTask callback) {
        super();
        this.taskKey = taskKey;
        this.fragmentHolder = fragmentHolder;
        this.resultRef = resultRef;
        this.requestCode = contract;
        this.callback = callback;
    }

    @Override
    public final void run() {
        SettingsFragment dialogFragment = this.taskKey;
        CompatWrapper dialogHolder = this.fragmentHolder;
        AtomicReference resultRef = this.resultRef;
        ActivityResultContractAdapter contract = this.requestCode;
        MediatorTask callback = this.callback;
        // getAndIncrement makes each registration's key distinct. Counter values 0 and 1 give keys
        // ending "_rq#0" and "_rq#1".
        String key = "fragment_" + dialogFragment.fragmentId + "_rq#" + dialogFragment.nextRequestCode.getAndIncrement();
        SettingsFragment hostFragment = (SettingsFragment) dialogHolder.wrapped;
        FragmentHost transactionHost = hostFragment.host;
        // Uses the attached host's activity, or requireHostActivity when no host is set.
        ResultLauncher resultCaller = (transactionHost == null ? hostFragment.requireHostActivity() : transactionHost.activity).resultRegistry.register(key, dialogFragment, contract, callback);
        // Readers of the reference get the launcher only after run has executed.
        resultRef.set(resultCaller);
    }
}
