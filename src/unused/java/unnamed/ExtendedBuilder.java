/*
 * Builder that only forwards its message to the ConfigurableBuilder constructor.
 */
package unnamed;

public final class ExtendedBuilder extends ConfigurableBuilder {
    public ExtendedBuilder(GeneratedMessageLite generatedMessageLite) {
        super(generatedMessageLite);
    }
}
