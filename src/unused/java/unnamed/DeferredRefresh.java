/*
 * Builder whose refresh checks mutability first, then refreshes the wrapped message, which must be
 * a SettingsBlock.
 */
package unnamed;

public final class DeferredRefresh extends ConfigurableBuilder {
    public DeferredRefresh(MessageBase messageBase) {
        super(messageBase);
    }

    public void refresh() {
        ensureMutable();
        SettingsBlock.refresh((SettingsBlock) message);
    }
}
