/*
 * Solves a widget's vertical placement through dependency nodes: start, end, baseline and
 * dimension (the height). update wires those nodes to nodes of the parent, the anchor targets or
 * the horizontal run, and resolves what is already known. apply then reads the target lists that
 * update filled in, derives the height from a ratio or the parent, and places start and end
 * between their targets using a bias. updateTargets copies a resolved start into the widget's
 * resolvedTop, and reset or resetAll clear node state before another pass.
 */
package unnamed;

import java.util.ArrayList;

public final class VerticalRun extends WidgetRun {
   /**
    * update ties the baseline node to start by the widget's baselineDistance whenever the widget
    * needs a baseline.
    */
   public DependencyNode baseline;
   /**
    * Created in update only when the widget needs a baseline. It is then passed as the dependency
    * whenever baseline or start targets are added.
    */
   public Helper helper;

   public VerticalRun(ConstraintWidget widget) {
      super(widget);
   }

   /**
    * Expects update to have filled the target lists. It first tries to settle the height, then,
    * once both start and end are ready, places them between their first targets.
    */
   @Override
   public final void apply(Visitor visitor) {
      // In this state the vertical work is passed to applyTargets with the top and bottom anchors,
      // and nothing below runs.
      if (GravityCompat.ordinal(this.state) == 3) {
         ConstraintWidget widget = this.widget;
         this.applyTargets(widget.top, widget.bottom, 1);
         return;
      }

      PendingResult dimension = this.dimension;
      // The height is derived here only for run type 3, when the dimension is ready but still
      // unresolved. matchMode 3 uses the resolved width and dimensionRatio; matchMode 2 uses the
      // parent's resolved height.
      if (dimension.ready && !dimension.resolved && this.runType == 3) {
         ConstraintWidget widget = this.widget;
         int matchMode = widget.matchMode;
         if (matchMode != 2) {
            if (matchMode == 3) {
               DependencyNode horizontalDimension = widget.horizontalRun.dimension;
               if (horizontalDimension.resolved) {
                  int ratioSide = widget.ratioSide;
                  int size;
                  // Example with width 300 and dimensionRatio 1.5: ratioSide 0 gives 300 × 1.5 +
                  // 0.5, which is 450. ratioSide 1 or -1 gives 300 / 1.5 + 0.5, which is 200. Any
                  // other side gives 0.
                  if (ratioSide != -1) {
                     if (ratioSide == 0) {
                        size = (int)(horizontalDimension.value * widget.dimensionRatio + 0.5F);
                     } else if (ratioSide != 1) {
                        size = 0;
                     } else {
                        size = (int)(horizontalDimension.value / widget.dimensionRatio + 0.5F);
                     }
                  } else {
                     size = (int)(horizontalDimension.value / widget.dimensionRatio + 0.5F);
                  }

                  dimension.setValue(size);
               }
            }
         } else {
            ConstraintWidget parent = widget.parent;
            if (parent != null) {
               DependencyNode parentDimension = parent.verticalRun.dimension;
               if (parentDimension.resolved) {
                  // The height is the parent's height times verticalBias, rounded: a parent of 800
                  // and 0.25 give 200.
                  float bias = widget.verticalBias;
                  dimension.setValue((int)(parentDimension.value * bias + 0.5F));
               }
            }
         }
      }

      DependencyNode start = this.start;
      ArrayList startTargets = start.targets;
      if (start.ready) {
         DependencyNode end = this.end;
         ArrayList endTargets = end.targets;
         if (end.ready) {
            // Nothing is left to do once start, end and height are all resolved.
            if (start.resolved && end.resolved && dimension.resolved) {
               return;
            }

            if (!dimension.resolved && this.runType == 3) {
               ConstraintWidget widget = this.widget;
               // For dimensionMode 0 and a widget that is not centred, both edges are pinned to
               // their first targets plus margins, and the height is their gap. A top target at
               // 100 with margin 8 gives 108, and a bottom target at 500 with margin -8 gives 492,
               // so the height is 384.
               if (widget.dimensionMode == 0 && !widget.isCentered()) {
                  DependencyNode startTarget = (DependencyNode)startTargets.get(0);
                  DependencyNode endTarget = (DependencyNode)endTargets.get(0);
                  int startValue = startTarget.value + start.margin;
                  int endValue = endTarget.value + end.margin;
                  start.setValue(startValue);
                  end.setValue(endValue);
                  dimension.setValue(endValue - startValue);
                  return;
               }
            }

            // With orientation 1, the height becomes the smaller of the space between the targets
            // and dimension.stage. Available 300 with stage 250 gives 250; available 200 gives
            // 200.
            if (!dimension.resolved && this.runType == 3 && this.orientation == 1 && startTargets.size() > 0 && endTargets.size() > 0) {
               DependencyNode startTarget = (DependencyNode)startTargets.get(0);
               DependencyNode endTarget = (DependencyNode)endTargets.get(0);
               int startValue = startTarget.value + start.margin;
               int available = endTarget.value + end.margin - startValue;
               int stage = dimension.stage;
               if (available < stage) {
                  dimension.setValue(available);
               } else {
                  dimension.setValue(stage);
               }
            }

            // Places the resolved height within the gap using chainBias. start = startPosition +
            // (gap − height) × bias, rounded by the 0.5. For example, targets 0 and 1000, height
            // 200 and bias 0.3 give start 240 and end 440.
            if (dimension.resolved && startTargets.size() > 0 && endTargets.size() > 0) {
               DependencyNode startTarget = (DependencyNode)startTargets.get(0);
               DependencyNode endTarget = (DependencyNode)endTargets.get(0);
               int startPosition = startTarget.value;
               int startWithMargin = start.margin + startPosition;
               int endPosition = endTarget.value;
               int endWithMargin = end.margin + endPosition;
               float bias = this.widget.chainBias;
               // When both edges hang off the same node, margins are dropped and bias 0.5 centres
               // the widget on that node. A node at 500 with height 200 gives start 400 and end
               // 600.
               if (startTarget == endTarget) {
                  bias = 0.5F;
               } else {
                  startPosition = startWithMargin;
                  endPosition = endWithMargin;
               }

               start.setValue((int)((endPosition - startPosition - dimension.value) * bias + (startPosition + 0.5F)));
               end.setValue(start.value + dimension.value);
            }
         }
      }
   }

