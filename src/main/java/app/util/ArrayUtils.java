package app.util;

public abstract class ArrayUtils {
    /**
     * Returns the last element of the shorter array that also occurs in the longer one,
     * or 1 if there is none.
     */
    public static int findCommonElement(int[] a, int[] b) {
        if (a == null || b == null) {
            return 1;
        }
        // max holds the shorter array, and b on equal lengths. Example: {1,2,3} and {2,3,4,5} give
        // 3. Empty input gives 1.
        int[] max = a.length < b.length ? a : b;
        int[] min = a.length < b.length ? b : a;
        for (int i = max.length; i > 0; i--) {
            for (int j = min.length; j > 0; j--) {
                if (max[i - 1] == min[j - 1]) {
                    return max[i - 1];
                }
            }
        }
        return 1;
    }
}
