/*
 * Static null guards that throw NullPointerException with the NullChecks frames removed from the
 * stack trace, so the trace starts at the code that made the check. Each public check calls a
 * throw helper, which builds the exception and passes it through trimStackTraceAbove.
 */
package app.util;

import java.util.Arrays;

public class NullChecks {

    private NullChecks() {
    }


    public static void checkNotNull(Object obj) {
        if (obj == null) {
            throwNullPointer();
        }
    }

    public static void checkNotNullWithMessage(Object obj, String message) {
        if (obj == null) {
            NullPointerException npe = new NullPointerException(message + " must not be null");
            throw (NullPointerException) trimStackTraceToCaller(npe);
        }
    }

    public static void checkParameterNotNull(Object value, String parameterNameOrNumber) {
        if (value == null) {
            throwNullParameter(parameterNameOrNumber);
        }
    }

    private static String buildNullParameterMessage(String parameterNameOrNumber) {
        // Index 4 assumes the frames run getStackTrace, buildNullParameterMessage,
        // throwNullParameter, checkParameterNotNull and then the caller; reaching this method by
        // any other path names a different frame.
        StackTraceElement caller = Thread.currentThread().getStackTrace()[4];
        return "Parameter specified as non-null is null: "
                + "method " + caller.getClassName() + "." + caller.getMethodName()
                + ", parameter " + parameterNameOrNumber;

    }

    private static Throwable trimStackTraceToCaller(Throwable th) {
        trimStackTraceAbove(th, NullChecks.class.getName());
        return th;
    }

    /**
     * Keeps only the frames after the last one belonging to aboveClass. Example:
     * [NullChecks.throwNullPointer, NullChecks.checkNotNull, Foo.bar, Main.main] becomes [Foo.bar,
     * Main.main]. If no frame matches, lastIndex goes from -1 to 0 and the whole stack is kept.
     */
    static Throwable trimStackTraceAbove(Throwable toBeTrimmed, String aboveClass) {
        StackTraceElement[] stack = toBeTrimmed.getStackTrace();
        final int size = stack.length;
        int lastIndex = -1;
        // find the last stack frame of the given class
        for (int i = 0; i < size; i++) {
            if (aboveClass.equals(stack[i].getClassName())) {
                lastIndex = i;
            }
        }
        // trim everything up to and including that frame
        lastIndex++;
        toBeTrimmed.setStackTrace(Arrays.copyOfRange(stack, lastIndex, size));
        return toBeTrimmed;
    }

    public static void throwNullPointer() {
        NullPointerException npe = new NullPointerException();
        throw (NullPointerException) trimStackTraceToCaller(npe);
    }

    private static void throwNullParameter(String parameterNameOrNumber) {
        NullPointerException npe = new NullPointerException(buildNullParameterMessage(parameterNameOrNumber));
        throw (NullPointerException) trimStackTraceToCaller(npe);
    }
}
