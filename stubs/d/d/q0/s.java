// Stand-in holder: the shrinker put Play services Preconditions under this Facebook short name; only the nested e is used.
package d.d.q0;

import android.os.Looper;

public final class s {

    // Play services Preconditions.
    public static final class e {

        // checkArgument
        public static void d(boolean expression, Object errorMessage) {
            if (!expression) {
                throw new IllegalArgumentException(String.valueOf(errorMessage));
            }
        }

        // checkMainThread
        public static void f(String errorMessage) {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw new IllegalStateException(errorMessage);
            }
        }

        // checkNotNull
        public static <T> T j(T reference) {
            if (reference == null) {
                throw new NullPointerException("null reference");
            }
            return reference;
        }

        // checkNotNull with a message
        public static <T> T k(T reference, Object errorMessage) {
            if (reference == null) {
                throw new NullPointerException(String.valueOf(errorMessage));
            }
            return reference;
        }

        // checkState
        public static void m(boolean expression, Object errorMessage) {
            if (!expression) {
                throw new IllegalStateException(String.valueOf(errorMessage));
            }
        }
    }
}
