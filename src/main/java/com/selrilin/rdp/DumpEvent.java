/*
 * Builds a one-line log summary of a touch event when the debug switch is on: the action name, the
 * pointer index for pointer down or up, and each pointer's id and integer coordinates.
 */
package com.selrilin.rdp;

import android.util.Log;
import android.view.MotionEvent;

public class DumpEvent {
  
  public static void dumpEvent(MotionEvent event) {
	  // DEBUG is a compile-time constant, so with it false the method returns at once and logs
	  // nothing.
	  if(Config.DEBUG == false)
		  return;
    
	 String names[] = { "DOWN" , "UP" , "MOVE" , "CANCEL" , "OUTSIDE" ,
				               "POINTER_DOWN" , "POINTER_UP" , "7?" , "8?" , "9?" };
	  StringBuilder sb = new StringBuilder();
    int action = event.getAction();
    // Masking drops the pointer index bits: for a second finger going down, 0x0105 & 0xff gives 5,
    // so names[5] prints POINTER_DOWN.
    int actionCode = action & MotionEvent.ACTION_MASK;
    sb.append("event ACTION_" ).append(names[actionCode]);
    if (actionCode == MotionEvent.ACTION_POINTER_DOWN
            || actionCode == MotionEvent.ACTION_POINTER_UP) {
        // Shifting the raw action right recovers those dropped bits, so 0x0105 >> 8 prints 1.
        sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
        sb.append(")" );
    }
    sb.append("[" );
    for (int i = 0; i < event.getPointerCount(); i++) {
        sb.append("#" ).append(i);
        sb.append("(pid " ).append(event.getPointerId(i));
        sb.append(")=" ).append((int) event.getX(i));
        sb.append("," ).append((int) event.getY(i));
        if (i + 1 < event.getPointerCount())
            sb.append(";" );
    }
    sb.append("]" );
    Log.i(Config.TAG, sb.toString());
}
}
