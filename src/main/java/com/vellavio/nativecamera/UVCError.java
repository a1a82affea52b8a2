/*
 * Defines int status codes for camera operations, with zero for success and negative values for
 * failures, and turns any code into a short English description.
 */
package com.vellavio.nativecamera;

public class UVCError {
	/**
	 * Codes 0 to -12 run consecutively, the device and mode codes sit at -50 to -52, and -98 and
	 * -99 stand apart from both ranges.
	 */
	public final static int UVC_SUCCESS = (0);                  /** Success (no error) */
	public final static int UVC_ERROR_IO = (-1);                 /** Input/output error */
	public final static int UVC_ERROR_INVALID_PARAM = (-2);     /** Invalid parameter */
	public final static int UVC_ERROR_ACCESS = (-3);            /** Access denied */
	public final static int UVC_ERROR_NO_DEVICE = (-4);         /** No such device */
	public final static int UVC_ERROR_NOT_FOUND = (-5);         /** Entity not found */
	public final static int UVC_ERROR_BUSY = (-6);              /** Resource busy */
	public final static int UVC_ERROR_TIMEOUT = (-7);           /** Operation timed out */
	public final static int UVC_ERROR_OVERFLOW = (-8);          /** Overflow */
	public final static int UVC_ERROR_PIPE = (-9);              /** Pipe error */
	public final static int UVC_ERROR_INTERRUPTED = (-10);      /** System call interrupted */
	public final static int UVC_ERROR_NO_MEM = (-11);           /** Insufficient memory */
	public final static int UVC_ERROR_NOT_SUPPORTED = (-12);    /** Operation not supported */

	/**
	 * UVCErrorToString describes this code as "Undefined error".
	 */
	public final static int UVC_ERROR_OTHER = (-99);

	public final static int UVC_ERROR_REPEAT = (-98);            /* Repeatedly open device */

	/** Device is not UVC-compliant */
	public final static int UVC_ERROR_INVALID_DEVICE  = (-50);
	/** Mode not supported */
	public final static int UVC_ERROR_INVALID_MODE = (-51);
	/** Resource has a callback (can't use polling and async) */
	public final static int UVC_ERROR_CALLBACK_EXISTS = (-52);
	/**
	 * Matches the code against each of the eighteen constants declared above. For example, -7
	 * gives "Operation timed out" and -98 gives "Repeatedly open device". Any other value, such as
	 * -13 or a positive number, reaches the default branch and yields "UNKOWN".
	 */
	public static String UVCErrorToString(int error_code) {
		// Every branch of the switch, default included, assigns str, so this starting value only
		// sets what the variable holds before the switch runs.
		String str = "UNKOWN";
		switch (error_code) {
			case UVC_SUCCESS :
				str = "Success (no error)";
				break;
			case UVC_ERROR_IO :
				str = "Input/output error";
				break;
			case UVC_ERROR_INVALID_PARAM :
				str = "Invalid parameter";
				break;
			case UVC_ERROR_ACCESS :
				str = "Access denied";
				break;
			case UVC_ERROR_NO_DEVICE :
				str = "No such device";
				break;
			case UVC_ERROR_NOT_FOUND :
				str = "Entity not found";
				break;
			case UVC_ERROR_BUSY :
				str = "Resource busy";
				break;
			case UVC_ERROR_TIMEOUT :
				str = "Operation timed out";
				break;
			case UVC_ERROR_OVERFLOW :
				str = "Overflow";
				break;
			case UVC_ERROR_PIPE :
				str = "Pipe error";
				break;
			case UVC_ERROR_INTERRUPTED :
				str = "System call interrupted";
				break;
			case UVC_ERROR_NO_MEM :
				str = "Insufficient memory";
				break;
			case UVC_ERROR_NOT_SUPPORTED :
				str = "Operation not supported";
				break;

			case UVC_ERROR_REPEAT:
				str = "Repeatedly open device";
				break;

			case UVC_ERROR_INVALID_DEVICE :
				str = "Device is not UVC-compliant";
				break;
			case UVC_ERROR_INVALID_MODE :
				str = "Mode not supported";
				break;
			case UVC_ERROR_CALLBACK_EXISTS :
				str = "Resource has a callback (can't use polling and async)";
				break;
			case UVC_ERROR_OTHER :
				str = "Undefined error";
				break;
			default :
				str = "UNKOWN";
				break;
		}

		return str;
	}
}
