/*
 * Presents length elements of base, starting at offset, as an ImmutableList that shares base's
 * backing array. Index arguments are checked against length and then shifted by offset before they
 * reach base.
 */
package unnamed;

public final class SubList2 extends ImmutableList {
   public final transient int length;
   public final transient int offset;
   public final ImmutableList base;

   public SubList2(ImmutableList base, int offset, int length) {
      this.base = base;
      this.offset = offset;
      this.length = length;
   }

   @Override
   public final int internalArrayEnd() {
      // With a base start of 2, offset 3 and length 4, the start is 5 and the end is 9.
      return this.base.internalArrayStart() + this.offset + this.length;
   }

   @Override
   public final int internalArrayStart() {
      return this.base.internalArrayStart() + this.offset;
   }

   @Override
   public final boolean isPartialView() {
      return true;
   }

   @Override
   public final Object[] internalArray() {
      return this.base.internalArray();
   }

   @Override
   public final Object get(int index) {
      // Index 0 maps to base index offset; with offset 3, get(1) reads base.get(4).
      LauncherState.checkElementIndex(index, this.length);
      return this.base.get(index + this.offset);
   }

   @Override
   public final ImmutableList subList(int fromIndex, int toIndex) {
      // Bounds are checked against this view's length and then shifted, so the new sublist is
      // taken straight from base rather than layered on this view.
      LauncherState.checkPositionIndexes(fromIndex, toIndex, this.length);
      ImmutableList base = this.base;
      int offset = this.offset;
      return base.subList(fromIndex + offset, toIndex + offset);
   }

   @Override
   public final int size() {
      return this.length;
   }
}
