/*
 * Shows short toasts through one shared Toast object, so a new message replaces the text of the
 * current toast instead of queuing another.
 */
package com.yx.ren.utils;

import android.content.Context;
import android.widget.Toast;

public class T
{

    private static T instance = null;
    private Toast toast;
    private Context context;
    private T(Context ctx)

    {
    	context=ctx;
    }

    public static T getInstance(Context ctx){
        // Double-checked creation. The first context passed is kept from then on, and contexts
        // passed in later calls are ignored.
        if(instance == null){
            synchronized (T.class){
                if(instance == null){
                    instance = new T(ctx);
                }
            }
        }
        return instance;
    }
    
    public void showToast(String msg)

    {
	    	if(context!=null){
		        if(toast == null){
		            // Prefixing with "" turns a null message into the text "null".
		            toast = Toast.makeText(context, ""+msg, Toast.LENGTH_SHORT);
		        }else{
		            toast.setDuration(Toast.LENGTH_SHORT);
		            toast.setText(""+msg);
		         }
		        toast.show();
	    	}

    }
}
