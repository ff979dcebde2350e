/*
 * Registry that creates one instance per class name by reflection and returns the cached instance
 * on later calls. Both synchronized Instance overloads share mClassMap. The two-argument form
 * first replaces the shared mContext, so subclass constructors can read it.
 */
package com.cyvenix.public_class;

import android.content.Context;

import java.util.HashMap;

public class Singleton {
	private static HashMap<String,Object> mClassMap=new HashMap<String,Object>();
	protected static Context mContext=null;
	
	protected Singleton() {
	}
	static{
		Singleton vTmpSingleton=new Singleton();
		mClassMap.put(vTmpSingleton.getClass().getName(),vTmpSingleton);
		mContext=null;
	}
	public static synchronized Singleton Instance(String aClassName){
		if(aClassName==null){
			aClassName="com.cyvenix.public_class.Singleton";
		}
		if(mClassMap.get(aClassName)==null){
			try {
				// newInstance needs an accessible no-argument constructor. On failure nothing is
				// stored, so this call returns null and the next call tries again.
				mClassMap.put(aClassName, Class.forName(aClassName).newInstance());
			} catch (Exception e) {
				System.out.println("Error Happened.原因"+aClassName+" "+e);
			}
		}
		return (Singleton)mClassMap.get(aClassName);
	}
	public static synchronized Singleton Instance(String aClassName,Context aContext){
		if(aClassName==null){
			aClassName="com.cyvenix.public_class.Singleton";
		}
		// Set on every call, even when the instance already exists, so the latest context always
		// replaces the earlier one.
		mContext=aContext;
		if(mClassMap.get(aClassName)==null){
			try {
				mClassMap.put(aClassName, Class.forName(aClassName).newInstance());
			} catch (Exception e) {
				System.out.println("Error Happened.原因"+aClassName+" "+e);
			}
		}
		return (Singleton)mClassMap.get(aClassName);
	}
}
