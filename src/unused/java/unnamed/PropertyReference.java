/*
 * A property reference over a receiver whose get returns the receiver's simple class name.
 * Equality and hashing combine getReceiver(), name and signature. toString goes through
 * getReflected, which lazily caches this object as its own reflected form unless reflection is
 * disabled.
 */
package unnamed;

public final class PropertyReference extends PropertyBase implements ObjectProvider, ReflectedProperty {
    public final boolean reflectionDisabled;

    public PropertyReference(AbstractJob job) {
        // Passes the owner class, the property name, its JVM signature string and a flag to
        // PropertyBase.
        super(job, ColorStateLists.class, "classSimpleName", "getClassSimpleName(Ljava/lang/Object;)Ljava/lang/String;", true);
        this.reflectionDisabled = false;
    }

    @Override
    public final Object get() {
        return this.receiver.getClass().getSimpleName();
    }

    public final ReflectedProperty getReflected() {
        // When reflection is disabled, the reference stands in for its reflected form.
        if (this.reflectionDisabled) {
            return this;
        }
        ReflectedProperty reflectedProperty = this.reflected;
        // Caches this object as the reflected form on first use; later calls return the cached
        // value.
        if (reflectedProperty == null) {
            StringHelperHolder.instance.getClass();
            this.reflected = this;
            return this;
        }
        return reflectedProperty;
    }

    public final int hashCode() {
        // Combines the fields as ((receiverHash × 31) + nameHash) × 31 + signatureHash, using the
        // same fields that equals compares.
        return this.signature.hashCode() + (((this.getReceiver().hashCode() * 31) + this.name.hashCode()) * 31);
    }

    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof PropertyReference) {
            PropertyReference propertyReference = (PropertyReference) obj;
            return this.getReceiver().equals(propertyReference.getReceiver()) && this.name.equals(propertyReference.name) && this.signature.equals(propertyReference.signature) && ObjectUtils.equal(this.receiver, propertyReference.receiver);
        } else if (obj instanceof PropertyReference) {
            return obj.equals(this.getReflected());
        } else {
            return false;
        }
    }

    public final String toString() {
        ReflectedProperty reflected = this.getReflected();
        // Delegates when a different reflected object is cached; otherwise builds the text from
        // name.
        if (reflected != this) {
            return reflected.toString();
        }
        return Strings.describe(new StringBuilder("property "), this.name, " (Kotlin reflection is not available)");
    }
}
