/*
 * Computes once, in the constructor, whether any ancestor job reached through q() reports true
 * from o(), and returns that stored result from o().
 */
package unnamed;

public final class s10 extends w10 {
    public final boolean d;

    public s10() {
        super(true);
        u(null);
        // walk up the parent chain until a job that reports true is found
        boolean handles = false;
        xd parent = q();
        // A parent that is not a yd ends the search at once, leaving the result false.
        t10 node = parent instanceof yd ? (yd) parent : null;
        if (node != null) {
            w10 job = node.q();
            while (true) {
                if (job.o()) {
                    handles = true;
                    break;
                }
                xd treeItem = job.q();
                t10 parentNode = treeItem instanceof yd ? (yd) treeItem : null;
                // The walk stops with false when an item in the chain is not a yd.
                if (parentNode == null) {
                    break;
                }
                job = parentNode.q();
            }
        }
        // Fixed at construction, so later changes to ancestors do not alter o().
        this.d = handles;
    }

    @Override
    public final boolean o() {
        return this.d;
    }
}
