/*
 * Static helpers that copy a range between arrays with System.arraycopy. The getClass() calls make
 * a null array fail with NullPointerException before any copying.
 */
package unnamed;

public abstract class ArrayRanges extends AtomicUpdater {
    
    public static void copyObjectRange(Object[] arr1, Object[] arr2, int size, int start, int end) {
        arr1.getClass();
        arr2.getClass();
        System.arraycopy(arr1, start, arr2, size, end - start);
    }

    public static void copyObjectRangeOrZero(Object[] arr1, Object[] arr2, int ints, int start, int flags) {
        // Bit 0x4 in flags starts the copy at source index 0, otherwise at ints.
        copyObjectRange(arr1, arr2, 0, (flags & 0x4) != 0 ? 0 : ints, start);
    }

    public static void copyIntRange(int arr1, int start, int size, int[] ints, int[] arr2) {
        ints.getClass();
        arr2.getClass();

        System.arraycopy(ints, start, arr2, arr1, size - start);
    }
}
