/*
 * Gates each call to android.util.Log behind one static flag per level, and initLogger reads those
 * flags from boolean resources. Every flag starts false, so nothing is logged until initLogger
 * runs with a Context. The flags are independent, so enabling DEBUG does not enable INFO or ERROR.
 * The three verbose levels all write at Log.v priority and differ only in which flag guards them.
 */
package fr.braratec.watchfacelibrary.util;

import android.content.Context;
import android.util.Log;

import fr.braratec.watchfacelibrary.R;

/**
 * This class define different logging methods.
 * The following levels of visibility are used:
 *
 * <ul>
 *     <li>ERROR</li>
 *     <li>WARNING</li>
 *     <li>INFO</li>
 *     <li>DEBUG</li>
 *     <li>VERBOSE</li>
 *     <li>VVERBOSE</li>
 *     <li>VVVERBOSE</li>
 * </ul>
 */
public class Logger
{
    /**
     * These flags are static state shared by the whole process, and each later initLogger call
     * overwrites all seven of them.
     */
    private static boolean VVVERBOSE = false;
    private static boolean VVERBOSE = false;
    private static boolean VERBOSE = false;
    private static boolean DEBUG = false;
    private static boolean INFO = false;
    private static boolean WARNING = false;
    private static boolean ERROR = false;


    /**
     * Reads all seven flags from the Context's resources on every call, and no method sets a
     * single level on its own.
     */
    public static void initLogger(Context context) {
        VVVERBOSE = context.getResources().getBoolean(R.bool.config_logger_vvverbose);
        VVERBOSE = context.getResources().getBoolean(R.bool.config_logger_vverbose);
        VERBOSE = context.getResources().getBoolean(R.bool.config_logger_verbose);
        DEBUG = context.getResources().getBoolean(R.bool.config_logger_debug);
        INFO = context.getResources().getBoolean(R.bool.config_logger_info);
        WARNING = context.getResources().getBoolean(R.bool.config_logger_warning);
        ERROR = context.getResources().getBoolean(R.bool.config_logger_error);
    }

    /**
     * Writes only when VVVERBOSE is set, but the caller still builds the message string, because
     * Java evaluates the arguments before the call.
     */
    public static void vvv(String tag, String msg) {
        if (VVVERBOSE) Log.v(tag, msg);
    }

    public static void vvv(String tag, String msg, Throwable tr) {
        if (VVVERBOSE) Log.v(tag, msg, tr);
    }

    public static void vv(String tag, String msg) {
        if (VVERBOSE) Log.v(tag, msg);
    }

    public static void vv(String tag, String msg, Throwable tr) {
        if (VVERBOSE) Log.v(tag, msg, tr);
    }

    public static void v(String tag, String msg) {
        if (VERBOSE) Log.v(tag, msg);
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (VERBOSE) Log.v(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (DEBUG) Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (INFO) Log.i(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (INFO) Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        if (WARNING) Log.w(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (WARNING) Log.w(tag, msg, tr);
    }

    /**
     * Even errors are dropped unless the ERROR flag resource is true.
     */
    public static void e(String tag, String msg) {
        if (ERROR) Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (ERROR) Log.e(tag, msg, tr);
    }
}
