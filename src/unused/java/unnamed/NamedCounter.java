/*
 * Pairs a name with a count clamped to at least 1. equals and hashCode use only the name, so
 * counters with the same name but different counts are equal.
 */
package unnamed;

public final class NamedCounter {

    public final String name;
    public final int count;
    
    public NamedCounter(String name, int count) { 
            this.name = name;
            this.count = Math.max(1, count);
    }

    @Override
    public final boolean equals(Object object) {
        if (!(object instanceof NamedCounter)) {
            return false;
        } else {
            return ((NamedCounter)object).name.equals(this.name);
        }
    }

    @Override
    public final int hashCode() {
        return java.util.Objects.hashCode(name);
    }
}
