/*
 * Replaces direct OkHttpClient construction at instrumented call sites. init builds a new client
 * and uses reflection to append a NetworkInterceptor to the list that networkInterceptors()
 * returns, then hands the client back.
 */
package com.blueware.agent.android.instrumentation.okhttp2;

import com.blueware.agent.android.instrumentation.ReplaceCallSite;
import com.squareup.okhttp.OkHttpClient;

import io.github.bunnyblue.droidfix.AntilazyLoad;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class OkHttp2PatcherInstrumentation {
	public OkHttp2PatcherInstrumentation() {
		// The body never runs, because Boolean.FALSE unboxes to false. It only keeps a reference
		// to AntilazyLoad in this constructor.
		if (Boolean.FALSE) {
			System.out.println(AntilazyLoad.class);
		}
	}

	 @ReplaceCallSite
	    public static OkHttpClient init() {
	        OkHttpClient instance=new OkHttpClient();
	        // Any missing-method, invocation or access exception is swallowed, so the caller still
	        // gets a working client, just without the interceptor.
	        try {
	            Method getMethod= OkHttpClient.class.getMethod("networkInterceptors");
	            if (getMethod != null) {
	            	getMethod.setAccessible(true);
	            	Object object=getMethod.invoke(instance);
	                // The interceptor is added only when the call yields a List.
	                if (object!=null&&(object instanceof List)){
	                    List instance1=(List)object;
	                    instance1.add(new NetworkInterceptor());
	                }
	            }
	        }catch (NoSuchMethodException|InvocationTargetException|IllegalAccessException e){
	        }
	        return instance;
	    }
}
