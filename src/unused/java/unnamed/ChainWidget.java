/*
 * A terminal constraint widget with a single anchor, startAnchor for chain style 1 and endAnchor
 * otherwise, that every anchor slot points to. addChainConstraints pins that anchor in a
 * LinearSystem to a final value from setChainGoneMargin, to a margin from the parent's start or
 * end, or to a bias row against the parent's end. startMargin, endMargin and bias are checked in
 * that order with -1 meaning unset, so the first one set wins. applyChainPosition writes the
 * solved value back into the offsets.
 */
package unnamed;

public final class ChainWidget extends ConstraintWidget {
    public float bias = -1;
    public int chainStyle = 0;
    public boolean dirty;
    public int endMargin = -1;
    public int startMargin = -1;
    public ConstraintAnchor chainAnchor;

    /**
     * Starts in chain style 0, so every slot of anchorArray and chainList points at endAnchor.
     */
    public ChainWidget() {
        chainAnchor = endAnchor;
        chainList.clear();
        chainList.add(chainAnchor);
        for (int i = 0, len = anchorArray.length; i < len; i++) {
            anchorArray[i] = chainAnchor;
        }
    }

    @Override
    public final void addChainConstraints(LinearSystem system, boolean twodim) {
        if (parent == null) {
            return;
        }

        ConstraintAnchor startAnchor = parent.getAnchor(2);
        ConstraintAnchor endAnchor = parent.getAnchor(4);
        // Picks parent anchors 2 and 4 with dimension behavior 0 by default; style 0 switches to
        // anchors 3 and 5 with behavior 1.
        boolean horizontalOnlyChain = parent != null && parent.dimensionBehaviors[0] == 2;
        if (chainStyle == 0) {
            startAnchor = parent.getAnchor(3);
            endAnchor = parent.getAnchor(5);
            boolean maybeHorizontalOnlyChain = parent != null && parent.dimensionBehaviors[1] == 2;
            horizontalOnlyChain = maybeHorizontalOnlyChain;
        }

        // A pending final value is applied once as an equality; clearing dirty makes later passes
        // fall back to margins or bias until setChainGoneMargin runs again.
        if (dirty && chainAnchor.hasFinalValue) {
            SolverVariable thePosition = system.createObjectVariable(chainAnchor);
            system.addEquality(thePosition, chainAnchor.getFinalValue());
            if (startMargin != -1) {
                // When the parent's behavior is 2, extra strength-5 inequalities keep the anchor
                // on the parent's side of its anchors.
                if (horizontalOnlyChain) {
                    system.addGreaterThan(system.createObjectVariable(endAnchor), thePosition, 0, 5);
                }
            } else if (endMargin != -1) {
                if (horizontalOnlyChain) {
                    SolverVariable rightTarget = system.createObjectVariable(endAnchor);
                    system.addGreaterThan(thePosition, system.createObjectVariable(startAnchor), 0, 5);
                    system.addGreaterThan(rightTarget, thePosition, 0, 5);
                }
            }
            dirty = false;
            return;
        }
        if (startMargin != -1) {
            SolverVariable target = system.createObjectVariable(chainAnchor);
            // Strength 8 equality: with startMargin 16 the anchor lands 16 after the parent's
            // start anchor.
            system.addEquality(target, system.createObjectVariable(startAnchor), startMargin, 8);
            if (horizontalOnlyChain) {
                SolverVariable end = system.createObjectVariable(endAnchor);
                system.addGreaterThan(end, target, 0, 5);
            }
        } else if (endMargin != -1) {
            SolverVariable target = system.createObjectVariable(chainAnchor);
            SolverVariable endTarget = system.createObjectVariable(endAnchor);
            // The margin is negated, so endMargin 16 puts the anchor 16 before the parent's end
            // anchor.
            system.addEquality(target, endTarget, -endMargin, 8);
            if (horizontalOnlyChain) {
                system.addGreaterThan(target, system.createObjectVariable(startAnchor), 0, 5);
                system.addGreaterThan(endTarget, target, 0, 5);
            }
        } else if (bias != -1) {
            SolverVariable theTarget = system.createObjectVariable(chainAnchor);
            SolverVariable rightTarget = system.createObjectVariable(endAnchor);
            float bias = this.bias;
            // One row holds the anchor with coefficient -1 and the parent's end with coefficient
            // bias.
            ArrayRow row = system.createRow();
            row.variables.put(theTarget, -1);
            row.variables.put(rightTarget, bias);
            system.addConstraint(row);
        }
    }

    @Override
    public final void applyChainPosition(LinearSystem system, boolean isChainHead) {
        if (parent == null) {
            return;
        }
        int position = LinearSystem.getObjectVariableValue(chainAnchor);
        // The solved position goes into offsetX for chain style 1 and into offsetY otherwise, then
        // the offset setters run with the parent's size.
        if (chainStyle == 1) {
            offsetX = position;
            offsetY = 0;
            setOffsetX(parent.getHeight());
            setOffsetY(0);
        } else {
            offsetX = 0;
            offsetY = position;
            setOffsetY(parent.getWidth());
            setOffsetX(0);
        }
    }

    @Override
    public final ConstraintAnchor getAnchor(int anchorType) {
        // Returns the shared anchor only for anchor types matching the current style, and null for
        // every other type.
        switch (EnumOrdinals.ordinalOf(anchorType)) {
            case 1:
            case 3:
                if (chainStyle == 1) {
                    return chainAnchor;
                }
                break;
            case 2:
            case 4:
                if (chainStyle == 0) {
                    return chainAnchor;
                }
                break;
        }
        return null;
    }

    public final void setChainGoneMargin(int margin) {
        // Marks the anchor's final value so the next addChainConstraints pins it there.
        chainAnchor.setFinalValue(margin);
        dirty = true;
    }

    public final void setChainStyle(int chainStyle) {
        // A repeated style is a no-op; a change swaps the anchor and repoints chainList and every
        // anchorArray slot.
        if (this.chainStyle == chainStyle) {
            return;
        }
        this.chainStyle = chainStyle;
        chainList.clear();
        if (this.chainStyle == 1) {
            chainAnchor = startAnchor;
        } else {
            chainAnchor = endAnchor;
        }
        chainList.add(chainAnchor);
        for (int i = 0, len = anchorArray.length; i < len; i++) {
            anchorArray[i] = chainAnchor;
        }
    }

    @Override
    public final boolean isDirtyHorizontal() {
        // The one dirty flag serves both axes.
        return dirty;
    }

    @Override
    public final boolean isDirtyVertical() {
        return dirty;
    }

    @Override
    public final boolean isTerminal() {
        return true;
    }
}