   /**
    * Wires this run's nodes for one layout pass and resolves what is already known. A fixed widget
    * gets its length straight away, and an unresolved height takes its run type from
    * widget.runTypes[1]. Nodes are then either connected at fixed offsets, when the height is
    * resolved, or added as targets that wait on the height or the helper. Finally the dimension is
    * marked ready if it waits on nothing.
    */
   @Override
   public final void update() {
      DependencyNode baseline = this.baseline;
      ConstraintWidget widget = this.widget;
      PendingResult dimension = this.dimension;
      if (widget.fixed) {
         dimension.setValue(widget.getLength());
      }

      ArrayList dependencies = dimension.dependencies;
      ArrayList targets = dimension.targets;
      DependencyNode end = this.end;
      DependencyNode start = this.start;
      if (!dimension.resolved) {
         this.runType = widget.runTypes[1];
         if (widget.needsBaseline) {
            this.helper = new Helper(this);
         }

         int runType = this.runType;
         if (runType != 3) {
            // Run type 4 under a parent whose runTypes[1] is 1: the height is the parent's length
            // less both margins, e.g. 600 − 10 − 20 = 570. Start and end follow the parent's
            // edges, and the method ends here.
            if (runType == 4) {
               ConstraintWidget parent = this.widget.parent;
               if (parent != null && parent.runTypes[1] == 1) {
                  int length = parent.getLength() - this.widget.top.getMargin() - this.widget.bottom.getMargin();
                  WidgetRun.connect(start, parent.verticalRun.start, this.widget.top.getMargin());
                  WidgetRun.connect(end, parent.verticalRun.end, -this.widget.bottom.getMargin());
                  dimension.setValue(length);
                  return;
               }
            }

            if (runType == 1) {
               dimension.setValue(this.widget.getLength());
            }
         }
      } else if (this.runType == 4) {
         ConstraintWidget parent = widget.parent;
         if (parent != null && parent.runTypes[1] == 1) {
            WidgetRun.connect(start, parent.verticalRun.start, widget.top.getMargin());
            WidgetRun.connect(end, parent.verticalRun.end, -this.widget.bottom.getMargin());
            return;
         }
      }

      boolean resolved = dimension.resolved;
      // Resolved and fixed: edges are connected at fixed offsets. The anchors are tried in order
      // (top and bottom, top only, bottom only, baseline), then the widget falls back to the
      // parent's start, and every branch returns.
      if (resolved && widget.fixed) {
         ConstraintAnchor[] anchors = widget.anchors;
         ConstraintAnchor topAnchor = anchors[2];
         if (topAnchor.target != null && anchors[3].target != null) {
            // A centred widget only records the margins on start and end, with the bottom one
            // negated. Otherwise both edges are connected to their targets and marked delegated.
            if (widget.isCentered()) {
               start.margin = this.widget.anchors[2].getMargin();
               end.margin = -this.widget.anchors[3].getMargin();
            } else {
               DependencyNode topNode = WidgetRun.targetNode(this.widget.anchors[2]);
               if (topNode != null) {
                  WidgetRun.connect(start, topNode, this.widget.anchors[2].getMargin());
               }

               DependencyNode bottomNode = WidgetRun.targetNode(this.widget.anchors[3]);
               if (bottomNode != null) {
                  WidgetRun.connect(end, bottomNode, -this.widget.anchors[3].getMargin());
               }

               start.delegated = true;
               end.delegated = true;
            }

            if (this.widget.needsBaseline) {
               WidgetRun.connect(baseline, start, this.widget.baselineDistance);
            }
            return;
         }

         if (topAnchor.target != null) {
            DependencyNode topNode = WidgetRun.targetNode(topAnchor);
            if (topNode != null) {
               WidgetRun.connect(start, topNode, this.widget.anchors[2].getMargin());
               // End is tied to start at an offset of the height, and start to the top target at
               // the top margin.
               WidgetRun.connect(end, start, dimension.value);
               if (this.widget.needsBaseline) {
                  WidgetRun.connect(baseline, start, this.widget.baselineDistance);
               }
            }
            return;
         }

         ConstraintAnchor bottomAnchor = anchors[3];
         if (bottomAnchor.target != null) {
            DependencyNode bottomNode = WidgetRun.targetNode(bottomAnchor);
            if (bottomNode != null) {
               WidgetRun.connect(end, bottomNode, -this.widget.anchors[3].getMargin());
               // With only a bottom anchor, end follows the bottom target at the negated margin,
               // and start sits the height above end.
               WidgetRun.connect(start, end, -dimension.value);
            }

            if (this.widget.needsBaseline) {
               WidgetRun.connect(baseline, start, this.widget.baselineDistance);
            }
            return;
         }

         ConstraintAnchor baselineAnchor = anchors[4];
         if (baselineAnchor.target != null) {
            DependencyNode baselineNode = WidgetRun.targetNode(baselineAnchor);
            if (baselineNode != null) {
               WidgetRun.connect(baseline, baselineNode, 0);
               // The baseline follows its target directly; start sits baselineDistance above it
               // and end the height below start.
               WidgetRun.connect(start, baseline, -this.widget.baselineDistance);
               WidgetRun.connect(end, start, dimension.value);
            }
            return;
         }

         // With no anchor at all, a non-Guideline child whose anchor 7 has no target is placed at
         // the parent's start plus getOffset.
         if (!(widget instanceof Guideline) && widget.parent != null && widget.getAnchor(7).target == null) {
            ConstraintWidget current = this.widget;
            WidgetRun.connect(start, current.parent.verticalRun.start, current.getOffset());
            WidgetRun.connect(end, start, dimension.value);
            if (this.widget.needsBaseline) {
               WidgetRun.connect(baseline, start, this.widget.baselineDistance);
            }
         }
         return;
      }

      // An unresolved height for run type 3 becomes dependent: on the width for matchMode 3 (when
      // not centred and dimensionMode is not 3), or on the parent's height for matchMode 2. The
      // dimension lists that node as a target, joins its dependencies, is marked delegated, and
      // records start and end among its own dependencies.
      if (!resolved && this.runType == 3) {
         int matchMode = widget.matchMode;
         if (matchMode != 2) {
            if (matchMode == 3 && !widget.isCentered()) {
               ConstraintWidget current = this.widget;
               if (current.dimensionMode != 3) {
                  DependencyNode horizontalDimension = current.horizontalRun.dimension;
                  targets.add(horizontalDimension);
                  horizontalDimension.dependencies.add(dimension);
                  dimension.delegated = true;
                  dependencies.add(start);
                  dependencies.add(end);
               }
            }
         } else {
            ConstraintWidget parent = widget.parent;
            if (parent != null) {
               DependencyNode parentDimension = parent.verticalRun.dimension;
               targets.add(parentDimension);
               parentDimension.dependencies.add(dimension);
               dimension.delegated = true;
               dependencies.add(start);
               dependencies.add(end);
            }
         }
      } else {
         // Any other case lets the dimension node update itself from this run.
         dimension.update(this);
      }

      // Second anchor cascade, for heights not yet fixed: edges are linked with addTarget, so they
      // wait on the dimension or the helper instead of getting fixed offsets.
      ConstraintAnchor[] anchors = widget.anchors;
      ConstraintAnchor topAnchor = anchors[2];
      if (topAnchor.target != null && anchors[3].target != null) {
         if (widget.isCentered()) {
            start.margin = this.widget.anchors[2].getMargin();
            end.margin = -this.widget.anchors[3].getMargin();
         } else {
            DependencyNode topNode = WidgetRun.targetNode(this.widget.anchors[2]);
            DependencyNode bottomNode = WidgetRun.targetNode(this.widget.anchors[3]);
            if (topNode != null) {
               topNode.update(this);
            }

            if (bottomNode != null) {
               bottomNode.update(this);
            }

            // Two anchors on a widget that is not centred switch the run to state 4 after both
            // target nodes are updated.
            this.state = 4;
         }

         if (this.widget.needsBaseline) {
            this.addTarget(baseline, start, 1, this.helper);
         }
      } else if (topAnchor.target != null) {
         DependencyNode topNode = WidgetRun.targetNode(topAnchor);
         if (topNode != null) {
            WidgetRun.connect(start, topNode, this.widget.anchors[2].getMargin());
            this.addTarget(end, start, 1, dimension);
            if (this.widget.needsBaseline) {
               this.addTarget(baseline, start, 1, this.helper);
            }

            // For run type 3 with a positive dimensionRatio, when the horizontal run is also run
            // type 3, the two dimensions are linked both ways and this run becomes the dimension's
            // delegate.
            if (this.runType == 3) {
               ConstraintWidget current = this.widget;
               if (current.dimensionRatio > 0.0F) {
                  WidgetRun horizontalRun = current.horizontalRun;
                  if (horizontalRun.runType == 3) {
                     horizontalRun.dimension.dependencies.add(dimension);
                     targets.add(this.widget.horizontalRun.dimension);
                     dimension.delegate = this;
                  }
               }
            }
         }
      } else {
         ConstraintAnchor bottomAnchor = anchors[3];
         if (bottomAnchor.target != null) {
            DependencyNode bottomNode = WidgetRun.targetNode(bottomAnchor);
            if (bottomNode != null) {
               WidgetRun.connect(end, bottomNode, -this.widget.anchors[3].getMargin());
               this.addTarget(start, end, -1, dimension);
               if (this.widget.needsBaseline) {
                  this.addTarget(baseline, start, 1, this.helper);
               }
            }
         } else {
            ConstraintAnchor baselineAnchor = anchors[4];
            if (baselineAnchor.target != null) {
               DependencyNode baselineNode = WidgetRun.targetNode(baselineAnchor);
               if (baselineNode != null) {
                  WidgetRun.connect(baseline, baselineNode, 0);
                  this.addTarget(start, baseline, -1, this.helper);
                  this.addTarget(end, start, 1, dimension);
               }
            } else if (!(widget instanceof Guideline)) {
               ConstraintWidget parent = widget.parent;
               if (parent != null) {
                  WidgetRun.connect(start, parent.verticalRun.start, widget.getOffset());
                  this.addTarget(end, start, 1, dimension);
                  if (this.widget.needsBaseline) {
                     this.addTarget(baseline, start, 1, this.helper);
                  }

                  if (this.runType == 3) {
                     ConstraintWidget current = this.widget;
                     if (current.dimensionRatio > 0.0F) {
                        WidgetRun horizontalRun = current.horizontalRun;
                        if (horizontalRun.runType == 3) {
                           horizontalRun.dimension.dependencies.add(dimension);
                           targets.add(this.widget.horizontalRun.dimension);
                           dimension.delegate = this;
                        }
                     }
                  }
               }
            }
         }
      }

      // A dimension that waits on no target is ready for apply at once.
      if (targets.size() == 0) {
         dimension.ready = true;
      }
   }

   /**
    * Copies start into widget.resolvedTop only once start is resolved; otherwise resolvedTop keeps
    * its old value.
    */
   @Override
   public final void updateTargets() {
      DependencyNode start = this.start;
      if (start.resolved) {
         this.widget.resolvedTop = start.value;
      }
   }

   @Override
   public final void reset() {
      this.runGroup = null;
      this.start.reset();
      this.end.reset();
      this.baseline.reset();
      this.dimension.reset();
      this.resolved = false;
   }

   @Override
   public final boolean canSkip() {
      return this.runType != 3 || this.widget.matchMode == 0;
   }

   /**
    * Unlike reset, this keeps runGroup and does not reset dimension, only clearing its resolved
    * flag. Start, end and baseline are reset and then have resolved cleared explicitly.
    */
   public final void resetAll() {
      this.resolved = false;
      DependencyNode node = this.start;
      node.reset();
      node.resolved = false;
      node = this.end;
      node.reset();
      node.resolved = false;
      node = this.baseline;
      node.reset();
      node.resolved = false;
      this.dimension.resolved = false;
   }

   @Override
   public final String toString() {
      return "VerticalRun " + this.widget.debugName;
   }
}
